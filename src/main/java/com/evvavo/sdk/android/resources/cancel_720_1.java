package com.evvavo.sdk.android.resources;

/**
 * Names the close-button image cancel_720_1.png beside it.
 */
class cancel_720_1 {
}
