package com.braviria.internal;

/**
 * Bit mask wrapper; each predefined mask has exactly one bit set.
 */
public final class BitFlag {
   public static final BitFlag MASK_16 = new BitFlag(16);
   public static final BitFlag MASK_2 = new BitFlag(2);
   public static final BitFlag MASK_4 = new BitFlag(4);
   public static final BitFlag MASK_8 = new BitFlag(8);
   public final int value;

   public BitFlag(int value) {
      this.value = value;
   }

   // Two flags are equal when they share at least one bit
   @Override
   public final boolean equals(Object other) {
      boolean result;
      // Example: BitFlag(6) equals MASK_2 and MASK_4 but not MASK_8. A value of 0 never equals
      // anything, even itself.
      if (other instanceof BitFlag && (((BitFlag) other).value & this.value) != 0) {
         result = true;
      } else {
         result = false;
      }
      return result;
   }

   @Override
   public final int hashCode() {
      // Two flags that compare equal can still have different hash codes.
      return this.value;
   }
}
