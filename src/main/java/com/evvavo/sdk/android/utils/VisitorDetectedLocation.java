/*
 * Boxed Double, so an unset coordinate can be told apart from zero.
 */
package com.evvavo.sdk.android.utils;

/**
 * Either coordinate is null while it is unknown.
 */
public class VisitorDetectedLocation {
    public Double lat;
    public Double lon;
}
