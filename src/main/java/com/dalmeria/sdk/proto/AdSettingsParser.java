/*
 * Reads one AdResponse from a CodedReader until tag 0 or an unknown field whose handling returns
 * false. Tags 8, 18, 24 and 34 fill code, requestId, expiresAt and extra, with the sub-message
 * extra as length-delimited field 4 (4 × 8 + 2 = 34). Other tags go into an unknown-field builder
 * that is attached to the response on both success and failure. Every failure leaves as
 * InvalidMessageException holding the partial response in field a.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UninitializedMessageException;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

public final class AdSettingsParser extends MessageParser {
    @Override
    public final Object a(CodedReader input, ExtensionRegistry extensionRegistry) throws InvalidMessageException {
        AdResponse response = new AdResponse();
        // getClass on the registry forces a NullPointerException for a null argument before
        // reading starts.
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
                        response.code = input.f();
                        break;

                    case 18:
                        response.requestId = input.r();
                        break;

                    case 24:
                        response.expiresAt = input.u();
                        break;

                    case 34:
                        // A repeated extra is merged. An existing extra that is the default
                        // instance starts an empty builder, and any other is copied into one; the
                        // newly read value is then merged in, and subBuilder.j() replaces the
                        // field.
                        AdContentInfoBuilder subBuilder = null;
                        if(response.extra != null) {
                            subBuilder = response.extra == AdContentInfo.DEFAULT_INSTANCE?new AdContentInfoBuilder():(new AdContentInfoBuilder()).mergeFrom(response.extra);
                        }

                        response.extra = (AdContentInfo) input.a(AdContentInfo.PARSER, extensionRegistry);
                        if(subBuilder != null) {
                            subBuilder.mergeFrom(response.extra);
                            response.extra = subBuilder.j();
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
            e.a = response;
            throw e;
        } catch(UninitializedMessageException e) {
            InvalidMessageException error = new InvalidMessageException(e.getMessage());
            error.a = response;
            throw error;
        } catch(IOException e) {
            InvalidMessageException error = new InvalidMessageException(e);
            error.a = response;
            throw error;
        } finally {
            // Attaches the unknown fields whether the loop ends normally or by exception.
            response.c = unknownFields.c();
        }

        return response;
    }
}
