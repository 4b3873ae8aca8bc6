/*
 * Builds an Envelope straight from the reader and registry: the Envelope constructor does all the
 * decoding and returns the message.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.AbstractParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

public final class ConfigParser2 extends AbstractParser {
    @Override
    public final Object parsePartialFrom(CodedReader input, ExtensionRegistry extensionRegistry) {
        return new Envelope(input, extensionRegistry);
    }
}
