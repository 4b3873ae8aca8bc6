package com.dalmeria.sdk.proto2;

/** The extension registry handed to parsers; the SDK's messages declare no extensions. */
public class ExtensionRegistry {

    public static final ExtensionRegistry EMPTY = new ExtensionRegistry();

    /** The empty registry. */
    public static ExtensionRegistry a() {
        return EMPTY;
    }

}
