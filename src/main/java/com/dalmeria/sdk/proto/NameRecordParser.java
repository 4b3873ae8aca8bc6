/*
 * Builds a NameRecord from a tag stream. Tag 8 (field 1, varint) sets code and tag 18 (field 2,
 * length-delimited) sets label. Tag 0 ends the loop, and other tags go to the unknown-field
 * builder, whose result is stored in c on every exit from the try. On failure the partial record
 * is handed to the thrown exception.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.AbstractParser;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/**
 * NameRecord's parser: fields 1 to 2 in the order its builder copies them; a repeated field keeps its
 * last value, and fields the type doesn't know are kept.
 */
public final class NameRecordParser extends AbstractParser {

    @Override
    public Object parsePartialFrom(CodedReader input, ExtensionRegistry extensionRegistry) throws IOException {
        NameRecord message = new NameRecord();
        UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                if (tag == 0) {
                    done = true;
                } else if (tag == 8) {
                    message.code = input.readInt32();
                } else if (tag == 18) {
                    message.label = input.readString();
                } else if (!unknownFields.parseField(tag, input)) {
                    done = true;
                }
            }
        } catch (InvalidMessageException e) {
            throw e.a(message);
        } catch (IOException e) {
            throw new InvalidMessageException(e).a(message);
        } finally {
            message.c = unknownFields.build();
        }
        return message;
    }

}
