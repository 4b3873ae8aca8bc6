/*
 * Decodes a ResultMessage2 with two fields. Tag 8 is varint field 1, read with input.f() into
 * resultCode_. Tag 18 is length-delimited field 2, read with input.r() into message_. Other tags
 * go to unknown fields until tag 0 arrives or the unknown-field builder declines one. The finally
 * block attaches those fields even when an exception ends the loop.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UninitializedMessageException;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

public final class TagParser extends MessageParser {
    @Override
    public final Object a(
            CodedReader input,
            ExtensionRegistry extensionRegistry) {
        try {
            ResultMessage2 result = new ResultMessage2();
            if (extensionRegistry == null) throw new NullPointerException();
            UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
            boolean done = false;
            try {
                while (!done) {
                    try {
                        int tag = input.s();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8: {
                                // Decoded with input.f(), not the j() that the other parsers use
                                // for varint fields. A repeated tag overwrites, so the last value
                                // wins.
                                result.resultCode_ = input.f();
                                break;
                            }
                            case 18: {
                                result.message_ = input.r();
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
                result.c = unknownFields.c();
            }
            return result;
        } catch (Throwable undeclared) {
            // Rethrows any Throwable unchanged, including the NullPointerException for a null
            // registry, without a throws clause.
            throw rethrow(undeclared);
        }
    }

    /**
     * The unchecked cast to the erased T throws the original Throwable as is. It never returns
     * normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }
}
