/*
 * Holds three Koin string qualifiers and the Koin module built from the definitions in AptModules.
 */
package com.braviria.internal;

import org.koin.core.module.Module;
import org.koin.core.qualifier.StringQualifier;
import org.koin.dsl.ModuleDSLKt;

public abstract class AptKeys {

    public static final StringQualifier APP_KEY_NAME = new StringQualifier("aptAppKey");
    public static final StringQualifier ADS_INJECTION_NAME = new StringQualifier("aptAdsInjection");
    public static final StringQualifier BANNER_INJECTIONS_NAME = new StringQualifier("aptBannerAdInjections");


    /**
     * The false argument leaves the module's definitions not created eagerly at start.
     */
    public static final Module module = ModuleDSLKt.module(false, AptModules.definitions);
}
