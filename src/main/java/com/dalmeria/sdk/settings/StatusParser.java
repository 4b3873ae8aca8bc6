/*
 * Reads protobuf input into a new StatusMessage: a loop takes one tag at a time, and a switch
 * stores the value for each of the seven known tags, passing any other tag to an unknown-field
 * builder. On failure, the message read so far travels with the exception in its a field, which
 * StatusMessageBuilder's reader merges before rethrowing.
 */
package com.dalmeria.sdk.settings;

import com.dalmeria.sdk.proto.Descriptors;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/** Parser for StatusMessage: reads the fields that StatusMessage.a(CodedWriter) writes, keeping the rest as unknown fields. */
public final class StatusParser extends MessageParser {

    @Override
    public final Object a(CodedReader input, ExtensionRegistry registry) throws IOException {
        StatusMessage message = new StatusMessage();
        UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.s();
                switch (tag) {
                    // Case 0 ends the loop, as does an unknown-field builder that declines a tag.
                    case 0:
                        done = true;
                        break;
                    // Each case value is field number × 8 + wire type: 8 is field 1 as a varint,
                    // 18 is field 2 length-delimited, and 56 is field 7 as a varint.
                    case 8:
                        message.status = input.j();
                        break;
                    case 18:
                        message.message = input.r();
                        break;
                    case 24:
                        message.count = input.j();
                        break;
                    case 32:
                        message.limit = input.j();
                        break;
                    case 40:
                        message.offset = input.j();
                        break;
                    case 48:
                        message.total = input.j();
                        break;
                    case 56:
                        message.page = input.j();
                        break;
                    default:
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
            // Any other I/O failure is wrapped so callers see one exception type, which still
            // carries the partial message.
            InvalidMessageException wrapped = new InvalidMessageException(e);
            wrapped.a = message;
            throw wrapped;
        } finally {
            // Runs on every exit, so the partial message also gets its unknown fields.
            message.c = unknownFields.c();
        }
        return message;
    }

}
