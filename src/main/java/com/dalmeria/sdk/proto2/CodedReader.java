package com.dalmeria.sdk.proto2;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;
import java.io.InputStream;

/** The input stream that generated parsers read from, over the protobuf runtime's CodedInputStream. */
public class CodedReader {

    public final CodedInputStream in;

    public CodedReader(CodedInputStream in) {
        this.in = in;
    }

    public static CodedReader newInstance(byte[] bytes) {
        return new CodedReader(CodedInputStream.newInstance(bytes));
    }

    public static CodedReader newInstance(InputStream stream) {
        return new CodedReader(CodedInputStream.newInstance(stream));
    }

    /** The next tag, 0 at the end of the input. */
    public final int s() throws IOException {
        return in.readTag();
    }

    /** A UTF-8 string. */
    public final String r() throws IOException {
        return in.readStringRequireUtf8();
    }

    /** An int32 value. */
    public final int j() throws IOException {
        return in.readInt32();
    }

    /** An enum number. */
    public final int f() throws IOException {
        return in.readEnum();
    }

    /** An int64 value. */
    public final long u() throws IOException {
        return in.readInt64();
    }

    /** A float value. */
    public final float i() throws IOException {
        return in.readFloat();
    }

    /** A raw varint, such as a length. */
    public final int l() throws IOException {
        return in.readRawVarint32();
    }

    /** Bytes left before the current limit. */
    public final int b() {
        return in.getBytesUntilLimit();
    }

    /** Sets a limit length bytes ahead; returns the old limit. */
    public final int c(int length) throws InvalidMessageException {
        try {
            return in.pushLimit(length);
        } catch (IOException e) {
            throw new InvalidMessageException(e);
        }
    }

    /** Restores the limit that c returned. */
    public final void b(int oldLimit) {
        in.popLimit(oldLimit);
    }

    /** Reads a length-delimited message with the given parser. */
    public final Object a(MessageParser parser, ExtensionRegistry registry) throws IOException {
        int length = in.readRawVarint32();
        int oldLimit = in.pushLimit(length);
        Object message = parser.a(this, registry);
        in.checkLastTagWas(0);
        in.popLimit(oldLimit);
        return message;
    }

    // The same reads under the readable names of the second generated-code dialect.

    public final int readTag() throws IOException {
        return in.readTag();
    }

    public final String readString() throws IOException {
        return in.readStringRequireUtf8();
    }

    public final int readInt32() throws IOException {
        return in.readInt32();
    }

    public final int readInt() throws IOException {
        return in.readInt32();
    }

    public final long readInt64() throws IOException {
        return in.readInt64();
    }

    public final boolean readBool() throws IOException {
        return in.readBool();
    }

    public final int readEnum() throws IOException {
        return in.readEnum();
    }

    public final int readVarint() throws IOException {
        return in.readRawVarint32();
    }

    public final Object readMessage(MessageParser parser, ExtensionRegistry registry) throws IOException {
        return a(parser, registry);
    }

}
