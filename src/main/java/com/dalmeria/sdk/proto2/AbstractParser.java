package com.dalmeria.sdk.proto2;

import java.io.IOException;

/**
 * The parser base under the readable names of the SDK's second generated-code dialect: the same
 * runtime as MessageParser, with the reading step named parsePartialFrom.
 */
public abstract class AbstractParser extends MessageParser {

    public abstract Object parsePartialFrom(CodedReader input, ExtensionRegistry extensionRegistry) throws IOException;

    @Override
    public final Object a(CodedReader input, ExtensionRegistry registry) throws IOException {
        return parsePartialFrom(input, registry);
    }

}
