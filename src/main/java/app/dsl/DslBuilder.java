package app.dsl;

import koin.KoinApp;

import kotlin.jvm.functions.Function1;

public abstract class DslBuilder {

   public static final KoinApp build(Function1 function1) {
      return buildAndValidate(true, function1);
   }

   /**
    * A null function skips configuration; validation runs after it, and build always validates.
    */
   public static final KoinApp buildAndValidate(boolean validate, Function1 function1) {
      KoinApp koinApp = KoinApp.Companion.create();
      if (function1 != null) {
         function1.invoke(koinApp);
      }

      if (validate) {
         koinApp.validate();
      }

      return koinApp;
   }
}
