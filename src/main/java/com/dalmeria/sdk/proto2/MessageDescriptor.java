package com.dalmeria.sdk.proto2;

/** Describes a message type by its full name; generated hashCode methods mix it in. */
public class MessageDescriptor {

    public final String fullName;

    public MessageDescriptor(String fullName) {
        this.fullName = fullName;
    }

    @Override
    public String toString() {
        return fullName;
    }

}
