package com.dalmeria.sdk.proto2;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.RandomAccess;

/**
 * A repeated int field's values: {@link #b} holds them, {@link #c} counts them, and {@link #a}
 * is cleared once the list belongs to a built message.
 */
public final class Q1_2 extends AbstractList<Integer> implements RandomAccess {

    /** The shared empty list. */
    public static final Q1_2 d;

    static {
        d = new Q1_2(new int[0], 0);
        d.a = false;
    }

    public boolean a = true;

    public int[] b;

    public int c;

    public Q1_2() {
        this(new int[10], 0);
    }

    Q1_2(int[] values, int size) {
        this.b = values;
        this.c = size;
    }

    /** Throws unless index is below the size. */
    public void c(int index) {
        if (index < 0 || index >= c) {
            throw new IndexOutOfBoundsException("Index:" + index + ", Size:" + c);
        }
    }

    /** Appends a value. */
    public void b(int value) {
        if (!a) {
            throw new UnsupportedOperationException();
        }
        if (c == b.length) {
            b = Arrays.copyOf(b, Math.max(10, c * 3 / 2 + 1));
        }
        b[c++] = value;
        modCount++;
    }

    /** A modifiable copy. */
    public Q1_2 copy() {
        return new Q1_2(Arrays.copyOf(b, Math.max(c, 10)), c);
    }

    @Override
    public Integer get(int index) {
        c(index);
        return b[index];
    }

    @Override
    public int size() {
        return c;
    }

    @Override
    public boolean add(Integer value) {
        b(value);
        return true;
    }

}
