/*
 * Holds code, a packed list of ints and total. b() computes the encoded size and also stores the
 * packed payload length in valuesMemoizedSerializedSize, which a(CodedWriter) needs for its length
 * prefix, so a(output) calls b() first. Sizes and hashes are cached in the inherited b and a
 * fields. f() gives a PageBatchBuilder seeded with this message unless it is the default instance,
 * and i() gives an empty one.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.GeneratedMessage;
import com.dalmeria.sdk.proto2.IntArrayList;
import com.dalmeria.sdk.proto2.a_2;
import com.dalmeria.sdk.proto2.b2_2;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto2.CodedWriterImpl;
import com.dalmeria.sdk.proto2.ProtoWriteException;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.dalmeria.sdk.hash.FieldHash;

import java.util.logging.Logger;

/**
 * Message with varint field 1 (code), packed repeated int field 2 (values) and varint field 3
 * (total). Zero values and an empty list are not written.
 */
public final class PackedIntMessage extends GeneratedMessage {
    public static final PackedIntMessage DEFAULT_INSTANCE;
    public static final RecordParser5 PARSER;
    public int code;
    public int total;
    /**
     * The no-arg constructor starts it as the shared IntArrayList.d; c is its element count and b
     * its backing array.
     */
    public IntArrayList values;
    /**
     * Byte length of the packed elements without the tag or length prefix. It is -1 until b()
     * runs.
     */
    public int valuesMemoizedSerializedSize;
    public byte memoizedIsInitialized;

    public PackedIntMessage() {
        this.valuesMemoizedSerializedSize = -1;
        this.memoizedIsInitialized = -1;
        this.values = IntArrayList.d;
    }

    public PackedIntMessage(final PageBatchBuilder builder) {
        super(builder);
        this.valuesMemoizedSerializedSize = -1;
        this.memoizedIsInitialized = -1;
    }

    @Override
    public final UnknownFieldSet a() {
        return this.c;
    }

    @Override
    public final void a(final CodedWriter output) throws ProtoWriteException {
        // Called for its side effect of filling valuesMemoizedSerializedSize, which the length
        // prefix below uses.
        b();
        final int code = this.code;
        if (code != 0) {
            final CodedWriterImpl encoder = (CodedWriterImpl) output;
            encoder.c(1, 0);
            encoder.e(code);
        }
        // Packed field 2: tag, then the byte length computed by b()
        if (this.values.c > 0) {
            output.f(18);
            output.f(this.valuesMemoizedSerializedSize);
        }
        // The elements follow the prefix as bare varints; an empty list writes nothing at all for
        // field 2.
        int index = 0;
        while (true) {
            final IntArrayList values = this.values;
            if (index >= values.c) {
                break;
            }
            values.c(index);
            output.e(values.b[index]);
            index++;
        }
        final int total = this.total;
        if (total != 0) {
            final CodedWriterImpl encoder = (CodedWriterImpl) output;
            encoder.c(3, 0);
            encoder.e(total);
        }
        this.c.a(output);
    }

    @Override
    public final int b() {
        final int b = this.b;
        if (b != -1) {
            return b;
        }
        final int code = this.code;
        int index = 0;
        // Field 1 adds to the size only when code is non-zero.
        final int codeSize = code != 0 ? CodedWriter.a(1, code) : 0;
        int dataSize = 0;
        IntArrayList values;
        int elementSize;
        while (true) {
            values = this.values;
            final int count = values.c;
            // Negative values always take ten bytes
            elementSize = 10;
            if (index >= count) {
                break;
            }
            values.c(index);
            final int value = values.b[index];
            // Non-negative values are sized by CodedWriter.c; a negative value keeps elementSize
            // at 10. Example: values {-1, -2} give a dataSize of 20.
            if (value >= 0) {
                elementSize = CodedWriter.c(value);
            } else {
                final Logger logger = CodedWriter.a;
            }
            dataSize += elementSize;
            index++;
        }
        int size = codeSize + dataSize;
        // A non-empty list adds one byte for the tag, plus the size of the length prefix, and
        // elementSize is reused for that prefix size. Example: a dataSize of 20 adds 1 +
        // CodedWriter.c(20).
        if (!values.isEmpty()) {
            final int withTag = size + 1;
            if (dataSize >= 0) {
                elementSize = CodedWriter.c(dataSize);
            } else {
                final Logger logger = CodedWriter.a;
            }
            size = withTag + elementSize;
        }
        // Set only on the uncached path, so a(output) relies on a b() call made for the current
        // contents.
        this.valuesMemoizedSerializedSize = dataSize;
        final int total = this.total;
        final int result = total != 0 ? size + CodedWriter.a(3, total) : size;
        return this.b = this.c.b() + result;
    }

    @Override
    public final boolean d() {
        final byte memoizedIsInitialized = this.memoizedIsInitialized;
        if (memoizedIsInitialized == 1) {
            return true;
        }
        if (memoizedIsInitialized == 0) {
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final FieldAccessorTable l() {
        return Descriptors.PACKED_INT_MESSAGE_TABLE.a(PackedIntMessage.class, PageBatchBuilder.class);
    }

    @Override
    public final b2_2 f() {
        if (this == PackedIntMessage.DEFAULT_INSTANCE) {
            return new PageBatchBuilder();
        }
        return new PageBatchBuilder().mergeFrom(this);
    }

    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof PackedIntMessage)) {
            return super.equals(o);
        }
        final PackedIntMessage packedIntMessage = (PackedIntMessage) o;
        // Equal only when code, the list, total and the unknown fields all match.
        return this.code == packedIntMessage.code && this.values.equals(packedIntMessage.values) && this.total == packedIntMessage.total && this.c.equals(packedIntMessage.c);
    }

    @Override
    public final int hashCode() {
        final int a = this.a;
        if (a != 0) {
            return a;
        }
        // The list is folded into the hash only when it is non-empty.
        final int withCode = FieldHash.mix(Descriptors.PACKED_INT_MESSAGE_DESCRIPTOR, 779, 37, 1, 53) + this.code;
        final IntArrayList values = this.values;
        final int withTotal = (FieldHash.mix(values.c > 0 ? FieldHash.mix(withCode, 37, 2, 53) + values.hashCode() : withCode, 37, 3,
                53) + this.total) * 29;
        return this.a = this.c.hashCode() + withTotal;
    }

    /**
     * Unlike f(), always returns an empty builder, whatever this instance holds.
     */
    @Override
    public final a_2 i() {
        return new PageBatchBuilder();
    }

    @Override
    public final c_2 e() {
        return PackedIntMessage.DEFAULT_INSTANCE;
    }

    static {
        DEFAULT_INSTANCE = new PackedIntMessage();
        PARSER = new RecordParser5();
    }
}
