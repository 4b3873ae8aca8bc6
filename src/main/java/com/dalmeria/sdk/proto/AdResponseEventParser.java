/*
 * Reads an AdResponseEvent from a CodedReader tag by tag. It stops at tag 0 or when unknownFields
 * declines a tag, and keeps unrecognised fields so writeTo can emit them again. Any failure is
 * rethrown as an InvalidMessageException, with the partly filled message passed to its a().
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.AbstractParser;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/**
 * Reads an {@link AdResponseEvent}.
 */
public final class AdResponseEventParser extends AbstractParser {

    @Override
    public Object parsePartialFrom(CodedReader input, ExtensionRegistry extensionRegistry) throws IOException {
        AdResponseEvent message = new AdResponseEvent();
        UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
        try {
            boolean done = false;
            while (!done) {
                // A tag is the field number times 8 plus the wire type. So 8 is field 1 as a
                // varint, 82 is field 10 length-delimited (10 × 8 + 2), and 112 is field 14 as a
                // varint. 0 means the input has ended.
                int tag = input.readTag();
                if (tag == 0) {
                    done = true;
                } else if (tag == 8) {
                    // A repeated tag overwrites the earlier value, so the last occurrence of a
                    // field wins.
                    message.size = input.readInt32();
                } else if (tag == 16) {
                    message.width = input.readInt32();
                } else if (tag == 24) {
                    message.height = input.readInt32();
                } else if (tag == 32) {
                    message.offset = input.readInt32();
                } else if (tag == 40) {
                    message.limit = input.readInt32();
                } else if (tag == 48) {
                    message.flags = input.readInt32();
                } else if (tag == 56) {
                    message.index = input.readInt32();
                } else if (tag == 64) {
                    message.mode = input.readInt32();
                } else if (tag == 72) {
                    message.status = input.readInt32();
                } else if (tag == 82) {
                    message.label = input.readString();
                } else if (tag == 88) {
                    message.count = input.readInt32();
                } else if (tag == 98) {
                    message.name = input.readString();
                } else if (tag == 104) {
                    message.type = input.readInt32();
                } else if (tag == 112) {
                    message.level = input.readInt32();
                } else if (!unknownFields.parseField(tag, input)) {
                    done = true;
                }
            }
        } catch (InvalidMessageException e) {
            throw e.a(message);
        } catch (IOException e) {
            throw new InvalidMessageException(e).a(message);
        } finally {
            // Runs on success and on both failure paths, so the message handed to the exception
            // also carries the unknown fields read so far.
            message.unknownFields = unknownFields.build();
        }
        return message;
    }

}
