/*
 * Parses a ProtoMessage by passing the reader and registry to its parsing constructor.
 */
package com.dalmeria.sdk.proto2;

public final class ProtoParserFactory extends AbstractProtoParser {
    @Override
    public final Object parse(CodedReader input, ExtensionRegistry registry) {
        return new ProtoMessage(input, registry);
    }
}
