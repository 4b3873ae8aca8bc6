package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.AbstractParser;
import com.dalmeria.sdk.proto2.r_2;
import com.dalmeria.sdk.proto2.v1_2;

import java.io.IOException;

/** TripleRecord's parser: the reading is TripleRecord's own (r_2, v1_2) constructor. */
public final class TripleRecordParser extends AbstractParser {

    @Override
    public Object parsePartialFrom(r_2 input, v1_2 extensionRegistry) throws IOException {
        return new TripleRecord(input, extensionRegistry);
    }

}
