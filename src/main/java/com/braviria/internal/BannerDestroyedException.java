/*
 * Fixed-message error for reusing a destroyed banner, with code 10024.
 */
package com.braviria.internal;

public final class BannerDestroyedException extends AptError2 {
   public BannerDestroyedException() {
      super("Banner is destroyed and cannot be reused. Create another banner instead.", 10024, 4);
   }
}
