/*
 * Reads a TextEntry from a coded stream. Tags from s() select the field: tag 10 fills text, tag 16
 * fills count, and any other tag is offered to an unknown-field builder. The loop stops on tag 0
 * or when that builder declines a tag. A failure is rethrown as InvalidMessageException carrying
 * the partly filled entry.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UninitializedMessageException;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;
import java.util.Objects;

public final class BidResponseParser extends MessageParser {
    @Override
    public final Object a(CodedReader input, ExtensionRegistry extensionRegistry) {
        try {
            TextEntry textEntry = new TextEntry();
            // A null registry fails here, before any byte is read.
            Objects.requireNonNull(extensionRegistry);
            UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
            boolean done = false;
            try {
                while (!done) {
                    try {
                        // Makes the catches of the checked exceptions below legal.
                        if (false) {
                            throw (InvalidMessageException) null;
                        }
                        int tag = input.s();
                        // Tag 0 means input ended. Other tags follow (field << 3) | wire type, so
                        // 10 is field 1 length-delimited and 16 is field 2 varint.
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            textEntry.text = input.r();
                        } else if (tag == 16) {
                            textEntry.count = input.j();
                        } else if (!unknownFields.a(tag, input)) {
                            done = true;
                        }
                    } catch (InvalidMessageException e) {
                        // Attaching the partial entry lets a caller merge what was read before the
                        // error.
                        e.a = textEntry;
                        throw e;
                    } catch (UninitializedMessageException e) {
                        InvalidMessageException exception = new InvalidMessageException(e.getMessage());
                        exception.a = textEntry;
                        throw exception;
                    } catch (IOException e) {
                        InvalidMessageException exception = new InvalidMessageException(e);
                        exception.a = textEntry;
                        throw exception;
                    }
                }
            } finally {
                // Runs on success and failure alike, so a partial entry also receives the unknown
                // fields read so far.
                textEntry.c = unknownFields.c();
            }
            return textEntry;
        } catch (Throwable thrown) {
            // Rethrows checked exceptions unchanged through a method that declares none.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from methods that declare none.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
