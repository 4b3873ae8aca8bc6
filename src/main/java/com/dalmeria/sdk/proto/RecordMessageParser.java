/*
 * Decodes an ImpressionEvent from a CodedReader one tag at a time, until tag 0 or until
 * unknownFields.a(tag, input) returns false. Each known tag is read into its event field, so a
 * repeated field keeps its last value. All other tags go to an UnknownFieldSetBuilder, whose c()
 * result becomes event.c both on success and before any exception leaves the loop. Parse failures
 * carry the partly filled event in InvalidMessageException.a so that a builder can merge it.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UninitializedMessageException;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

public final class RecordMessageParser extends MessageParser {

    @Override
    public final Object a(CodedReader input, ExtensionRegistry extensionRegistry) {
        try {
            ImpressionEvent event = new ImpressionEvent();
            // Calling getClass() throws NullPointerException when extensionRegistry is null, so a
            // registry is required even though it is not passed on anywhere.
            extensionRegistry.getClass();
            UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
            boolean done = false;

            while (!done) {
                try {
                    try {
                        if (false) {
                            throw (InvalidMessageException) null;
                        }

                        // Each tag packs field number and wire type as field << 3 | type. For
                        // example, 13 is field 1 as fixed32 (the float ratio), 16 is field 2 as
                        // varint, 34 is field 4 as length-delimited, and 104 is field 13.
                        int tag = input.s();
                        switch (tag) {
                            // Tag 0 stops the loop without error.
                            case 0:
                                done = true;
                                break;
                            case 13:
                                event.ratio = input.i();
                                break;
                            case 16:
                                event.count = input.j();
                                break;
                            case 24:
                                event.code = input.j();
                                break;
                            case 34:
                                event.name = input.r();
                                break;
                            case 40:
                                event.size = input.j();
                                break;
                            case 48:
                                event.index = input.j();
                                break;
                            case 58:
                                event.description = input.r();
                                break;
                            case 64:
                                event.capacity = input.j();
                                break;
                            case 74:
                                event.alias = input.r();
                                break;
                            case 80:
                                event.width = input.j();
                                break;
                            case 88:
                                event.height = input.j();
                                break;
                            case 96:
                                event.depth = input.j();
                                break;
                            case 104:
                                event.priority = input.j();
                                break;
                            default:
                                // Unrecognised tags are handed to unknownFields.a, and a false
                                // return also ends parsing.
                                if (!unknownFields.a(tag, input)) {
                                    done = true;
                                }
                        }
                    } catch (InvalidMessageException e) {
                        // Attaching event lets a caller recover the fields read before the error.
                        e.a = event;
                        throw e;
                    } catch (UninitializedMessageException e) {
                        // UninitializedMessageException and IOException are turned into
                        // InvalidMessageException with event attached, so callers see one
                        // exception type.
                        InvalidMessageException wrapped = new InvalidMessageException(e.getMessage());
                        wrapped.a = event;
                        throw wrapped;
                    } catch (IOException e) {
                        InvalidMessageException wrapped = new InvalidMessageException(e);
                        wrapped.a = event;
                        throw wrapped;
                    }
                } catch (Throwable e) {
                    // Unknown fields read so far are stored on event before the exception
                    // propagates, so the partial event includes them.
                    event.c = unknownFields.c();
                    throw e;
                }
            }

            event.c = unknownFields.c();
            return event;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rethrows any Throwable without a throws clause, and never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
