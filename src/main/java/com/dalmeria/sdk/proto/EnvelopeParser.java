/*
 * Parses an EventRecord from the wire. Field 1 is read as a varint into action, field 2 as an
 * embedded Payload into timestamp, and field 3 as an int64 into timeNanos. Other tags are kept as
 * unknown fields. Any read failure is reported as InvalidMessageException carrying the partly read
 * record.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.AbstractParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.UninitializedMessageException;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;

import java.io.IOException;

public final class EnvelopeParser extends AbstractParser {

    public EnvelopeParser() {
    }

    @Override
    public final Object parsePartialFrom(CodedReader input,
            com.dalmeria.sdk.proto2.ExtensionRegistry extensionRegistry) {
        try {
            boolean done = false;
            EventRecord eventRecord = new EventRecord();
            // A null registry fails fast with NullPointerException before any input is read.
            extensionRegistry.getClass();

            UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
            while (!done) {
                try {
                    try {
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag == 8) {
                                eventRecord.action = input.readVarint();
                            } else if (tag == 18) {
                                // Merge into an already present value instead of replacing it.
                                PayloadBuilder subBuilder = null;
                                if (eventRecord.timestamp != null) {
                                    subBuilder = eventRecord.timestamp.toBuilder();
                                }

                                // Tag 18 is (2 << 3) | 2, field 2 with the length-delimited wire
                                // type; Payload.PARSER parses the nested bytes with the same
                                // registry.
                                Payload parsedValue = (Payload) input.readMessage(Payload.PARSER,
                                        extensionRegistry);
                                eventRecord.timestamp = parsedValue;
                                // If field 2 appears twice, the first Payload is stored as is. The
                                // second is then merged into a builder of the first, and the
                                // buildPartial result replaces it.
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(parsedValue);
                                    eventRecord.timestamp = subBuilder.buildPartial();
                                }
                            } else if (tag == 24) {
                                eventRecord.timeNanos = input.readInt64();
                            } else if (!unknownFields.parseField(tag, input)) {
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidMessageException e) {
                        // Every failure is rethrown as InvalidMessageException with the partly
                        // filled record attached as unfinishedMessage.
                        e.unfinishedMessage = eventRecord;
                        throw e;
                    } catch (UninitializedMessageException e2) {
                        InvalidMessageException exception = new InvalidMessageException(e2.getMessage());
                        exception.unfinishedMessage = eventRecord;
                        throw exception;
                    } catch (IOException e3) {
                        InvalidMessageException exception2 = new InvalidMessageException(e3);
                        exception2.unfinishedMessage = eventRecord;
                        throw exception2;
                    }
                } catch (Throwable e) {
                    // Unknown fields collected so far are stored before rethrowing, so the
                    // attached partial record includes them.
                    eventRecord.unknownFields = unknownFields.build();
                    throw e;
                }
            }
            eventRecord.unknownFields = unknownFields.build();
            // Returned as Object; callers must cast it to EventRecord.
            return eventRecord;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The generic cast is erased at runtime, so the throwable passes through as is, whether
        // checked or not.
        throw (T) thrown;
    }
}
