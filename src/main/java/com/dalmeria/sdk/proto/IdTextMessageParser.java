/*
 * Reads an IdTextMessage tag by tag, filling code and label and collecting any other fields. When
 * reading fails, the partly read message travels with the exception.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/** Parser for IdTextMessage: reads the fields that IdTextMessage.a(CodedWriter) writes, keeping the rest as unknown fields. */
public final class IdTextMessageParser extends MessageParser {

    @Override
    public final Object a(CodedReader input, ExtensionRegistry registry) throws IOException {
        IdTextMessage message = new IdTextMessage();
        UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.s();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Tag 8 is field 1 with varint wire type (1 << 3 | 0) and tag 18 is field 2
                    // length-delimited (2 << 3 | 2). A repeated tag overwrites the earlier value.
                    case 8:
                        message.code = input.j();
                        break;
                    case 18:
                        message.label = input.r();
                        break;
                    default:
                        // A false result from unknownFields.a stops reading and returns the
                        // message built so far.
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
            InvalidMessageException wrapped = new InvalidMessageException(e);
            wrapped.a = message;
            throw wrapped;
        } finally {
            // This runs on both success and failure, so the message attached to an exception also
            // carries the unknown fields read so far.
            message.c = unknownFields.c();
        }
        return message;
    }

}
