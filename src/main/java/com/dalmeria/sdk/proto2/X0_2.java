package com.dalmeria.sdk.proto2;

/** Describes a message type by its full name; generated hashCode methods mix it in. */
public class X0_2 {

    public final String fullName;

    public X0_2(String fullName) {
        this.fullName = fullName;
    }

    @Override
    public String toString() {
        return fullName;
    }

}
