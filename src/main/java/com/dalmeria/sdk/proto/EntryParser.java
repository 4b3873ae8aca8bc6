/*
 * Parses an Entry from a CodedReader. Tag 8 (field 1 as a varint, 1 << 3 | 0) sets number, tag 18
 * (field 2 length-delimited, 2 << 3 | 2) sets label, and other tags go to an unknown-field
 * builder. Reading stops at a zero tag or when that builder returns false. A field seen twice
 * keeps its last value. On any failure the partly filled Entry is attached to the thrown
 * InvalidMessageException and still receives the unknown fields read so far.
 */
package com.dalmeria.sdk.proto;

import java.io.IOException;

public final class EntryParser extends com.dalmeria.sdk.proto2.MessageParser {
    @Override
    public final Object a(com.dalmeria.sdk.proto2.CodedReader input, com.dalmeria.sdk.proto2.ExtensionRegistry extensionRegistry) {
        try {
            Entry result = new Entry();
            // Dereferencing the registry makes a null registry fail with NullPointerException
            // before anything is read.
            extensionRegistry.getClass();
            com.dalmeria.sdk.proto2.UnknownFieldSetBuilder unknownFields = new com.dalmeria.sdk.proto2.UnknownFieldSetBuilder();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        // keeps the catch below reachable
                        if (false) {
                            throw (com.dalmeria.sdk.proto2.InvalidMessageException) null;
                        }
                        int tag = input.s();
                        if (tag != 0) {
                            if (tag == 8) {
                                result.number = input.f();
                                continue;
                            }
                            if (tag == 18) {
                                result.label = input.r();
                                continue;
                            }
                            if (unknownFields.a(tag, input)) {
                                continue;
                            }
                        }
                        done = true;
                    } catch (com.dalmeria.sdk.proto2.InvalidMessageException e) {
                        e.a = result;
                        throw e;
                    } catch (com.dalmeria.sdk.proto2.UninitializedMessageException e) {
                        com.dalmeria.sdk.proto2.InvalidMessageException wrapped = new com.dalmeria.sdk.proto2.InvalidMessageException(e.getMessage());
                        wrapped.a = result;
                        throw wrapped;
                    } catch (IOException e) {
                        com.dalmeria.sdk.proto2.InvalidMessageException wrapped = new com.dalmeria.sdk.proto2.InvalidMessageException(e);
                        wrapped.a = result;
                        throw wrapped;
                    }
                } catch (Throwable e) {
                    result.c = unknownFields.c();
                    throw e;
                }
            }
            // The unknown fields are attached on the normal path too, just before the finished
            // Entry is returned.
            result.c = unknownFields.c();
            return result;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast lets a checked exception leave a method that declares none.
        throw (T) thrown;
    }
}
