/*
 * Reads one Payload from a coded protobuf stream, one tag at a time, until tag 0 or until
 * parseField rejects a tag. Each known tag is a (field number << 3 | wire type) value mapped to
 * one Payload field. Scalar and string fields keep the last value seen, while field 25 is a nested
 * message. Tags it does not know go into an UnknownFieldSetBuilder, whose result is attached to
 * the payload on success and on failure alike. InvalidMessageException,
 * UninitializedMessageException and IOException all leave as an InvalidMessageException carrying
 * the partly filled Payload; sneakyThrow lets checked exceptions escape undeclared.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.AbstractParser;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.UninitializedMessageException;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;

import java.io.IOException;

public final class PayloadParser extends AbstractParser {
    @Override
    public final Object parsePartialFrom(CodedReader input, ExtensionRegistry extensionRegistry) {
        try {
            Payload payload = new Payload();
            // Throws NullPointerException at once when the registry is null, before any input is
            // read.
            extensionRegistry.getClass();
            UnknownFieldSetBuilder unknownFieldsBuilder = new UnknownFieldSetBuilder();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        // lets the catch below compile; the reader throws this exception without declaring it
                        if (false) {
                            throw (InvalidMessageException) null;
                        }
                        int tag = input.readTag();
                        // Example: tag 18 is field 2 with wire type 2 (length-delimited), so it is
                        // read as a string; tag 24 is field 3 with wire type 0 (varint), so it is
                        // read as an int.
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 18:
                                payload.requestId = input.readString();
                                break;
                            case 24:
                                payload.adType = input.readInt32();
                                break;
                            case 32:
                                payload.mediaType = input.readInt32();
                                break;
                            case 40:
                                payload.startTime = input.readInt64();
                                break;
                            case 50:
                                payload.slotId = input.readString();
                                break;
                            case 80:
                                payload.platform = input.readInt32();
                                break;
                            case 88:
                                payload.duration = input.readInt32();
                                break;
                            case 98:
                                payload.creativeId = input.readString();
                                break;
                            case 106:
                                payload.title = input.readString();
                                break;
                            case 114:
                                payload.description = input.readString();
                                break;
                            case 122:
                                payload.iconUrl = input.readString();
                                break;
                            // From field 16 on, tags exceed 127 and take two varint bytes on the
                            // wire; 130 is field 16 with wire type 2.
                            case 130:
                                payload.ctaText = input.readString();
                                break;
                            case 138:
                                payload.advertiser = input.readString();
                                break;
                            case 144:
                                payload.clickCount = input.readInt32();
                                break;
                            case 152:
                                payload.boolA = input.readBool();
                                break;
                            case 160:
                                payload.boolB = input.readBool();
                                break;
                            case 168:
                                payload.boolC = input.readBool();
                                break;
                            case 176:
                                payload.width = input.readInt32();
                                break;
                            case 186:
                                payload.landingUrl = input.readString();
                                break;
                            case 192:
                                payload.height = input.readInt32();
                                break;
                            case 202: {
                                // A second field 25 is merged into the earlier ResourceInfo
                                // instead of replacing it. The builder must be taken before the
                                // next line overwrites payload.mediation.
                                TrackInfoBuilder resourceBuilder = payload.mediation != null ? payload.mediation.toBuilder() : null;
                                ResourceInfo resource = payload.mediation = (ResourceInfo) input.readMessage(ResourceInfo.parser, extensionRegistry);
                                if (resourceBuilder != null) {
                                    resourceBuilder.mergeFrom(resource);
                                    payload.mediation = resourceBuilder.buildPartial();
                                }
                                break;
                            }
                            case 210:
                                payload.name = input.readString();
                                break;
                            // Tag 221 is field 27 with wire type 5, a fixed 32-bit value, the only
                            // fixed-width wire type among these cases.
                            case 221:
                                payload.rating = input.i();
                                break;
                            case 224:
                                payload.requestType = input.readInt32();
                                break;
                            case 232:
                                payload.attempt = input.readInt32();
                                break;
                            default:
                                // An unrecognised tag is stored so it can be written back later;
                                // parseField returning false stops the loop, and the fields read
                                // so far are returned.
                                if (!unknownFieldsBuilder.parseField(tag, input)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidMessageException e) {
                        // The partly filled payload travels with the exception, so callers can see
                        // what was read before the error.
                        e.unfinishedMessage = payload;
                        throw e;
                    } catch (UninitializedMessageException e) {
                        // An uninitialized-message failure becomes the same exception type,
                        // keeping only its message text.
                        InvalidMessageException wrapped = new InvalidMessageException(e.getMessage());
                        wrapped.unfinishedMessage = payload;
                        throw wrapped;
                    } catch (IOException e) {
                        // Other I/O failures are wrapped with the original cause kept.
                        InvalidMessageException wrapped = new InvalidMessageException(e);
                        wrapped.unfinishedMessage = payload;
                        throw wrapped;
                    }
                } catch (Throwable th) {
                    // Builds the unknown fields before rethrowing, so the partial payload attached
                    // above also carries the unknown fields read up to the failure.
                    payload.unknownFields = unknownFieldsBuilder.build();
                    throw th;
                }
            }
            payload.unknownFields = unknownFieldsBuilder.build();
            return payload;
        } catch (Throwable th) {
            // T is inferred as an unchecked type at this call, so the compiler accepts rethrowing
            // any Throwable; the throw keyword only satisfies flow analysis, since sneakyThrow
            // never returns.
            throw sneakyThrow(th);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so no ClassCastException occurs and the original
        // throwable propagates unchanged.
        throw (T) thrown;
    }
}
