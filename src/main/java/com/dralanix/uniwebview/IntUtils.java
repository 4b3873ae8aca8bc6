/*
 * Static helpers over a fixed five-int table.
 */
package com.dralanix.uniwebview;

public abstract class IntUtils {
    public static final int[] defaultValues = new int[]{1, 2, 3, 4, 5};

    /**
     * For example, 3 gives 2; zero throws NullPointerException.
     */
    public static int toIndex(int n) {
        if (n != 0) {
            return n - 1;
        } else {
            throw null;
        }
    }

    /**
     * For example, 2 gives {1, 2}; n above 5 throws.
     */
    public static int[] copyPrefix(int n) {
        int[] copy = new int[n];
        System.arraycopy(defaultValues, 0, copy, 0, n);
        return copy;
    }
}
