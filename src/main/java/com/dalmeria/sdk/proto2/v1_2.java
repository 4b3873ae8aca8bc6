package com.dalmeria.sdk.proto2;

/** The extension registry handed to parsers; the SDK's messages declare no extensions. */
public class v1_2 {

    public static final v1_2 EMPTY = new v1_2();

    /** The empty registry. */
    public static v1_2 a() {
        return EMPTY;
    }

}
