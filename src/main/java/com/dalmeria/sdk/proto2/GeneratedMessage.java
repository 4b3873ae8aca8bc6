package com.dalmeria.sdk.proto2;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * The base of the generated messages: the memoized hash ({@link #a}) and size ({@link #b}) and the
 * unknown fields ({@link #c}).
 */
public abstract class GeneratedMessage implements BaseResponse {

    public int a;

    public int b = -1;

    public UnknownFieldSet c;

    protected GeneratedMessage() {
        this.c = UnknownFieldSet.b;
    }

    protected GeneratedMessage(z1 builder) {
        this.c = builder instanceof GeneratedBuilder ? ((GeneratedBuilder) builder).unknownFields : builder.b;
    }

    public abstract UnknownFieldSet a();

    // The readable dialect's names of the steps below (callers of either dialect meet here).

    public boolean isInitialized() {
        return d();
    }

    public int getSerializedSize() {
        return b();
    }

    public void writeTo(CodedWriter output) throws IOException {
        a(output);
    }

    public BaseResponse getDefaultInstanceForType() {
        return (BaseResponse) e();
    }

    public z1 newBuilderForType() {
        return (z1) i();
    }

    public z1 toBuilder() {
        return (z1) f();
    }

    public abstract FieldAccessorTable l();

    /** A new builder holding this message's fields. */
    public abstract b2_2 f();

    /** A new empty builder. */
    public abstract b2_2 i();

    /** The encoded message. */
    public final byte[] toByteArray() {
        byte[] bytes = new byte[b()];
        try {
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            a(new CodedWriterImpl(out));
            out.checkNoSpaceLeft();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes;
    }

    /** A modifiable copy of a repeated int field's values. */
    public static IntArrayList a(IntArrayList values) {
        return values.copy();
    }

    /** Whether a string field (String or bytes) is empty, so that it is left out. */
    public static boolean b(Object value) {
        return value instanceof String ? ((String) value).isEmpty() : ((ProtoBytes) value).size() == 0;
    }

    /** Writes a string field (String or bytes). */
    public static void a(CodedWriter output, int fieldNumber, Object value) throws ProtoWriteException {
        try {
            if (value instanceof String) {
                output.out.writeString(fieldNumber, (String) value);
            } else {
                output.out.writeBytes(fieldNumber, ((ProtoBytes) value).bytes);
            }
        } catch (IOException e) {
            throw new ProtoWriteException(e);
        }
    }

    /** The size of a string field (String or bytes). */
    public static int a(int fieldNumber, Object value) {
        return value instanceof String
                ? CodedOutputStream.computeStringSize(fieldNumber, (String) value)
                : CodedOutputStream.computeBytesSize(fieldNumber, ((ProtoBytes) value).bytes);
    }

}
