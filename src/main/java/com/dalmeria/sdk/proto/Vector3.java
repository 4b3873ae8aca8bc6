/*
 * Holds a message with three int32 fields, width, height and depth as fields 1 to 3, plus any
 * unknown fields read with them. The reader constructor parses the wire form, writeTo and
 * getSerializedSize emit and measure it while skipping zero fields, and equals and hashCode
 * compare all three fields and the unknown fields. Size, hash and initialized flag are cached on
 * first use, so the fields must not change after that. Vector3Builder instances come from
 * toBuilder, newBuilderForType and f, and parseFrom reads a message from bytes through the shared
 * LegacyParser.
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
import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.UnknownFieldSet;

import java.io.IOException;

public final class Vector3 extends ReportBase {
    /**
     * Shared empty message with all fields 0; toBuilder recognises it by identity.
     */
    public static final Vector3 defaultInstance = new Vector3();
    public static final LegacyParser paramMessageParser = new LegacyParser();

    /**
     * Fields 1, 2 and 3 on the wire, carried by tags 8, 16 and 24, all varints.
     */
    public int width;
    public int height;
    public int depth;

    /**
     * Parses into this object; a repeated tag overwrites the earlier value, and a failure carries
     * this partly filled object in the exception.
     */
    public Vector3(CodedReader input, ExtensionRegistry extensionRegistry) {
        try {
            // A null registry throws NullPointerException before reading starts.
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
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            this.width = input.readInt32();
                        } else if (tag == 16) {
                            this.height = input.readInt32();
                        } else if (tag == 24) {
                            this.depth = input.readInt32();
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
                    // Unknown fields are attached before the exception leaves, so the partial
                    // object includes them.
                    this.unknownFields = unknownFieldsBuilder.build();
                    throw th;
                }
            }
            this.unknownFields = unknownFieldsBuilder.build();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Returns the same parser that parseFrom uses.
     */
    public static LegacyParser getParser() {
        return paramMessageParser;
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    @Override
    public final void writeTo(CodedWriter out) throws ProtoWriteException {
        int width = this.width;
        if (width != 0) {
            // Requires a CodedWriterImpl; another writer type fails with ClassCastException once a
            // nonzero field is reached.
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
        int depth = this.depth;
        if (depth != 0) {
            CodedWriterImpl output = (CodedWriterImpl) out;
            output.writeTag(3, 0);
            output.writeInt32NoTag(depth);
        }
        // Unknown fields follow the known ones.
        this.unknownFields.writeTo(out);
    }

    @Override
    public final int getSerializedSize() {
        // -1 means the size has not been computed yet.
        int memoized = this.memoizedSize;
        if (memoized != -1) {
            return memoized;
        }
        int size = this.width != 0 ? CodedWriter.computeInt32Size(1, this.width) : 0;
        if (this.height != 0) {
            size += CodedWriter.computeInt32Size(2, this.height);
        }
        int depth = this.depth;
        // Example: width 1, height 0 and depth 300 give 2 + 3 = 5 bytes before the unknown fields;
        // height adds nothing because it is 0.
        int fieldsSize = depth != 0 ? size + CodedWriter.computeInt32Size(3, depth) : size;
        int serializedSize = this.unknownFields.getSerializedSize() + fieldsSize;
        this.memoizedSize = serializedSize;
        return serializedSize;
    }

    /**
     * -1 means unchecked, 0 false and 1 true; the first call always settles on 1 because there are
     * no required fields.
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
        // Objects that are not a Vector3 go to ReportBase.equals.
        if (!(obj instanceof Vector3)) {
            return super.equals(obj);
        }
        Vector3 other = (Vector3) obj;
        if (this.width != other.width) {
            return false;
        }
        // All three fields and the unknown fields must match for equality.
        if (this.height == other.height && this.depth == other.depth && this.unknownFields.equals(other.unknownFields)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // 0 also means not yet computed, so a true hash of 0 is recomputed each time.
        int memoized = this.memoizedHashCode;
        if (memoized != 0) {
            return memoized;
        }
        // Chains FieldHash.mix over the descriptor, width and height with fixed constants, then
        // adds depth and multiplies by 29 before the unknown-field hash is added.
        int fieldsHash = (FieldHash.mix(FieldHash.mix(FieldHash.mix(Descriptors.vector3Descriptor, 779, 37, 1, 53),
                this.width, 37, 2, 53), this.height, 37, 3, 53) + this.depth) * 29;
        int hashCode = this.unknownFields.hashCode() + fieldsHash;
        this.memoizedHashCode = hashCode;
        return hashCode;
    }

    @Override
    public final GeneratedBuilder newBuilderForType() {
        // Goes through toBuilder on the default instance, which takes the identity branch and
        // returns an empty Vector3Builder.
        return defaultInstance.toBuilder();
    }

    @Override
    public final Vector3Builder toBuilder() {
        if (this == defaultInstance) {
            return new Vector3Builder();
        }
        // Copies the nonzero fields and the unknown fields into a new builder.
        return new Vector3Builder().mergeFrom(this);
    }

    public Vector3() {
    }

    /**
     * Fields are not copied here; Vector3Builder assigns width, height and depth right after this
     * call.
     */
    public Vector3(Vector3Builder builder) {
        super(builder);
    }

    @Override
    public final FieldAccessorTable internalGetFieldAccessTable() {
        return Descriptors.vector3Accessors.withMessageClasses(Vector3.class, Vector3Builder.class);
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Static fields initialise in textual order, so this refers to the same object as
     * defaultInstance.
     */
    public static final Vector3 DEFAULT_INSTANCE = defaultInstance;

    public static Vector3 parseFrom(byte[] data) throws java.io.IOException {
        // Casts whatever the shared parser returns for these bytes to Vector3; an IOException
        // propagates to the caller.
        return (Vector3) paramMessageParser.a(data);
    }

    @Override
    public final Vector3Builder f() {
        return toBuilder();
    }
}
