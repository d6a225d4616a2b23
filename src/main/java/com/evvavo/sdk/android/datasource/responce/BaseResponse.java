/*
 * Status of any ad request; AsyncCall sets "ERROR" when one fails.
 */
package com.evvavo.sdk.android.datasource.responce;

public class BaseResponse {
    /**
     * "OK" on success.
     */
    public String responseStatus;
}
