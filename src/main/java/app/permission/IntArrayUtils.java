/*
 * decrementIndex returns value - 1 and throws NullPointerException for 0; copyPrefix(n) returns
 * the first n of {1, 2, 3, 4}, so copyPrefix(2) is {1, 2}.
 */
package app.permission;

public abstract class IntArrayUtils {

   public static final int[] sequence = {1, 2, 3, 4};

   public static int decrementIndex(int value) {
      if (value == 0) {
         throw null;
      } else {
         return value - 1;
      }
   }

   public static int[] copyPrefix(int count) {
      int[] result = new int[count];
      System.arraycopy(sequence, 0, result, 0, count);
      return result;
   }
}
