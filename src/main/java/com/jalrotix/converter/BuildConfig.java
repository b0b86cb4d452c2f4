package com.jalrotix.converter;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
