/*
 * Reads one RecordMessage from a CodedReader tag by tag until it meets tag 0 or an unknown-field
 * read that returns false. Unmatched tags are collected into an unknown-field builder whose result
 * is attached to the message at the end. Every failure surfaces as an InvalidMessageException
 * carrying the partly filled message.
 */
package com.dalmeria.sdk.proto;

import java.io.IOException;

public final class RequestParser extends com.dalmeria.sdk.proto2.MessageParser {

    @Override
    public final Object a(com.dalmeria.sdk.proto2.CodedReader input, com.dalmeria.sdk.proto2.ExtensionRegistry registry) {
        try {
            RecordMessage node = new RecordMessage();
            // Fails with NullPointerException on a null registry before any input is read.
            registry.getClass();
            com.dalmeria.sdk.proto2.UnknownFieldSetBuilder unknown = new com.dalmeria.sdk.proto2.UnknownFieldSetBuilder();
            boolean done = false;
            try {
                while (!done) {
                    try {
                        int tag = input.s();
                        // A field seen twice is assigned twice, so the last occurrence wins.
                        switch (tag) {
                            case 0: done = true; break; // ends the while loop
                            case 8: node.startTime = input.u(); break;
                            case 18: node.name = input.r(); break;
                            case 24: node.endTime = input.u(); break;
                            case 34: node.title = input.r(); break;
                            case 42: node.source = input.r(); break;
                            case 48: node.width = input.j(); break;
                            case 56: node.height = input.j(); break;
                            case 64: node.depth = input.j(); break;
                            case 74: node.label = input.r(); break;
                            default: {
                                // Tags not listed above land here. A false result stops the loop,
                                // and the message read so far is returned normally.
                                if (!unknown.a(tag, input)) done = true; // ends the loop
                                break;
                            }
                        }
                    }
                    catch (com.dalmeria.sdk.proto2.InvalidMessageException exceptions) {
                        // Attaching node lets callers such as ProfileBuilder and RectBuilder merge
                        // the fields read before the failure.
                        exceptions.a = node;
                        throw exceptions;
                    }
                    catch (com.dalmeria.sdk.proto2.UninitializedMessageException exception) {
                        // The uninitialized case keeps only the message text, while an IOException
                        // is kept as the cause.
                        com.dalmeria.sdk.proto2.InvalidMessageException exceptions = new com.dalmeria.sdk.proto2.InvalidMessageException(exception.getMessage());
                        exceptions.a = node;
                        throw exceptions;
                    } catch (IOException exception) {
                        com.dalmeria.sdk.proto2.InvalidMessageException exceptions = new com.dalmeria.sdk.proto2.InvalidMessageException(exception);
                        exceptions.a = node;
                        throw exceptions;
                    }
                }
            } finally {
                // Runs on success and failure alike, so a partial node carries the unknown fields
                // gathered so far.
                node.c = unknown.c();
            }
            return node;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
