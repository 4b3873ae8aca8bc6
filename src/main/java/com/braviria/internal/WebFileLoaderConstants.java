package com.braviria.internal;

public abstract class WebFileLoaderConstants {
   /**
    * Built once, when the class is loaded.
    */
   public static final org.koin.core.module.Module module = org.koin.dsl.ModuleDSLKt.module(false, KoinModuleInit.INSTANCE);
   /**
    * Tag name is "AdsWebFileLoader".
    */
   public static final org.koin.core.qualifier.StringQualifier logger = new org.koin.core.qualifier.StringQualifier("AdsWebFileLoader");
}
