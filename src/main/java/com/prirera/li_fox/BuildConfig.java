package com.prirera.li_fox;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
