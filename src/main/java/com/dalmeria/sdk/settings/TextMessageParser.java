/*
 * Decodes a TextMessage from a protobuf-style tag stream. A loop reads tags: it fills text on tag
 * 10 and count on tag 16, and hands any other tag to an UnknownFieldSetBuilder. It stops at tag 0,
 * or when that builder returns false for a tag. On a failure the partly read message is put in the
 * thrown InvalidMessageException's a field, and the finally block sets the message's c field from
 * the builder on every path.
 */
package com.dalmeria.sdk.settings;

import com.dalmeria.sdk.proto.Descriptors;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/** Parser for TextMessage: reads the fields that TextMessage.a(CodedWriter) writes, keeping the rest as unknown fields. */
public final class TextMessageParser extends MessageParser {

    @Override
    public final Object a(CodedReader input, ExtensionRegistry registry) throws IOException {
        TextMessage message = new TextMessage();
        UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
        try {
            boolean done = false;
            while (!done) {
                // Protobuf tags are field number shifted left by three, plus wire type: 10 is
                // field 1 length-delimited (1<<3|2), and 16 is field 2 varint (2<<3|0).
                int tag = input.s();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 10:
                        message.text = input.r();
                        break;
                    case 16:
                        message.count = input.j();
                        break;
                    default:
                        // A false return ends the loop the same way tag 0 does, so any bytes after
                        // that tag are left unread.
                        if (!unknownFields.a(tag, input)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch (InvalidMessageException e) {
            e.a = message;
            throw e;
        } catch (IOException e) {
            // Plain I/O errors are wrapped, so callers catch one exception type that also carries
            // the partial message.
            InvalidMessageException wrapped = new InvalidMessageException(e);
            wrapped.a = message;
            throw wrapped;
        } finally {
            // This runs on success and on both throw paths, so even a message attached to an
            // exception gets its unknown-field result.
            message.c = unknownFields.c();
        }
        return message;
    }

}
