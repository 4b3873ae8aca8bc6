package com.braviria.internal;

public abstract class WebFileLoaderConstants {
   /**
    * Built once, when the class is loaded.
    */
   public static final H4.a_2 module = M4.c_2.b(false, WebFileLoaderModuleDeclaration.INSTANCE, 1, null);
   /**
    * Tag name is "AdsWebFileLoader".
    */
   public static final J4.b_2 logger = new J4.b_2("AdsWebFileLoader");
}
