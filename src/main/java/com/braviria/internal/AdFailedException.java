/*
 * Fixed-message error for an ad that failed and cannot be played, with code 14.
 */
package com.braviria.internal;

public final class AdFailedException extends AptError2 {
   public AdFailedException() {
      super("Advertising failed an can't be played anymore.", 14, 4);
   }
}
