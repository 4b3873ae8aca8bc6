/*
 * Ad error whose message and code come from the caller, with the third base argument always 4.
 */
package com.braviria.internal;

public final class AdErrorWithCode extends AptError2 {
   public AdErrorWithCode(String message, int code) {
      super(message, code, 4);
   }
}
