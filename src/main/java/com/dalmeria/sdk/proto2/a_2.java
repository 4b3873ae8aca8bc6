package com.dalmeria.sdk.proto2;

import java.io.IOException;

/** The base of the generated message builders. */
public abstract class a_2 implements b2_2, Cloneable {

    /** Merges the unknown fields of another set into this builder's. */
    public abstract a_2 a(UnknownFieldSet unknownFields);

    /** Merges a message of the builder's type. */
    public a_2 a(c_2 other) {
        throw new IllegalArgumentException("cannot merge a " + other.getClass().getName() + " into " + getClass().getName());
    }

    /** Sets a field by its descriptor. */
    public abstract a_2 a(FieldDescriptor field, Object value);

    /** Replaces the unknown fields. */
    public abstract a_2 b(UnknownFieldSet unknownFields);

    /** Merges a message of the builder's type. */
    public abstract a_2 b(c_2 other);

    /** Adds a value to a repeated field by its descriptor. */
    public abstract a_2 b(FieldDescriptor field, Object value);

    /** Merges the fields read from a stream. */
    public abstract a_2 a(CodedReader input, ExtensionRegistry registry) throws IOException;

    /** Builds the message, failing when a required field is missing. */
    public abstract c2_2 c();

    public abstract boolean d();

    public abstract c_2 e();

    public abstract MessageDescriptor g();

    /** Builds the message, failing when a required field is missing. */
    public abstract c_2 i();

    /** Builds the message without checking required fields. */
    public abstract c_2 j();

    /** A shallow copy of this builder. */
    public a_2 k() {
        try {
            return (a_2) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** The exception to throw for a message built without its required fields. */
    public static UninitializedMessageException c(Object message) {
        return new UninitializedMessageException(message);
    }

}
