package com.zenvaro.quarovel;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
