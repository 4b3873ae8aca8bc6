/*
 * Static helper returning the result of calling g() then d() on a component's Koin instance.
 */
package com.braviria.internal;

import org.koin.core.component.KoinComponent;

public abstract class KoinHelper {
   public static L4.a_2 resolveAdScope(KoinComponent component) {
      return component.getKoin().g().d();
   }
}
