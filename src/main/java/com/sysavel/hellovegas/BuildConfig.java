package com.sysavel.hellovegas;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
