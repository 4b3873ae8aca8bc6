package com.dalmeria.sdk.proto2;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Logger;

/**
 * The output stream that generated messages write to, over the protobuf runtime's
 * CodedOutputStream; the static methods give the encoded sizes. Its instances are {@link s_2}.
 */
public abstract class u_2 {

    /** The stream's logger. */
    public static final Logger a = Logger.getLogger(u_2.class.getName());

    public final CodedOutputStream out;

    u_2(CodedOutputStream out) {
        this.out = out;
    }

    public static u_2 newInstance(byte[] buffer) {
        return new s_2(CodedOutputStream.newInstance(buffer));
    }

    public static u_2 newInstance(OutputStream stream) {
        return new s_2(CodedOutputStream.newInstance(stream));
    }

    public final void flush() throws t_2 {
        try {
            out.flush();
        } catch (IOException e) {
            throw new t_2(e);
        }
    }

    /** Writes field number and wire type. */
    public final void c(int fieldNumber, int wireType) throws t_2 {
        try {
            out.writeTag(fieldNumber, wireType);
        } catch (IOException e) {
            throw new t_2(e);
        }
    }

    /** Writes an int32 value without a tag. */
    public final void e(int value) throws t_2 {
        try {
            out.writeInt32NoTag(value);
        } catch (IOException e) {
            throw new t_2(e);
        }
    }

    /** Writes an unsigned varint without a tag (lengths, packed sizes). */
    public final void f(int value) throws t_2 {
        try {
            out.writeUInt32NoTag(value);
        } catch (IOException e) {
            throw new t_2(e);
        }
    }

    /** Writes an int64 value without a tag. */
    public final void c(long value) throws t_2 {
        try {
            out.writeInt64NoTag(value);
        } catch (IOException e) {
            throw new t_2(e);
        }
    }

    /** Writes a fixed32 value without a tag. */
    public final void d(int value) throws t_2 {
        try {
            out.writeFixed32NoTag(value);
        } catch (IOException e) {
            throw new t_2(e);
        }
    }

    /** Writes a length-delimited message field. */
    public final void b(int fieldNumber, c2_2 message) throws t_2 {
        try {
            out.writeTag(fieldNumber, 2);
            out.writeUInt32NoTag(message.b());
        } catch (IOException e) {
            throw new t_2(e);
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

    public static int a(int fieldNumber, o_2 value) {
        return CodedOutputStream.computeBytesSize(fieldNumber, value.bytes);
    }

    /** The size of a length-delimited message field. */
    public static int a(int fieldNumber, c2_2 message) {
        int size = message.b();
        return CodedOutputStream.computeTagSize(fieldNumber) + CodedOutputStream.computeUInt32SizeNoTag(size) + size;
    }

}
