/*
 * Reads one message of six text fields from a CodedReader until the input ends, storing each
 * string and keeping unknown fields. A failed read throws InvalidMessageException carrying the
 * message read so far.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/** Parser for SixTextMessage: reads the fields that SixTextMessage.a(CodedWriter) writes, keeping the rest as unknown fields. */
public final class SixTextMessageParser extends MessageParser {

    @Override
    public final Object a(CodedReader input, ExtensionRegistry registry) throws IOException {
        SixTextMessage message = new SixTextMessage();
        UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
        try {
            boolean done = false;
            while (!done) {
                // A tag is the field number times 8 plus the wire type. 10 is field 1 with wire
                // type 2 (length-delimited), 18 is field 2, and so on up to 50 for field 6.
                int tag = input.s();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 10:
                        // A field that appears twice keeps its last value.
                        message.firstText = input.r();
                        break;
                    case 18:
                        message.secondText = input.r();
                        break;
                    case 26:
                        message.thirdText = input.r();
                        break;
                    case 34:
                        message.fourthText = input.r();
                        break;
                    case 42:
                        message.fifthText = input.r();
                        break;
                    case 50:
                        message.sixthText = input.r();
                        break;
                    default:
                        // Other tags go to the unknown-field set, and when it returns false,
                        // reading stops as it does at the end of input.
                        if (!unknownFields.a(tag, input)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch (InvalidMessageException e) {
            // The partly read message rides on the exception so the caller can still see it.
            e.a = message;
            throw e;
        } catch (IOException e) {
            InvalidMessageException wrapped = new InvalidMessageException(e);
            wrapped.a = message;
            throw wrapped;
        } finally {
            // Runs on success and failure alike, so even a partial message gets the unknown fields
            // gathered so far.
            message.c = unknownFields.c();
        }
        return message;
    }

}
