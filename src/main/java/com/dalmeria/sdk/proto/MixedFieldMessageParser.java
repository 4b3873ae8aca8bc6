/*
 * Reads a MixedFieldMessage from a tag stream. Tags 8, 16 and 32 (fields 1, 2 and 4, varint) set
 * the three numbers, and tag 26 (field 3, length-delimited) sets text. Tag 0 ends the loop, a
 * repeated tag overwrites the earlier value, and any other tag is passed to the unknown-field
 * builder.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/** Parser for MixedFieldMessage: reads the fields that MixedFieldMessage.a(CodedWriter) writes, keeping the rest as unknown fields. */
public final class MixedFieldMessageParser extends MessageParser {

    @Override
    public final Object a(CodedReader input, ExtensionRegistry registry) throws IOException {
        MixedFieldMessage message = new MixedFieldMessage();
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
                        message.firstNumber = input.j();
                        break;
                    case 16:
                        message.secondNumber = input.j();
                        break;
                    case 26:
                        message.text = input.r();
                        break;
                    case 32:
                        message.thirdNumber = input.j();
                        break;
                    default:
                        // A false result stops reading as if the input had ended.
                        if (!unknownFields.a(tag, input)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch (InvalidMessageException e) {
            // The partial message goes on the exception, and the finally block still gives it the
            // unknown fields read so far.
            e.a = message;
            throw e;
        } catch (IOException e) {
            InvalidMessageException wrapped = new InvalidMessageException(e);
            wrapped.a = message;
            throw wrapped;
        } finally {
            message.c = unknownFields.c();
        }
        return message;
    }

}
