/*
 * An app entry that holds only its package name, as app lists serialize it.
 */
package com.evvavo.sdk.android.device;

public class ApplicationInfo {
    public String packageName;

    public ApplicationInfo(String packageName) {
        this.packageName = packageName;
    }
}
