/*
 * AbstractParser.a calls parsePartialFrom, so every parse through this parser yields a new
 * TripleRecord built straight from the stream.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.AbstractParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/** TripleRecord's parser: the reading is TripleRecord's own (CodedReader, ExtensionRegistry) constructor. */
public final class TripleRecordParser extends AbstractParser {

    @Override
    public Object parsePartialFrom(CodedReader input, ExtensionRegistry extensionRegistry) throws IOException {
        // Nothing is caught here: any IOException from the constructor reaches the caller
        // unwrapped.
        return new TripleRecord(input, extensionRegistry);
    }

}
