/*
 * Holds header names in a case-insensitive set, so lookups such as "cookie" or "AUTHORIZATION"
 * match the two names added.
 */
package com.braviria.internal;

import java.util.TreeSet;

public final class SensitiveHeaders {
   public final TreeSet headers;

   public SensitiveHeaders() {
      TreeSet result = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
      result.add("Authorization");
      result.add("Cookie");
      this.headers = result;
   }
}
