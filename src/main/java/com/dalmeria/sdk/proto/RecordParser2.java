/*
 * Decodes one Record2 from a CodedReader with readTag, readInt32, readInt64 and readString,
 * matching the raw tag through an if-else chain. Each match assigns into a new message, so a
 * duplicate field overwrites the earlier value. Tags outside the chain go to
 * UnknownFieldSetBuilder.parseField, and a false result ends the loop just as tag 0 does. Any
 * IOException leaves as an InvalidMessageException built with the partial message, and the unknown
 * fields are built into the message in finally on every path.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.AbstractParser;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/**
 * Record2's parser: fields 1 to 9 are varints (7 the 64-bit timestamp) and 3, 10 and 11 strings; a
 * repeated field keeps its last value, and fields the type doesn't know are kept.
 */
public final class RecordParser2 extends AbstractParser {

    @Override
    public Object parsePartialFrom(CodedReader input, ExtensionRegistry extensionRegistry) throws IOException {
        Record2 message = new Record2();
        UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                // Field number 0 is never valid in the wire format, so tag 0 marks the end of the
                // message.
                if (tag == 0) {
                    done = true;
                    } else if (tag == 8) {
                        message.code = input.readInt32();
                    } else if (tag == 16) {
                        message.level = input.readInt32();
                    } else if (tag == 26) {
                        message.name = input.readString();
                    } else if (tag == 32) {
                        message.flags = input.readInt32();
                    } else if (tag == 40) {
                        message.priority = input.readInt32();
                    } else if (tag == 48) {
                        message.status = input.readInt32();
                    } else if (tag == 56) {
                        // 56 = (7 << 3) | 0: timestamp is a varint like the fields around it but
                        // is read with readInt64, so it keeps values beyond the int range.
                        message.timestamp = input.readInt64();
                    } else if (tag == 64) {
                        message.retryCount = input.readInt32();
                    } else if (tag == 72) {
                        message.sequence = input.readInt32();
                    } else if (tag == 82) {
                        // 82 = (10 << 3) | 2 and 90 = (11 << 3) | 2: the two trailing
                        // length-delimited fields.
                        message.category = input.readString();
                    } else if (tag == 90) {
                        message.description = input.readString();
                } else if (!unknownFields.parseField(tag, input)) {
                    done = true;
                }
            }
        } catch (InvalidMessageException e) {
            throw e.a(message);
        } catch (IOException e) {
            throw new InvalidMessageException(e).a(message);
        } finally {
            // Built in finally so the message carries its unknown fields whether parsing ends
            // normally or throws.
            message.unknownFields = unknownFields.build();
        }
        return message;
    }

}
