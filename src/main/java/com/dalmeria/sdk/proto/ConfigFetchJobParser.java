/*
 * Builds a ConfigFetchJob by reading tags until the input ends or parseField declines one. Each
 * known tag stores its value straight into the message's field, and every other tag is kept in an
 * unknown-field builder. That builder is attached in a finally block, so a failed parse still
 * yields a message holding what was read.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.AbstractParser;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/**
 * ConfigFetchJob's parser: fields 1, 2, 4, 5, 6 are varints and 3 the label; a repeated field keeps
 * its last value, and fields the type doesn't know are kept.
 */
public final class ConfigFetchJobParser extends AbstractParser {

    @Override
    public Object parsePartialFrom(CodedReader input, ExtensionRegistry extensionRegistry) throws IOException {
        ConfigFetchJob message = new ConfigFetchJob();
        UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                // A tag of 0 means the input has no more fields.
                if (tag == 0) {
                    done = true;
                    } else if (tag == 8) {
                        message.mode = input.readInt32();
                    } else if (tag == 16) {
                        message.timeout = input.readInt32();
                    } else if (tag == 26) {
                        // Tag 26 is field 3 with wire type 2 (3 << 3 | 2), a length-delimited
                        // string.
                        message.label = input.readString();
                    } else if (tag == 32) {
                        message.retries = input.readInt32();
                    } else if (tag == 40) {
                        // Tag 40 is field 5 as a varint. A later occurrence of the same tag
                        // overwrites this value.
                        message.limit = input.readInt32();
                    } else if (tag == 48) {
                        message.flags = input.readInt32();
                } else if (!unknownFields.parseField(tag, input)) {
                    done = true;
                }
            }
        } catch (InvalidMessageException e) {
            // Attaches the partly filled message to the exception before it propagates.
            throw e.a(message);
        } catch (IOException e) {
            // Other I/O errors are wrapped so callers get an InvalidMessageException carrying the
            // message.
            throw new InvalidMessageException(e).a(message);
        } finally {
            message.unknownFields = unknownFields.build();
        }
        return message;
    }

}
