package com.prirofen.tuzihelper;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
