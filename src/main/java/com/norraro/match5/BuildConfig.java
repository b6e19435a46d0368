package com.norraro.match5;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
