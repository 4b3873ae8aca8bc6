/*
 * Reads one ActionEvent from a CodedReader. Tags 8, 16, 24, 40 and 48 are varint fields 1, 2, 3, 5
 * and 6 (for example 48 = 6 × 8 + 0) for type, code, count, priority and timestamp, all read with
 * the same reader call. Tag 34 is the length-delimited label, field 4. Parsing stops at tag 0 or
 * when the unknown-field builder returns false; the unknown fields are attached in finally, and
 * failures leave as InvalidMessageException holding the partial event.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UninitializedMessageException;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

public final class MetricsParser extends MessageParser {
    @Override
    public final Object a(CodedReader input, ExtensionRegistry extensionRegistry) throws InvalidMessageException {
        ActionEvent event = new ActionEvent();
        // A null registry makes getClass throw NullPointerException before any tag is read.
        extensionRegistry.getClass();
        UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
        boolean done = false;

        try {
            while(!done) {
                int tag = input.s();
                switch(tag) {
                    case 0:
                        done = true;
                        break;

                    case 8:
                        event.type = input.j();
                        break;

                    case 16:
                        event.code = input.j();
                        break;

                    case 24:
                        event.count = input.j();
                        break;

                    case 34:
                        // A repeated label or number simply overwrites the value read earlier.
                        event.label = input.r();
                        break;

                    case 40:
                        event.priority = input.j();
                        break;

                    case 48:
                        event.timestamp = input.j();
                        break;

                    default:
                        // Unknown fields are kept; a false result ends the message.
                        if(!unknownFields.a(tag, input)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch(InvalidMessageException e) {
            // Each exception path stores the partial event in field a before it propagates.
            e.a = event;
            throw e;
        } catch(UninitializedMessageException e) {
            InvalidMessageException error = new InvalidMessageException(e.getMessage());
            error.a = event;
            throw error;
        } catch(IOException e) {
            InvalidMessageException error = new InvalidMessageException(e);
            error.a = event;
            throw error;
        } finally {
            event.c = unknownFields.c();
        }

        return event;
    }
}
