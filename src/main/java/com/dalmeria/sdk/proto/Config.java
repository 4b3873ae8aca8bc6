/*
 * Config reads its four varint fields from a stream in the constructor that takes a CodedReader,
 * keeping any other tag in an unknown-field set stored in c. writeTo and getSerializedSize walk
 * the same fields in number order and then append or add c. The size is cached in memoizedSize
 * after the first call. RectBuilder builds and copies instances, and toBuilder and f both lead to
 * it.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * The session config: four ints, fields 1 to 4, under its builder's names: left is the track
 * senders' thread count, top the report uploaders', right the event uploaders', then bottom; zero
 * fields are left out.
 */
public final class Config extends ReportBase {

    /**
     * toBuilder checks for this exact object by identity, so its copy must stay the one shared
     * default.
     */
    public static final Config DEFAULT_INSTANCE = new Config();

    /**
     * Same object as DEFAULT_INSTANCE under a second name; PARSER and parser pair up the same way.
     */
    public static final Config defaultInstance = DEFAULT_INSTANCE;

    public static final ReportParser2 PARSER = new ReportParser2();

    public static final ReportParser2 parser = PARSER;

    public int left;

    public int top;

    public int right;

    public int bottom;

    public Config() {
    }

    public Config(RectBuilder builder) {
        super(builder);
    }

    /** Reads a Config from the input; a failure carries the fields read so far. */
    public Config(CodedReader input, ExtensionRegistry registry) throws InvalidMessageException {
        // Kept outside the try so the finally block can still store what was collected when
        // reading throws.
        UnknownFieldSetBuilder unknown = new UnknownFieldSetBuilder();
        try {
            for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
                // A tag packs the field number and the wire type as number << 3 | type. Here 8 is
                // field 1 with type 0, a varint, and 16, 24 and 32 are fields 2 to 4.
                if (tag == 8) {
                    left = input.readInt32();
                } else if (tag == 16) {
                    top = input.readInt32();
                } else if (tag == 24) {
                    right = input.readInt32();
                } else if (tag == 32) {
                    bottom = input.readInt32();
                } else if (!unknown.parseField(tag, input)) {
                    break;
                }
            }
        } catch (InvalidMessageException e) {
            throw e.a(this);
        } catch (IOException e) {
            // Plain I/O failures are wrapped first, so callers see one exception type carrying
            // this message.
            throw new InvalidMessageException(e).a(this);
        } finally {
            // Runs on success and on failure, so c is set even on the message handed out with an
            // exception.
            c = unknown.build();
        }
    }

    @Override
    public UnknownFieldSet getUnknownFields() {
        return c;
    }

    @Override
    public void writeTo(CodedWriter output) throws IOException {
        if (left != 0) {
            output.out.writeInt32(1, left);
        }
        if (top != 0) {
            output.out.writeInt32(2, top);
        }
        if (right != 0) {
            output.out.writeInt32(3, right);
        }
        if (bottom != 0) {
            output.out.writeInt32(4, bottom);
        }
        c.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 marks the size as not yet computed; any other value is returned as is.
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        int size = 0;
        if (left != 0) {
            // computeInt32Size counts the tag and the varint. For left = 150 that is 1 tag byte
            // plus 2 value bytes, 3 in all. A negative int32 is sign-extended and takes 10 value
            // bytes.
            size += CodedOutputStream.computeInt32Size(1, left);
        }
        if (top != 0) {
            size += CodedOutputStream.computeInt32Size(2, top);
        }
        if (right != 0) {
            size += CodedOutputStream.computeInt32Size(3, right);
        }
        if (bottom != 0) {
            size += CodedOutputStream.computeInt32Size(4, bottom);
        }
        // Unknown fields from parsing count toward the size, matching writeTo, which writes them
        // last.
        memoizedSize = size + c.getSerializedSize();
        return memoizedSize;
    }

    @Override
    public boolean isInitialized() {
        // No field is required, so any instance counts as complete.
        return true;
    }

    @Override
    public Config getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public RectBuilder newBuilderForType() {
        return new RectBuilder();
    }

    @Override
    public RectBuilder toBuilder() {
        // The default instance has nothing to copy, so a fresh builder is returned without a
        // merge.
        return this == DEFAULT_INSTANCE ? new RectBuilder() : new RectBuilder().mergeFrom(this);
    }

    @Override
    public RectBuilder f() {
        return toBuilder();
    }

    @Override
    public FieldAccessorTable accessorTable() {
        return Descriptors.configFieldAccessorTable.a(Config.class, RectBuilder.class);
    }

}
