package com.cydalix.lockscreen;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
