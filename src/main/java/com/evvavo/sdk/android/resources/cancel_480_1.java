package com.evvavo.sdk.android.resources;

/**
 * Names the close-button image cancel_480_1.png beside it.
 */
class cancel_480_1 {
}
