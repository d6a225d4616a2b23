package com.android.gcmext;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
