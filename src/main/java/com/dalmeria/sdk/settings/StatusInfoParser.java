/*
 * Reads protobuf input into a fresh StatusInfo one tag at a time. Each of the seven known tags
 * maps to its field, and any other tag goes to an unknown-field builder whose result ends up in
 * the message's c.
 */
package com.dalmeria.sdk.settings;

import com.dalmeria.sdk.proto2.AbstractParser;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/**
 * StatusInfo's parser: fields 1 to 7 in the order its builder copies them; a repeated field keeps its
 * last value, and fields the type doesn't know are kept.
 */
public final class StatusInfoParser extends AbstractParser {

    @Override
    public Object parsePartialFrom(CodedReader input, ExtensionRegistry extensionRegistry) throws IOException {
        StatusInfo message = new StatusInfo();
        UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                if (tag == 0) {
                    done = true;
                } else if (tag == 8) {
                    message.status = input.readInt32();
                } else if (tag == 18) {
                    message.message = input.readString();
                } else if (tag == 24) {
                    message.count = input.readInt32();
                } else if (tag == 32) {
                    message.limit = input.readInt32();
                } else if (tag == 40) {
                    message.offset = input.readInt32();
                } else if (tag == 48) {
                    message.total = input.readInt32();
                } else if (tag == 56) {
                    message.page = input.readInt32();
                } else if (!unknownFields.parseField(tag, input)) {
                    done = true;
                }
            }
        } catch (InvalidMessageException e) {
            throw e.a(message);
        } catch (IOException e) {
            throw new InvalidMessageException(e).a(message);
        } finally {
            // Set in finally so that unknown fields are stored on the message even when reading
            // fails partway.
            message.c = unknownFields.build();
        }
        return message;
    }

}
