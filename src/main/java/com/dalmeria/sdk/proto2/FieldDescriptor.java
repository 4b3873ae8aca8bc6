package com.dalmeria.sdk.proto2;

/** Describes a field of a message type by its name (the builder's field of that name). */
public class FieldDescriptor {

    public final String name;

    public FieldDescriptor(String name) {
        this.name = name;
    }

}
