/*
 * Parses a Settings2 message from a CodedReader, reading tags until tag 0 or until the
 * unknown-field builder reports it cannot continue. Six known tags fill the message, and every
 * other tag is collected as an unknown field. Any parse failure is rethrown as an
 * InvalidMessageException carrying the partly filled message. A finally block attaches the
 * collected unknown fields on both the success and failure paths. Checked exceptions leave this
 * non-declaring method through sneakyThrow.
 */
package com.dalmeria.sdk.proto;


import com.dalmeria.sdk.proto2.UninitializedMessageException;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

public final class RecordParser3 extends MessageParser {
    /**
     * A null extension registry is refused with NullPointerException before any input is read.
     */
    @Override
    public final Object a(CodedReader input, ExtensionRegistry extensionRegistry) {
        try {
            boolean done = false;
            Settings2 message = new Settings2();
            if (extensionRegistry == null)
                throw new NullPointerException();
            UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
            try {
                // makes the checked parse exception visible to the catch below
                if (false)
                    throw (InvalidMessageException) null;
                while (!done) {
                    int tag = input.s();
                    // Following the protobuf wire format, each tag is the field number shifted
                    // left three bits plus the wire type. So 8 is field 1 as a varint, 26 is field
                    // 3 length-delimited (read with r), and 48 is field 6 as a varint.
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            message.mode = input.j();
                            break;
                        case 16:
                            message.timeout = input.j();
                            break;
                        case 26:
                            message.label = input.r();
                            break;
                        case 32:
                            message.retries = input.j();
                            break;
                        case 40:
                            message.limit = input.j();
                            break;
                        case 48:
                            message.flags = input.j();
                            break;
                        // Unrecognized tags go to the unknown-field builder; when it returns
                        // false, the loop stops.
                        default:
                            if (!unknownFields.a(tag, input))
                                done = true;
                            break;
                    }
                }
            } catch (InvalidMessageException e) {
                e.a = message;
                throw e;
            } catch (UninitializedMessageException e) {
                InvalidMessageException wrapped = new InvalidMessageException(e.getMessage());
                wrapped.a = message;
                throw wrapped;
            } catch (IOException e) {
                InvalidMessageException wrapped = new InvalidMessageException(e);
                wrapped.a = message;
                throw wrapped;
            } finally {
                // Runs on both the success and failure paths, so the message carries whatever
                // unknown fields were gathered before it is returned or the exception escapes.
                message.c = unknownFields.c();
            }
            return message;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
