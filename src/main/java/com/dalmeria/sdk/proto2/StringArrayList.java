package com.dalmeria.sdk.proto2;

import java.util.ArrayList;

/** A repeated string field's values: filled while parsing, then frozen. */
public final class StringArrayList extends ArrayList<String> {

    private boolean immutable;

    @Override
    public boolean add(String value) {
        if (immutable) {
            throw new UnsupportedOperationException();
        }
        return super.add(value);
    }

    /** Freezes the list; returns it. */
    public StringArrayList makeImmutable() {
        immutable = true;
        return this;
    }

}
