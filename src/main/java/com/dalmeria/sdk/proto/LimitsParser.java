/*
 * Reads a Header from a tag stream. Tag 8 (field 1, varint) fills refreshInterval as int64, and
 * tags 16 and 24 (fields 2 and 3, varint) fill maxRetries and retryDelay as int32. Tag 0 ends the
 * loop, any other tag goes to the unknown-field builder, and a failure hands the partly filled
 * message to the thrown exception.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.AbstractParser;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/**
 * Header's parser (the delivery limits): a repeated field keeps its last value, and fields the type doesn't know are kept.
 */
public final class LimitsParser extends AbstractParser {

    @Override
    public Object parsePartialFrom(CodedReader input, ExtensionRegistry extensionRegistry) throws IOException {
        Header message = new Header();
        UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                if (tag == 0) {
                    done = true;
                } else if (tag == 8) {
                    message.refreshInterval = input.readInt64();
                } else if (tag == 16) {
                    message.maxRetries = input.readInt32();
                } else if (tag == 24) {
                    message.retryDelay = input.readInt32();
                } else if (!unknownFields.parseField(tag, input)) {
                    done = true;
                }
            }
        } catch (InvalidMessageException e) {
            throw e.a(message);
        } catch (IOException e) {
            // Any other IOException is wrapped in a new InvalidMessageException before the partial
            // message is attached.
            throw new InvalidMessageException(e).a(message);
        } finally {
            // Runs on success and on failure, so the message attached to a thrown exception, being
            // the same object, also carries the unknown fields read so far.
            message.unknownFields = unknownFields.build();
        }
        return message;
    }

}
