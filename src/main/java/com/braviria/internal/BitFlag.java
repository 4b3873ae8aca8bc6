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

   // Two flags are equal when their values are equal
   @Override
   public final boolean equals(Object other) {
      boolean result;
      // Example: BitFlag(6) equals only another BitFlag(6). A value of 0 equals itself.
      if (other instanceof BitFlag && ((BitFlag) other).value == this.value) {
         result = true;
      } else {
         result = false;
      }
      return result;
   }

   @Override
   public final int hashCode() {
      // Two flags that compare equal have the same hash code.
      return this.value;
   }
}
