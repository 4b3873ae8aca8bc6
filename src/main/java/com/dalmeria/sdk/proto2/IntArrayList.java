package com.dalmeria.sdk.proto2;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.RandomAccess;

/**
 * A repeated int field's values: {@link #b} holds them, {@link #c} counts them, and {@link #a}
 * is cleared once the list belongs to a built message.
 */
public final class IntArrayList extends AbstractList<Integer> implements RandomAccess {

    /** The shared empty list. */
    public static final IntArrayList d;

    static {
        d = new IntArrayList(new int[0], 0);
        d.a = false;
    }

    public boolean a = true;

    public int[] b;

    public int c;

    public IntArrayList() {
        this(new int[10], 0);
    }

    IntArrayList(int[] values, int size) {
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
    public IntArrayList copy() {
        return new IntArrayList(Arrays.copyOf(b, Math.max(c, 10)), c);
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
