/*
 * Builds an F4.a_2 from the key, hands it to ctx.f, then returns it.
 */
package com.braviria.internal;

public abstract class ModuleInstaller {
   public static F4.a_2 install(D4.a_2 key, H4.a_2 ctx) {
      F4.a_2 scope = new F4.a_2(key);
      ctx.f(scope);
      return scope;
   }
}
