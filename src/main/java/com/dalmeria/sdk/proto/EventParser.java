/*
 * Parses an AdContext by passing the reader and extension registry to its constructor, which reads
 * the message; read errors surface as IOException.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.AbstractParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

public final class EventParser extends AbstractParser {
    @Override
    public final Object parsePartialFrom(CodedReader input, ExtensionRegistry extensionRegistry) throws java.io.IOException {
        return new AdContext(input, extensionRegistry);
    }
}
