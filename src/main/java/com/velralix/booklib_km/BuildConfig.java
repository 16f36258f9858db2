package com.velralix.booklib_km;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
