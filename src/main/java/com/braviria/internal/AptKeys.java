package com.braviria.internal;

import definitions.KoinModule;
import dsl.ModuleDsl;
import qualifier.KoinQualifier;

public abstract class AptKeys {

    /**
     * Qualifiers tell apart container definitions that share a type; the module below is built
     * from AptModules.definitions.
     */
    public static final KoinQualifier APP_KEY_NAME = new KoinQualifier("aptAppKey");
    public static final KoinQualifier ADS_INJECTION_NAME = new KoinQualifier("aptAdsInjection");
    public static final KoinQualifier BANNER_INJECTIONS_NAME = new KoinQualifier("aptBannerAdInjections");


    public static final KoinModule module = ModuleDsl.module(false, AptModules.definitions, 1, null);
}
