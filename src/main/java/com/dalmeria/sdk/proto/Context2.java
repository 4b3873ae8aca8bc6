/*
 * Represents a message with two int fields, x as field 1 and y as field 2, plus any unknown
 * fields. The parsing constructor reads tags from a CodedReader until the input ends, sets x and y
 * from their varints and hands every other tag to an UnknownFieldSetBuilder. writeTo and
 * getSerializedSize then emit or measure the same fields, skipping zeros and putting unknown
 * fields last. Size, hash and initialization state are cached after first use.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.UninitializedMessageException;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.ProtoWriteException;
import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.hash.FieldHash;

import java.io.IOException;

public final class Context2 extends com.dalmeria.sdk.proto2.ReportBase {
    /**
     * Shared empty instance built in the static block; toBuilder compares against it, and
     * DEFAULT_INSTANCE at the end of the class copies it once the block has run.
     */
    public final static Context2 defaultInstance;

    public final static AdInfoBuilder parser;

    public int x;

    public int y;

    /**
     * -1 means not yet checked; isInitialized replaces it with 1 on first use.
     */
    public byte memoizedIsInitialized = -1;

    static {
        defaultInstance = new Context2();
        parser = new AdInfoBuilder();
    }

    public Context2() {

    }

    public Context2(SizeBuilder builder2) {
        super(builder2);
    }

    /**
     * Every failure leaves as an InvalidMessageException carrying this partly filled message as
     * unfinishedMessage, with the unknown fields read up to that point already stored.
     */
    public Context2(CodedReader input, ExtensionRegistry extensionRegistry) throws InvalidMessageException {
        try {
            // Dereferences the registry only so that a null one throws NullPointerException; the
            // registry is otherwise unused here.
            extensionRegistry.getClass();
            UnknownFieldSetBuilder builder2 = new UnknownFieldSetBuilder();

            int done = 0;
            while (done == 0) {
                try {
                    try {
                        // Keeps the catch below legal for an exception the reader throws undeclared.
                        if (false) {
                            throw (InvalidMessageException) null;
                        }
                        // A tag of 0 means the input is exhausted and ends the loop.
                        int tag = input.readTag();
                        if (tag != 0) {
                            // Tag 8 is field 1 with wire type 0, that is (1 << 3) | 0, and tag 16
                            // is field 2 with wire type 0, (2 << 3) | 0. If a tag repeats, the
                            // later value overwrites the earlier one.
                            if (tag == 8) {
                                this.x = input.readInt();
                                continue;
                            }

                            if (tag == 16) {
                                this.y = input.readInt();
                                continue;
                            }

                            // Any other tag is kept as an unknown field. If mergeFieldFrom returns
                            // false, the loop stops just as it does at the end of input.
                            if (builder2.mergeFieldFrom(tag, input)) {
                                continue;
                            }
                        }
                        done = 1;
                    } catch (InvalidMessageException parseException) {
                        parseException.unfinishedMessage = this;
                        throw parseException;
                    } catch (UninitializedMessageException malformedInputException) {
                        // Other reader failures are rewrapped as InvalidMessageException so
                        // callers see one exception type, each tagged with this partial message.
                        InvalidMessageException parseException = new InvalidMessageException(malformedInputException.getMessage());
                        parseException.unfinishedMessage = this;
                        throw parseException;
                    } catch (IOException ioException) {
                        InvalidMessageException parseException = new InvalidMessageException(ioException);
                        parseException.unfinishedMessage = this;
                        throw parseException;
                    }
                } catch (Throwable e) {
                    // Stores the unknown fields gathered so far before rethrowing, so the
                    // unfinished message attached above keeps them.
                    this.unknownFields = builder2.build();
                    throw e;
                }
            }
            this.unknownFields = builder2.build();
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original throwable unchanged, letting checked exceptions
            // pass even though only InvalidMessageException is declared.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final SizeBuilder newBuilderForType() {
        defaultInstance.getClass();
        return new SizeBuilder();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    @Override
    public final FieldAccessorTable getFieldAccessorTable() {
        return Descriptors.context2Table.initAccessors(Context2.class, SizeBuilder.class);
    }

    @Override
    public final void writeTo(CodedWriter outputWriter) throws ProtoWriteException {
        CodedWriter writer;

        // Zero values are skipped, so x = 0 and y = 0 write only the unknown fields. For x = 3 the
        // bytes are 8 and then 3.
        if (this.x != 0) {
            int value = this.x;
            writer = outputWriter;
            ((CodedWriter) writer).writeTag(1, 0);
            ((CodedWriter) writer).writeInt(value);
        }

        if (this.y != 0) {
            int value2 = this.y;
            writer = outputWriter;
            ((CodedWriter) writer).writeTag(2, 0);
            ((CodedWriter) writer).writeInt(value2);
        }

        this.unknownFields.writeTo(outputWriter);
    }

    @Override
    public final int getSerializedSize() {
        int i;

        // -1 marks a size not yet computed; after the first call the cached total is returned
        // unchanged.
        i = this.memoizedSize;
        if (i != -1) {
            return i;
        }

        i = this.x;
        int size = 0;
        if (i != 0) {
            size += CodedWriter.computeIntSize(1, i);
        }
        i = this.y;
        if (i != 0) {
            size += CodedWriter.computeIntSize(2, i);
        }

        // Unknown fields are counted too, matching their output at the end of writeTo.
        this.memoizedSize = size = this.unknownFields.getSerializedSize() + size;
        return size;
    }

    @Override
    public final SizeBuilder toBuilder() {
        // The default instance has nothing to copy, so it gets an empty builder without a merge.
        if (this == defaultInstance) {
            return new SizeBuilder();
        }
        return new SizeBuilder().mergeFrom(this);
    }

    @Override
    public final boolean isInitialized() {
        // No field is checked, so the first call caches 1 and every later call returns true.
        byte initialized = this.memoizedIsInitialized;
        if (initialized == 1) {
            return true;
        } else if (initialized == 0) {
            return false;
        } else {
            this.memoizedIsInitialized = 1;
            return true;
        }
    }

    @Override
    public final BaseResponse getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof Context2)) {
            // An object of another type goes to ReportBase.equals rather than being rejected here.
            return super.equals(object);
        }

        Context2 context2 = (Context2) object;
        if (this.x != context2.x) {
            return false;
        }

        if (this.y != context2.y) {
            return false;
        }
        // Equal x and y are not enough; the unknown fields must also match.
        if (this.unknownFields.equals(context2.unknownFields)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // 0 means not yet computed, so a hash that works out to 0 is recomputed each time.
        int hash = this.memoizedHashCode;
        if (hash != 0) {
            return hash;
        }

        // x passes through FieldHash.mix, while y is added directly and the sum is multiplied by
        // 29. For the same x, two values of y that differ by one give hashes that differ by 29
        // before the unknown-field hash is added.
        int combined = (FieldHash.mix(FieldHash.mix(Descriptors.context2Descriptor, 779, 37, 1, 53), this.x, 37, 2, 53) + this.y) * 29;
        return this.memoizedHashCode = this.unknownFields.hashCode() + combined;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Assigned after the static block, so it holds the same object as defaultInstance.
     */
    public static final Context2 DEFAULT_INSTANCE = defaultInstance;
}
