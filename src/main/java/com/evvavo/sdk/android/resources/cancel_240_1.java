package com.evvavo.sdk.android.resources;

/**
 * Names the close-button image cancel_240_1.png beside it.
 */
class cancel_240_1 {
}
