/*
 * Decodes one RecordInfo from a CodedReader, reading tags until tag 0 or until the unknown-field
 * builder's a returns false. Each known tag assigns straight into a new message, so fields may
 * arrive in any order and a repeated one keeps the later value. The int tags 8, 16, 32, 56, 64 and
 * 80 are fields 1, 2, 4, 7, 8 and 10 with wire type 0, and the string tags 26, 42, 50 and 74 are
 * fields 3, 5, 6 and 9 with wire type 2. Errors leave with the partial message attached, and the
 * unknown fields are stored in finally.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/** Parser for RecordInfo: reads the fields that RecordInfo.a(CodedWriter) writes, keeping the rest as unknown fields. */
public final class RecordInfoParser extends MessageParser {

    @Override
    public final Object a(CodedReader input, ExtensionRegistry registry) throws IOException {
        RecordInfo message = new RecordInfo();
        UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.s();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 8:
                        message.count = input.j();
                        break;
                    case 16:
                        message.version = input.j();
                        break;
                    // 26 = (3 << 3) | 2: title is field 3, length-delimited, between the varint
                    // fields 2 and 4.
                    case 26:
                        message.title = input.r();
                        break;
                    case 32:
                        message.priority = input.j();
                        break;
                    case 42:
                        message.summary = input.r();
                        break;
                    case 50:
                        message.author = input.r();
                        break;
                    case 56:
                        message.rank = input.j();
                        break;
                    case 64:
                        message.score = input.j();
                        break;
                    case 74:
                        message.note = input.r();
                        break;
                    // 80 = (10 << 3) | 0: total is field 10, the highest field number this parser
                    // knows.
                    case 80:
                        message.total = input.j();
                        break;
                    default:
                        // Any unlisted tag lands here, including a known field number with another
                        // wire type: tag 9, field 1 with wire type 1, does not set count.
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
            // Other I/O errors are wrapped so callers see one exception type that carries the
            // partial message.
            InvalidMessageException wrapped = new InvalidMessageException(e);
            wrapped.a = message;
            throw wrapped;
        } finally {
            message.c = unknownFields.c();
        }
        return message;
    }

}
