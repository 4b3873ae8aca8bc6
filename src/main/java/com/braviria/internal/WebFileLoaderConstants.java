package com.braviria.internal;

public abstract class WebFileLoaderConstants {
   /**
    * Tag name is "AdsWebFileLoader". Declared before module, whose definitions read it while the class loads.
    */
   public static final org.koin.core.qualifier.StringQualifier assetLoaderQualifier = new org.koin.core.qualifier.StringQualifier("AdsWebFileLoader");
   /**
    * Built once, when the class is loaded.
    */
   public static final org.koin.core.module.Module module = org.koin.dsl.ModuleDSLKt.module(false, KoinModuleInit.INSTANCE);
}
