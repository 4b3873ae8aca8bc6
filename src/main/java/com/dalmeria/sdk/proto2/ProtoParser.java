/*
 * Parses a ProtoNested from a CodedReader tag by tag. Repeated items are collected into a lazily
 * created list, every other tag goes to parseUnknownField, and the loop ends at tag 0 or when that
 * call reports an end. Whether parsing succeeds or fails, the finally block seals the message, so
 * a partial message attached to an exception is in the same finished state as a complete one.
 */
package com.dalmeria.sdk.proto2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/** Parser for {@link ProtoNested} messages. */
public final class ProtoParser extends AbstractProtoParser {

    @Override
    public final Object parse(CodedReader input, final ExtensionRegistry registry) {
        try {
            ProtoNested nested = new ProtoNested();
            // Throws NullPointerException at once when registry is null.
            registry.getClass();
            FieldSetBuilder unknownFields = new FieldSetBuilder();
            boolean done = false;
            boolean itemsCreated = false;
            try {
                while (!done) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        done = true;
                    } else if (tag == 7994) {
                        // field 999, length-delimited: one more repeated item
                        if (!itemsCreated) {
                            nested.items = new ArrayList<>();
                            itemsCreated = true;
                        }
                        nested.items.add(input.readMessage(ProtoItem.PARSER, registry));
                    } else if (!nested.parseUnknownField(input, unknownFields, registry, tag)) {
                        // A false result from parseUnknownField ends the message just as tag 0
                        // does.
                        done = true;
                    }
                }
            } catch (InvalidMessageException e) {
                e.unfinishedMessage = nested;
                throw e;
            } catch (ProtoMalformedException e) {
                // Every failure becomes an InvalidMessageException carrying the message read so
                // far.
                InvalidMessageException parseException = new InvalidMessageException(e.getMessage());
                parseException.unfinishedMessage = nested;
                throw parseException;
            } catch (IOException e) {
                InvalidMessageException parseException = new InvalidMessageException(e);
                parseException.unfinishedMessage = nested;
                throw parseException;
            } finally {
                if (itemsCreated) {
                    // The list is made unmodifiable only if an item was read; otherwise
                    // nested.items is not replaced here.
                    nested.items = Collections.unmodifiableList(nested.items);
                }
                nested.unknownFields = unknownFields.build();
                nested.extensions.makeImmutable();
            }
            return nested;
        } catch (Throwable thrown) {
            // Rethrows without wrapping, so callers receive the InvalidMessageException itself.
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
