/*
 * The three colour choices for the close button.
 */
package com.evvavo.sdk.android.resources;

public enum CloseButtonStyle {
    Red,
    Black,
    White
}
