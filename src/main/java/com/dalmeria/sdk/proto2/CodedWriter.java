package com.dalmeria.sdk.proto2;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Logger;

/**
 * The output stream that generated messages write to, over the protobuf runtime's
 * CodedOutputStream; the static methods give the encoded sizes. Its instances are {@link CodedWriterImpl}.
 */
public abstract class CodedWriter {

    /** The stream's logger. */
    public static final Logger a = Logger.getLogger(CodedWriter.class.getName());

    public final CodedOutputStream out;

    CodedWriter(CodedOutputStream out) {
        this.out = out;
    }

    public static CodedWriter newInstance(byte[] buffer) {
        return new CodedWriterImpl(CodedOutputStream.newInstance(buffer));
    }

    public static CodedWriter newInstance(OutputStream stream) {
        return new CodedWriterImpl(CodedOutputStream.newInstance(stream));
    }

    public final void flush() throws ProtoWriteException {
        try {
            out.flush();
        } catch (IOException e) {
            throw new ProtoWriteException(e);
        }
    }

    /** Writes field number and wire type. */
    public final void c(int fieldNumber, int wireType) throws ProtoWriteException {
        try {
            out.writeTag(fieldNumber, wireType);
        } catch (IOException e) {
            throw new ProtoWriteException(e);
        }
    }

    /** Writes an int32 value without a tag. */
    public final void e(int value) throws ProtoWriteException {
        try {
            out.writeInt32NoTag(value);
        } catch (IOException e) {
            throw new ProtoWriteException(e);
        }
    }

    /** Writes an unsigned varint without a tag (lengths, packed sizes). */
    public final void f(int value) throws ProtoWriteException {
        try {
            out.writeUInt32NoTag(value);
        } catch (IOException e) {
            throw new ProtoWriteException(e);
        }
    }

    /** Writes an int64 value without a tag. */
    public final void c(long value) throws ProtoWriteException {
        try {
            out.writeInt64NoTag(value);
        } catch (IOException e) {
            throw new ProtoWriteException(e);
        }
    }

    /** Writes a fixed32 value without a tag. */
    public final void d(int value) throws ProtoWriteException {
        try {
            out.writeFixed32NoTag(value);
        } catch (IOException e) {
            throw new ProtoWriteException(e);
        }
    }

    /** Writes a length-delimited message field. */
    public final void b(int fieldNumber, c2_2 message) throws ProtoWriteException {
        try {
            out.writeTag(fieldNumber, 2);
            out.writeUInt32NoTag(message.b());
        } catch (IOException e) {
            throw new ProtoWriteException(e);
        }
        message.a(this);
    }

    /** The size of a tag. */
    public static int b(int fieldNumber) {
        return CodedOutputStream.computeTagSize(fieldNumber);
    }

    /** The size of an unsigned varint. */
    public static int c(int value) {
        return CodedOutputStream.computeUInt32SizeNoTag(value);
    }

    /** The size of an int32 value without its tag. */
    public static int a(int value) {
        return CodedOutputStream.computeInt32SizeNoTag(value);
    }

    /** The size of an int64 value without its tag. */
    public static int a(long value) {
        return CodedOutputStream.computeInt64SizeNoTag(value);
    }

    public static int a(int fieldNumber, int value) {
        return CodedOutputStream.computeInt32Size(fieldNumber, value);
    }

    public static int a(int fieldNumber, long value) {
        return CodedOutputStream.computeInt64Size(fieldNumber, value);
    }

    public static int a(int fieldNumber, boolean value) {
        return CodedOutputStream.computeBoolSize(fieldNumber, value);
    }

    public static int a(int fieldNumber, float value) {
        return CodedOutputStream.computeFloatSize(fieldNumber, value);
    }

    public static int a(int fieldNumber, double value) {
        return CodedOutputStream.computeDoubleSize(fieldNumber, value);
    }

    public static int a(int fieldNumber, String value) {
        return CodedOutputStream.computeStringSize(fieldNumber, value);
    }

    public static int a(int fieldNumber, ProtoBytes value) {
        return CodedOutputStream.computeBytesSize(fieldNumber, value.bytes);
    }

    /** The size of a length-delimited message field. */
    public static int a(int fieldNumber, c2_2 message) {
        int size = message.b();
        return CodedOutputStream.computeTagSize(fieldNumber) + CodedOutputStream.computeUInt32SizeNoTag(size) + size;
    }

    // The same writes and sizes under the readable names of the second generated-code dialect.

    public final void writeTag(int fieldNumber, int wireType) throws ProtoWriteException {
        c(fieldNumber, wireType);
    }

    public final void writeInt32NoTag(int value) throws ProtoWriteException {
        e(value);
    }

    public final void writeInt64NoTag(long value) throws ProtoWriteException {
        c(value);
    }

    public final void writeEnum(int fieldNumber, int value) throws ProtoWriteException {
        try {
            out.writeEnum(fieldNumber, value);
        } catch (IOException e) {
            throw new ProtoWriteException(e);
        }
    }

    public final void writeMessage(int fieldNumber, c2_2 message) throws ProtoWriteException {
        b(fieldNumber, message);
    }

    public static int computeInt32Size(int fieldNumber, int value) {
        return a(fieldNumber, value);
    }

    public static int computeIntSize(int fieldNumber, int value) {
        return a(fieldNumber, value);
    }

    public static int computeTagSize(int fieldNumber) {
        return b(fieldNumber);
    }

    public static int computeInt64SizeNoTag(long value) {
        return a(value);
    }

    public static int computeUInt64SizeNoTag(long value) {
        return CodedOutputStream.computeUInt64SizeNoTag(value);
    }

    public static int computeEnumSizeNoTag(int value) {
        return CodedOutputStream.computeEnumSizeNoTag(value);
    }

    public static int computeMessageSize(int fieldNumber, c2_2 message) {
        return a(fieldNumber, message);
    }

    public final void writeInt(int value) throws ProtoWriteException {
        e(value);
    }

    public final void writeUInt64NoTag(long value) throws ProtoWriteException {
        try {
            out.writeUInt64NoTag(value);
        } catch (IOException e) {
            throw new ProtoWriteException(e);
        }
    }

    public final void writeFixed64(long value) throws ProtoWriteException {
        try {
            out.writeFixed64NoTag(value);
        } catch (IOException e) {
            throw new ProtoWriteException(e);
        }
    }

    /** Writes an enum field: its number as a varint. */
    public final void b(int fieldNumber, int value) throws ProtoWriteException {
        writeEnum(fieldNumber, value);
    }

}
