package com.braviria.internal;

import definitions.KoinModule;
import dsl.ModuleDsl;
import qualifier.KoinQualifier;

public abstract class PrefsKeys {

    /**
     * Qualifiers tell apart same-typed definitions; the module below is built from
     * DataModule.instance.
     */
    public static final KoinQualifier COMMON_PREFS_NAME = new KoinQualifier("commonSharedPrefs");
    public static final KoinQualifier DEFAULT_ADS_DIR_NAME = new KoinQualifier("defaultAdsDir");
    public static final KoinQualifier APT_PREFS_NAME = new KoinQualifier("aptSharedPrefs");

    public static final KoinModule module = ModuleDsl.module(false, DataModule.instance, 1, null);
}
