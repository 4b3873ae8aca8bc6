package com.dalmeria.sdk.proto2;

/** Describes a field of a message type by its name (the builder's field of that name). */
public class j1_2 {

    public final String name;

    public j1_2(String name) {
        this.name = name;
    }

}
