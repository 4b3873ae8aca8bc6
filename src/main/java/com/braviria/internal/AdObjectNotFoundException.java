/*
 * Fixed-message error for failing to retrieve the ad object, with code 10003.
 */
package com.braviria.internal;

public final class AdObjectNotFoundException extends AptError2 {
   public AdObjectNotFoundException() {
      super("Failed to retrieve the ad object.", 10003, 4);
   }
}
