package com.dalmeria.sdk.event;

/** A banner's refresh event; label.size.count is the count its impression report carries. */
public final class BaseEvent {

    public Label label;

    public static final class Label {
        public Size size;
    }

    public static final class Size {
        public int count;
    }

}
