/*
 * Decodes a PackedIntMessage. Tag 8 sets field 1 (code) and tag 24 sets field 3 (total). Field 2
 * collects integers into an IntArrayList whether they arrive one per tag (16, varint) or packed in
 * a length-delimited block (18). Both encodings append to the same list in wire order. The finally
 * block clears flag a on a list this parse created and attaches the unknown fields, whether the
 * loop ends normally or by an exception.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UninitializedMessageException;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.IntArrayList;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

public final class RecordParser5 extends MessageParser {
    @Override
    public final Object a(
            CodedReader input,
            ExtensionRegistry extensionRegistry) {
        try {
            PackedIntMessage result = new PackedIntMessage();
            if (extensionRegistry == null) throw new NullPointerException();
            UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
            boolean done = false;
            // Tracks whether this parse has created result.values, so tags 16 and 18 share one
            // list and the finally block only touches that list.
            boolean valuesCreated = false;

            try {
                while (!done) {
                    try {
                        int tag = input.s();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8: {

                                result.code = input.j();
                                break;
                            }
                            case 16: {
                                if (!valuesCreated) {
                                    result.values = new IntArrayList();
                                    valuesCreated = true;
                                }
                                result.values.b(input.j());
                                break;
                            }
                            case 18: {
                                // packed encoding of the repeated field
                                int length = input.l();
                                int limit = input.c(length);
                                // A block that is empty from the start creates no list and leaves
                                // values untouched.
                                if (!valuesCreated && input.b() > 0) {
                                    result.values = new IntArrayList();
                                    valuesCreated = true;
                                }
                                while (input.b() > 0) {
                                    result.values.b(input.j());
                                }
                                // Restores the outer limit saved above. It must come after the
                                // loop, or the tags that follow would still be bounded by the
                                // block's end.
                                input.b(limit);
                                break;
                            }
                            case 24: {

                                result.total = input.j();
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
                        // Any failure carries the partly filled result in field a of the InvalidMessageException
                        // thrown.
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
                // Only a list that this parse created has flag a cleared.
                if (valuesCreated) {
                    result.values.a = false;
                }
                result.c = unknownFields.c();
            }
            return result;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }
}
