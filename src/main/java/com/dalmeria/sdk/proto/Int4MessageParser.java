/*
 * Decodes an Int4Message from a CodedReader, reading tags until the input ends or an unrecognised
 * tag is refused. Recognised tags fill a value and its case, and other tags are collected into an
 * unknown-field set. On any failure, the partly filled message, with the unknown fields gathered
 * so far, is attached to the thrown InvalidMessageException. Callers such as Int4MessageBuilder
 * can then merge what was read.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UninitializedMessageException;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

public final class Int4MessageParser extends MessageParser {

    @Override
    public final Object a(CodedReader input, ExtensionRegistry registry) {
        try {
            Int4Message message = new Int4Message();
            // Calling getClass() on registry throws NullPointerException for a null registry
            // before any input is consumed.
            registry.getClass();
            UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        if (false) {
                            throw (InvalidMessageException) null;
                        }
                        int tag = input.s();
                        // Tag 0 ends parsing, and so does an unknown tag that unknownFields.a
                        // declines; both fall through to done = true.
                        if (tag != 0) {
                            // Each tag is the field number shifted left three bits with wire type
                            // 0 in the low bits: 8 is field 1, 16 field 2, 24 field 3 and 32 field
                            // 4.
                            if (tag == 8) {
                                message.valueOne = Integer.valueOf(input.j());
                                message.caseOne = 1;
                                continue;
                            }
                            if (tag == 16) {
                                message.valueTwo = Integer.valueOf(input.j());
                                message.caseTwo = 2;
                                continue;
                            }
                            if (tag == 24) {
                                message.valueThree = Integer.valueOf(input.j());
                                message.caseThree = 3;
                                continue;
                            }
                            if (tag == 32) {
                                message.valueFour = Integer.valueOf(input.j());
                                message.caseFour = 4;
                                continue;
                            }
                            if (unknownFields.a(tag, input)) {
                                continue;
                            }
                        }
                        done = true;
                    } catch (InvalidMessageException e) {
                        // Every failure path records the partial message in the exception's a
                        // field; UninitializedMessageException and IOException are rewrapped as
                        // InvalidMessageException, so callers catch a single type.
                        e.a = message;
                        throw e;
                    } catch (UninitializedMessageException e) {
                        InvalidMessageException wrapped = new InvalidMessageException(e.getMessage());
                        wrapped.a = message;
                        throw wrapped;
                    } catch (IOException e) {
                        InvalidMessageException wrapped = new InvalidMessageException(e);
                        wrapped.a = message;
                        throw wrapped;
                    }
                } catch (Throwable e) {
                    // Unknown fields collected so far are stored on the message even when
                    // throwing, so the partial message carries them.
                    message.c = unknownFields.c();
                    throw e;
                }
            }
            message.c = unknownFields.c();
            return message;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Throws the given exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
