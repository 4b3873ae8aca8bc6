package com.dalmeria.sdk.proto2;

/**
 * A string field's value when it is held as bytes: the generated code reads its text through one
 * of these names.
 */
public interface DefaultTextProvider {

    String toStringUtf8();

    String generateText();

    String asString();

    String resolveDefault();

    String decodeText();

    String getText();

}
