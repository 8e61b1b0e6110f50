package com.brivolio.android.lol;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
