package com.garredor.protoant;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
