package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.AbstractParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.v1_2;

import java.io.IOException;

/** TripleRecord's parser: the reading is TripleRecord's own (CodedReader, v1_2) constructor. */
public final class TripleRecordParser extends AbstractParser {

    @Override
    public Object parsePartialFrom(CodedReader input, v1_2 extensionRegistry) throws IOException {
        return new TripleRecord(input, extensionRegistry);
    }

}
