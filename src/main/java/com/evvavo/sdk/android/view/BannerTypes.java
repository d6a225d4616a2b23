/*
 * The two banner kinds; renaming a constant changes the adType value the server receives.
 */
package com.evvavo.sdk.android.view;

/**
 * The names are sent to the server as adType.
 */
public enum BannerTypes {
    STANDARD,
    FULLSCREEN
}
