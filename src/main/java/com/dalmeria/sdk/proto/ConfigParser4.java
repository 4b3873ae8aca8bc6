/*
 * Reads an Item from a CodedReader one tag at a time until tag 0, or until an unknown tag that
 * UnknownFieldSetBuilder refuses. Known fields are stored on the Item and the rest are collected
 * and attached as item.c. On failure the partly filled Item is put on the InvalidMessageException
 * as ex.a. ConfigBuilder2's parse path merges that partial Item before rethrowing.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UninitializedMessageException;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

public final class ConfigParser4 extends MessageParser {
    public ConfigParser4() {
    }

    @Override
    public final Object a(final CodedReader input, final ExtensionRegistry extensionRegistry) throws InvalidMessageException {
        try {
            final Item item = new Item();
            // A null registry throws NullPointerException before any input is read.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            final UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        // s() yields the next tag. Case 8 reads a varint with j() into kind, and
                        // 18, 26 and 34 read strings with r(). A repeated tag overwrites the
                        // earlier value.
                        final int tag = input.s();
                        switch (tag) {
                            // Tag 0 ends the input. An unknown tag that UnknownFieldSetBuilder refuses also ends the
                            // loop through done.
                            case 0:
                                break;
                            case 8:
                                item.kind = input.j();
                                continue;
                            case 18:
                                item.name = input.r();
                                continue;
                            case 26:
                                item.title = input.r();
                                continue;
                            case 34:
                                item.code = input.r();
                                continue;
                            // Unknown tags are offered to the unknown-field builder; a false
                            // result leaves the switch and ends the loop.
                            default:
                                if (unknownFields.a(tag, input)) {
                                    continue;
                                }
                                break;
                        }
                        // Reached only through a break, which makes this pass the last.
                        done = true;
                    } catch (InvalidMessageException ex) {
                        // A parse error keeps its type and gains the partial Item.
                        ex.a = item;
                        throw ex;
                    } catch (UninitializedMessageException f2) {
                        // UninitializedMessageException and IOException are both wrapped in
                        // InvalidMessageException, so callers get one type that carries the
                        // partial Item.
                        final InvalidMessageException ex = new InvalidMessageException(f2.getMessage());
                        ex.a = item;
                        throw ex;
                    } catch (IOException cause) {
                        final InvalidMessageException ex = new InvalidMessageException(cause);
                        ex.a = item;
                        throw ex;
                    }
                } catch (Throwable t) {
                    // Unknown fields read so far are attached before rethrowing, so the partial
                    // Item keeps them too.
                    item.c = unknownFields.c();
                    throw t;
                }
            }
            // On a normal end the unknown fields are attached once and the Item is returned.
            item.c = unknownFields.c();
            return item;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
