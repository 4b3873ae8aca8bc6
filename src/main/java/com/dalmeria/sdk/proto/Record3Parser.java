/*
 * Decodes one Record3 from a CodedReader by reading tags in a loop and assigning each known
 * field's value straight into a new message. A tag is the field number shifted left three bits
 * plus the wire type, so 8, 16, 24, 32 and 40 are fields 1 to 5 with wire type 0 (varint), and 50
 * and 58 are fields 6 and 7 with wire type 2 (length-delimited). Every other tag goes to an
 * UnknownFieldSetBuilder, whose result is attached to the message even when parsing fails.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/** Parser for Record3: reads the fields that Record3.a(CodedWriter) writes, keeping the rest as unknown fields. */
public final class Record3Parser extends MessageParser {

    @Override
    public final Object a(CodedReader input, ExtensionRegistry registry) throws IOException {
        Record3 message = new Record3();
        UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.s();
                switch (tag) {
                    // Field number 0 is never valid in the wire format, so tag 0 is taken as the
                    // end of the message.
                    case 0:
                        done = true;
                        break;
                    case 8:
                        message.kind = input.j();
                        break;
                    case 16:
                        message.level = input.j();
                        break;
                    case 24:
                        message.rank = input.j();
                        break;
                    case 32:
                        message.score = input.j();
                        break;
                    case 40:
                        message.weight = input.j();
                        break;
                    // 50 = (6 << 3) | 2. A field that occurs twice keeps the value read last,
                    // because each case simply overwrites.
                    case 50:
                        message.title = input.r();
                        break;
                    case 58:
                        message.label = input.r();
                        break;
                    default:
                        if (!unknownFields.a(tag, input)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch (InvalidMessageException e) {
            // The partly filled message travels on the exception, so a caller can still see the
            // fields read before the failure.
            e.a = message;
            throw e;
        } catch (IOException e) {
            InvalidMessageException wrapped = new InvalidMessageException(e);
            wrapped.a = message;
            throw wrapped;
        } finally {
            // Placed in finally so the unknown fields reach the message on the normal path and on
            // both failure paths.
            message.c = unknownFields.c();
        }
        return message;
    }

}
