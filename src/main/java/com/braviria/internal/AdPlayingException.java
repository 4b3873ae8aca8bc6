/*
 * Fixed-message error raised while an ad is already playing, with code 13.
 */
package com.braviria.internal;

public final class AdPlayingException extends AptError2 {
   public AdPlayingException() {
      super("Advertising is playing right now.", 13, 4);
   }
}
