package com.evvavo.sdk.android.resources;

/**
 * Names the close-button image cancel_720_2.png beside it.
 */
class cancel_720_2 {
}
