/*
 * Parses an IntListMessage. Field 1 is a list of ints that arrives either one value per tag 8 (1
 * << 3 | 0) or packed under tag 10 (1 << 3 | 2). Tags 16 and 24 set firstValue and secondValue,
 * and a repeated tag keeps the last value. The list is created lazily, once per parse, so unpacked
 * and packed runs append to the same list in stream order. Once reading ends, normally or by
 * failure, a created list has result.values.a set to false and the unknown fields are attached.
 */
package com.dalmeria.sdk.proto;

import java.io.IOException;

public final class ItemListParser extends com.dalmeria.sdk.proto2.MessageParser {
    @Override
    public final Object a(com.dalmeria.sdk.proto2.CodedReader input, com.dalmeria.sdk.proto2.ExtensionRegistry extensionRegistry) {
        try {
            IntListMessage result = new IntListMessage();
            extensionRegistry.getClass();
            com.dalmeria.sdk.proto2.UnknownFieldSetBuilder unknownFields = new com.dalmeria.sdk.proto2.UnknownFieldSetBuilder();
            boolean done = false;
            // Tracks whether this parse created the list, so that later field-1 tags append to it
            // instead of replacing it.
            boolean valuesCreated = false;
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
                                if (!valuesCreated) {
                                    result.values = new com.dalmeria.sdk.proto2.IntArrayList();
                                    valuesCreated = true;
                                }
                                // Each unpacked value is appended. For example, tag 8 carrying 3
                                // followed by a packed tag 10 carrying 4 and 5 yields the list 3,
                                // 4, 5.
                                result.values.b(input.j());
                                continue;
                            }
                            if (tag == 10) {
                                // The value returned by input.c is saved and handed back to
                                // input.b after the loop; in between, values are read while
                                // input.b() is positive. If that count is already zero, no list is
                                // created.
                                int limit = input.c(input.l());
                                if (!valuesCreated && input.b() > 0) {
                                    result.values = new com.dalmeria.sdk.proto2.IntArrayList();
                                    valuesCreated = true;
                                }
                                while (input.b() > 0) {
                                    result.values.b(input.j());
                                }
                                input.b(limit);
                                continue;
                            }
                            if (tag == 16) {
                                result.firstValue = input.j();
                                continue;
                            }
                            if (tag == 24) {
                                result.secondValue = input.j();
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
                    // Only a list created during this parse is touched; without one, result.values
                    // is left as the constructor set it.
                    if (valuesCreated) {
                        result.values.a = false;
                    }
                    result.c = unknownFields.c();
                    throw e;
                }
            }
            // Same finishing step as on failure, applied before the message is returned.
            if (valuesCreated) {
                result.values.a = false;
            }
            result.c = unknownFields.c();
            return result;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
