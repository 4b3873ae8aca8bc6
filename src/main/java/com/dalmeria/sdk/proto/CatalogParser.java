/*
 * Decodes a ProfileInfo message from a CodedReader, storing each recognised field on a fresh
 * result object and reading tags until tag 0 or until the unknown-field builder declines one. Each
 * tag is the field number shifted left three bits plus the wire type. Tags 10 to 66 are therefore
 * length-delimited fields 1 to 8, 74 is repeated message field 9, 82 and 90 are fields 10 and 11,
 * 160 is varint field 20 and 170 is message field 21. The finally block finishes the result the
 * same way whether the loop ends normally or by an exception.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UninitializedMessageException;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public final class CatalogParser extends MessageParser {
    @Override
    public final Object a(
            CodedReader input,
            ExtensionRegistry extensionRegistry) {
        try {
            ProfileInfo result = new ProfileInfo();
            // A null registry fails here with NullPointerException before any input is read, and
            // it leaves through the outer catch unchanged.
            if (extensionRegistry == null) throw new NullPointerException();
            UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
            boolean done = false;
            // Records whether this parse has put its own ArrayList into items, so later field-9
            // entries append to it and the finally block only wraps that list.
            boolean itemsCreated = false;

            try {
                while (!done) {
                    try {
                        int tag = input.s();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10: {

                                // Scalar and string fields simply overwrite, so when a tag repeats
                                // in the input the last value read wins.
                                result.alias = input.r();
                                break;
                            }
                            case 18: {

                                result.label = input.r();
                                break;
                            }
                            case 26: {

                                result.region = input.r();
                                break;
                            }
                            case 34: {

                                result.token = input.r();
                                break;
                            }
                            case 42: {

                                result.path = input.r();
                                break;
                            }
                            case 50: {

                                result.host = input.r();
                                break;
                            }
                            case 58: {

                                result.origin = input.r();
                                break;
                            }
                            case 66: {

                                result.agent = input.r();
                                break;
                            }
                            case 74: {
                                // The first field-9 entry swaps in a new list, and later entries
                                // append in wire order. Each entry is decoded by Item.parser
                                // through input.a with the same registry.
                                if (!itemsCreated) {
                                    result.items = new ArrayList<>();
                                    itemsCreated = true;
                                }
                                result.items.add((Item) input.a(
                                        Item.parser,
                                        extensionRegistry));
                                break;
                            }
                            case 82: {

                                result.summary = input.r();
                                break;
                            }
                            case 90: {

                                result.note = input.r();
                                break;
                            }
                            case 160: {

                                result.count = input.j();
                                break;
                            }
                            case 170: {
                                // With no earlier attachment, the newly read message is kept as
                                // is. With an earlier one, a builder seeded from it takes the new
                                // message through mergeInt4Message and j() builds the value kept.
                                // An earlier DEFAULT_INSTANCE starts from an empty builder instead
                                // of being merged.
                                Int4Message attachment = result.attachment;
                                Int4MessageBuilder subBuilder;
                                if (attachment != null) {
                                    if (attachment == Int4Message.DEFAULT_INSTANCE) {
                                        subBuilder = new Int4MessageBuilder();
                                    } else {
                                        subBuilder = new Int4MessageBuilder().mergeInt4Message(attachment);
                                    }
                                } else {
                                    subBuilder = null;
                                }
                                result.attachment = (Int4Message) input.a(
                                        Int4Message.PARSER,
                                        extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeInt4Message(result.attachment);
                                    result.attachment = subBuilder.j();
                                }

                                break;
                            }
                            default: {
                                if (!unknownFields.a(tag, input)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    } catch (InvalidMessageException e) {
                        // Failures carry the partly filled result in field a, and UninitializedMessageException and
                        // IOException are wrapped into InvalidMessageException.
                        e.a = result;
                        throw e;
                    } catch (UninitializedMessageException e) {
                        InvalidMessageException exception = new InvalidMessageException(e.getMessage());
                        exception.a = result;
                        throw exception;
                    } catch (IOException e) {
                        InvalidMessageException exception = new InvalidMessageException(e);
                        exception.a = result;
                        throw exception;
                    }
                }
            } finally {
                // This runs after an exception too, so the partial result handed out through the
                // exception's field a also holds the read-only list.
                if (itemsCreated) {
                    result.items = Collections.unmodifiableList(result.items);
                }
                // Set even on failure, because the exception already points at this same object.
                result.c = unknownFields.c();
            }
            return result;
        } catch (Throwable undeclared) {
            // Every Throwable, including the InvalidMessageException built above, is rethrown
            // unchanged, so the method needs no throws clause.
            throw rethrow(undeclared);
        }
    }

    /**
     * The cast to the erased type variable T is unchecked, so the original Throwable is thrown as
     * is. The RuntimeException return type only lets callers write throw rethrow(e), and the
     * method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }
}
