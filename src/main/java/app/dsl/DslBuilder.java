/*
 * Creates a KoinApplication, runs the configuration callback on it when one is given, and, when
 * validate is true, creates its eager instances before returning it; build always passes true.
 */
package app.dsl;

import org.koin.core.KoinApplication;

import kotlin.jvm.functions.Function1;

public abstract class DslBuilder {

   public static final KoinApplication build(Function1 function1) {
      return buildAndValidate(true, function1);
   }

   public static final KoinApplication buildAndValidate(boolean validate, Function1 function1) {
      KoinApplication koinApp = KoinApplication.Companion.init();
      if (function1 != null) {
         function1.invoke(koinApp);
      }

      if (validate) {
         koinApp.createEagerInstances();
      }

      return koinApp;
   }
}
