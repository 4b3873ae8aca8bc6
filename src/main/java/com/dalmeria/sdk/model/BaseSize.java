package com.dalmeria.sdk.model;

/**
 * A width and height in pixels. DEFAULT (-1 x -1) stands for "no container", apart from a
 * container not laid out yet (0 x 0).
 */
public class BaseSize {

    public static final BaseSize DEFAULT = new BaseSize(-1, -1);

    public final int width;

    public final int height;

    public BaseSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

}
