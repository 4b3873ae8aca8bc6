/*
 * Fixed-message error for replaying an ad already consumed, with code 12.
 */
package com.braviria.internal;

public final class AdConsumedException extends AptError2 {
   public AdConsumedException() {
      super("Advertising was consumed and can't be played again anymore.", 12, 4);
   }
}
