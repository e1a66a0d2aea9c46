package com.vv.thegroup;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
