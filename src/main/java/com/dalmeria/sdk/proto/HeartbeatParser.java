/*
 * Parses a Heartbeat from the wire, reading field 1 as an int32 into sequence and field 2 as a
 * string into name, and keeping any other tag as an unknown field. Parsing stops at tag 0 or when
 * the unknown-field builder rejects a tag. Every read failure becomes InvalidMessageException
 * carrying the partly read heartbeat.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.AbstractParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.UninitializedMessageException;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;

import java.io.IOException;

public final class HeartbeatParser extends AbstractParser {

    public HeartbeatParser() {
    }

    @Override
    public final Object parsePartialFrom(CodedReader input,
            com.dalmeria.sdk.proto2.ExtensionRegistry extensionRegistry) {
        try {
            boolean done = false;
            Heartbeat heartbeat = new Heartbeat();
            // A null registry throws NullPointerException here, even though this parser looks up
            // no extensions.
            extensionRegistry.getClass();
            UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();

            while (!done) {
                try {
                    try {
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag == 8) {
                                heartbeat.sequence = input.readInt32();
                            } else if (tag == 18) {
                                // Tag 18 is (2 << 3) | 2, a length-delimited field 2; a repeated
                                // occurrence replaces the earlier name.
                                heartbeat.name = input.readString();
                            } else if (!unknownFields.parseField(tag, input)) {
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidMessageException e) {
                        e.unfinishedMessage = heartbeat;
                        throw e;
                    } catch (UninitializedMessageException e2) {
                        InvalidMessageException exception = new InvalidMessageException(e2.getMessage());
                        exception.unfinishedMessage = heartbeat;
                        throw exception;
                    } catch (IOException e3) {
                        InvalidMessageException exception2 = new InvalidMessageException(e3);
                        exception2.unfinishedMessage = heartbeat;
                        throw exception2;
                    }
                } catch (Throwable e) {
                    // Collected unknown fields are stored before the exception escapes, so the
                    // partial heartbeat attached to it is complete up to the failure.
                    heartbeat.unknownFields = unknownFields.build();
                    throw e;
                }
            }
            heartbeat.unknownFields = unknownFields.build();
            return heartbeat;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erased generic cast: the original throwable is rethrown unchanged without a throws
        // clause.
        throw (T) thrown;
    }

}
