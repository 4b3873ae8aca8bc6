package com.dalmeria.sdk.proto2;

import java.io.IOException;
import java.io.InputStream;

/** Parses one message type from a stream. */
public abstract class MessageParser {

    /** Reads the fields of one message until the end of input (tag 0). */
    public abstract Object a(CodedReader input, ExtensionRegistry registry) throws IOException;

    /** The readable dialect's name of the reading step. */
    public Object parsePartialFrom(CodedReader input, ExtensionRegistry registry) throws IOException {
        return a(input, registry);
    }

    /** Parses a whole message from bytes. */
    public Object a(byte[] bytes) throws InvalidMessageException {
        return parseFrom(CodedReader.newInstance(bytes));
    }

    /** Parses a whole message from a stream. */
    public Object a(InputStream stream) throws InvalidMessageException {
        return parseFrom(CodedReader.newInstance(stream));
    }

    Object parseFrom(CodedReader input) throws InvalidMessageException {
        try {
            Object message = a(input, ExtensionRegistry.EMPTY);
            input.in.checkLastTagWas(0);
            return message;
        } catch (InvalidMessageException e) {
            throw e;
        } catch (IOException e) {
            throw new InvalidMessageException(e);
        }
    }

}
