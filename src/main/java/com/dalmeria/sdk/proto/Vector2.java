/*
 * Holds a message with two int32 fields, width as field 1 and height as field 2, plus any unknown
 * fields read alongside them. The reader constructor parses the wire form, while writeTo and
 * getSerializedSize produce and measure it, skipping fields equal to 0. equals and hashCode
 * compare both fields and the unknown fields. The serialized size, the hash and the initialized
 * flag are each cached on first use, so the public fields must not change after any of these has
 * been called. Builders come from toBuilder and newBuilderForType, and a shared Pair2Parser is
 * exposed under two names.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.hash.FieldHash;
import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.CodedWriterImpl;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.UninitializedMessageException;
import com.dalmeria.sdk.proto2.ProtoWriteException;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.UnknownFieldSet;

import java.io.IOException;

public final class Vector2 extends ReportBase {
    /**
     * Shared empty message with both fields 0; toBuilder checks for it by identity.
     */
    public static final Vector2 defaultInstance = new Vector2();
    public static final Pair2Parser paramMessageParser = new Pair2Parser();
    /**
     * Same object as paramMessageParser, under a second name.
     */
    public static final Pair2Parser parser = paramMessageParser;

    public int width;
    public int height;

    /**
     * Parses fields into this object; a repeated tag overwrites the earlier value, and any
     * exception carries this partly filled object.
     */
    public Vector2(CodedReader input, ExtensionRegistry extensionRegistry) {
        try {
            extensionRegistry.getClass();
            UnknownFieldSetBuilder unknownFieldsBuilder = new UnknownFieldSetBuilder();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        // lets the catch below compile; the reader throws this exception without declaring it
                        if (false) {
                            throw (InvalidMessageException) null;
                        }
                        int tag = input.readTag();
                        // Example: tag 8 is field 1 with wire type 0 (varint), tag 16 is field 2,
                        // and tag 0 stops the loop.
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            this.width = input.readInt32();
                        } else if (tag == 16) {
                            this.height = input.readInt32();
                        } else if (!unknownFieldsBuilder.parseField(tag, input)) {
                            done = true;
                        }
                    } catch (InvalidMessageException e) {
                        e.unfinishedMessage = this;
                        throw e;
                    } catch (UninitializedMessageException e) {
                        InvalidMessageException wrapped = new InvalidMessageException(e.getMessage());
                        wrapped.unfinishedMessage = this;
                        throw wrapped;
                    } catch (IOException e) {
                        InvalidMessageException wrapped = new InvalidMessageException(e);
                        wrapped.unfinishedMessage = this;
                        throw wrapped;
                    }
                } catch (Throwable th) {
                    // Unknown fields are set even when parsing fails, so the object attached to
                    // the exception includes those read before the failure.
                    this.unknownFields = unknownFieldsBuilder.build();
                    throw th;
                }
            }
            this.unknownFields = unknownFieldsBuilder.build();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    @Override
    public final void writeTo(CodedWriter out) throws ProtoWriteException {
        int width = this.width;
        // Zero is the default and is not written; for example, width 5 writes tag byte 8 and then
        // varint 5, two bytes in all.
        if (width != 0) {
            // Assumes the writer is a CodedWriterImpl; any other CodedWriter fails here with
            // ClassCastException, but only when the field is nonzero.
            CodedWriterImpl output = (CodedWriterImpl) out;
            output.writeTag(1, 0);
            output.writeInt32NoTag(width);
        }
        int height = this.height;
        if (height != 0) {
            CodedWriterImpl output = (CodedWriterImpl) out;
            output.writeTag(2, 0);
            output.writeInt32NoTag(height);
        }
        // Unknown fields are written last, after the known fields in field-number order.
        this.unknownFields.writeTo(out);
    }

    @Override
    public final int getSerializedSize() {
        // -1 marks a size not yet computed.
        int memoized = this.memoizedSize;
        if (memoized != -1) {
            return memoized;
        }
        // Example: width 5 and height 300 give 2 + 3 = 5 bytes plus whatever the unknown fields
        // add, since 300 needs a two-byte varint.
        int size = this.width != 0 ? 0 + CodedWriter.computeInt32Size(1, this.width) : 0;
        if (this.height != 0) {
            size += CodedWriter.computeInt32Size(2, this.height);
        }
        int serializedSize = size + this.unknownFields.getSerializedSize();
        this.memoizedSize = serializedSize;
        return serializedSize;
    }

    /**
     * -1 means not yet checked, 0 false and 1 true; with no required fields, the first call sets
     * 1.
     */
    public byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        byte b = this.memoizedIsInitialized;
        if (b == 1) {
            return true;
        }
        if (b == 0) {
            return false;
        }
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    @Override
    public final BaseResponse getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Objects that are not a Vector2 are left to ReportBase.equals.
        if (!(obj instanceof Vector2)) {
            return super.equals(obj);
        }
        Vector2 other = (Vector2) obj;
        if (this.width != other.width) {
            return false;
        }
        // Both fields and the unknown fields must match; width is checked first as an early exit.
        if (this.height == other.height && this.unknownFields.equals(other.unknownFields)) {
            return true;
        }
        return false;
    }

    @Override
    public final PairMessageBuilder toBuilder() {
        // The default instance has nothing to copy, so it gets an empty builder without a merge.
        if (this == defaultInstance) {
            return new PairMessageBuilder();
        }
        return new PairMessageBuilder().mergePairMessage(this);
    }

    @Override
    public final int hashCode() {
        int memoized = this.memoizedHashCode;
        // 0 doubles as not yet computed, so a hash that really comes out as 0 is recomputed on
        // every call.
        if (memoized != 0) {
            return memoized;
        }
        // Folds the descriptor and then width through FieldHash.mix with fixed constants, adds
        // height and multiplies by 29; the unknown-field hash is added afterwards.
        int fieldsHash = (FieldHash.mix(FieldHash.mix(Descriptors.vector2Descriptor, 779, 37, 1, 53), this.width, 37, 2, 53) + this.height) * 29;
        int hashCode = this.unknownFields.hashCode() + fieldsHash;
        this.memoizedHashCode = hashCode;
        return hashCode;
    }

    @Override
    public final PairMessageBuilder newBuilderForType() {
        defaultInstance.getClass();
        return new PairMessageBuilder();
    }

    public Vector2() {
    }

    /**
     * Only hands the builder to ReportBase; width and height stay 0 unless the caller assigns
     * them.
     */
    public Vector2(PairMessageBuilder builder) {
        super(builder);
    }

    @Override
    public final FieldAccessorTable internalGetFieldAccessTable() {
        // Binds the shared accessor table to this message class and its builder class for
        // reflective field access.
        return Descriptors.vector2Accessors.withMessageClasses(Vector2.class, PairMessageBuilder.class);
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Static fields initialise in textual order, so this holds the same object as defaultInstance.
     */
    public static final Vector2 DEFAULT_INSTANCE = defaultInstance;
}
