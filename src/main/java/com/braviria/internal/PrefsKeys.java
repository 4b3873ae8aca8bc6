/*
 * Holds three Koin string qualifiers and the data module, fetched from DataModuleKt once when the
 * class initializes.
 */
package com.braviria.internal;

import org.koin.core.module.Module;
import org.koin.core.qualifier.StringQualifier;

public abstract class PrefsKeys {

    /**
     * Qualifiers tell apart same-typed definitions; the module below is DataModule.
     */
    public static final StringQualifier COMMON_PREFS_NAME = new StringQualifier("commonSharedPrefs");
    public static final StringQualifier DEFAULT_ADS_DIR_NAME = new StringQualifier("defaultAdsDir");
    public static final StringQualifier APT_PREFS_NAME = new StringQualifier("aptSharedPrefs");

    public static final Module module = DataModuleKt.getDataModule();
}
