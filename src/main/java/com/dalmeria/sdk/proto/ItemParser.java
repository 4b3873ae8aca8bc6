/*
 * Decodes a DeviceInfo message from a CodedReader. Tags 8, 16, 24 and 32 are varint fields 1 to 4
 * read with input.j(), and tag 42 is length-delimited field 5 read with input.r(). Any other tag
 * goes to the unknown-field builder. Reading stops at tag 0 or when that builder declines a tag.
 * The finally block attaches unknown fields even when an exception ends the loop, so the partial
 * result carried by the exception has them too.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UninitializedMessageException;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

public final class ItemParser extends MessageParser {
    @Override
    public final Object a(
            CodedReader input,
            ExtensionRegistry extensionRegistry) {
        try {
            // Created before the loop so that every failure path can attach it to the exception.
            DeviceInfo result = new DeviceInfo();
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
                                // A repeated tag overwrites, so the last value in the input wins.
                                result.width_ = input.j();
                                break;
                            }
                            case 16: {
                                result.height_ = input.j();
                                break;
                            }
                            case 24: {
                                result.depth_ = input.j();
                                break;
                            }
                            case 32: {
                                result.flags_ = input.j();
                                break;
                            }
                            case 42: {
                                result.name_ = input.r();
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
                        // The partly filled result travels with the exception, and other failure
                        // types are wrapped into InvalidMessageException.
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
            // registry, so no throws clause is needed.
            throw rethrow(undeclared);
        }
    }

    /**
     * The unchecked cast to the erased T throws the original Throwable as is. The return type only
     * lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }
}
