/*
 * Reads one ResultMessage from a CodedReader, tag by tag, until tag 0 or an unknown field whose
 * handling returns false. Tags 8, 18, 24 and 34 fill code, message, timestamp and detail. By the
 * protobuf tag rule (field number × 8 + wire type) these are fields 1 to 4, with detail
 * length-delimited (4 × 8 + 2 = 34). Every other tag goes to an unknown-field builder that is
 * attached to the message whether parsing succeeds or fails. Every failure leaves as
 * InvalidMessageException carrying the partial message.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UninitializedMessageException;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

public final class AdConfigParser extends MessageParser {
    @Override
    public final Object a(CodedReader input, ExtensionRegistry extensionRegistry) throws InvalidMessageException {
        ResultMessage resultMessage = new ResultMessage();
        // Calling getClass throws NullPointerException for a null registry, so that case fails
        // before any input is read.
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
                        resultMessage.code = input.f();
                        break;

                    case 18:
                        resultMessage.message = input.r();
                        break;

                    case 24:
                        resultMessage.timestamp = input.u();
                        break;

                    case 34:
                        SettingsBuilder3 subBuilder = null;
                        // When detail is already set, subBuilder starts from the earlier value's
                        // f(), takes the newly read message through mergeFrom, and its j() result
                        // replaces the field; a first occurrence is stored as read.
                        if(resultMessage.detail != null) {
                            subBuilder = resultMessage.detail.f();
                        }

                        resultMessage.detail = (EventBatch) input.a(EventBatch.PARSER, extensionRegistry);
                        if(subBuilder != null) {
                            subBuilder.mergeFrom(resultMessage.detail);
                            resultMessage.detail = subBuilder.j();
                        }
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
            // The exception leaves with the message as parsed so far in field a, so callers can
            // see what was read before the failure.
            e.a = resultMessage;
            throw e;
        } catch(UninitializedMessageException e) {
            InvalidMessageException error = new InvalidMessageException(e.getMessage());
            error.a = resultMessage;
            throw error;
        } catch(IOException e) {
            InvalidMessageException error = new InvalidMessageException(e);
            error.a = resultMessage;
            throw error;
        } finally {
            // Runs on the normal return and on every throw, so the partial message inside an
            // exception also holds the unknown fields gathered so far.
            resultMessage.c = unknownFields.c();
        }

        return resultMessage;
    }
}
