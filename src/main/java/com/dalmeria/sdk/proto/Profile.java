/*
 * A record of seventeen numbered fields. writeTo and getSerializedSize visit fields 1 to 17 in
 * order with identical skip rules, then account for the unknown-field set c. The size is cached
 * after the first call. ProfileBuilder carries values in and out through toBuilder and its
 * constructor, and PARSER (a SettingsParser) reads bytes back into a Profile.
 */
package com.dalmeria.sdk.proto;
import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
/**
 * A profile record of seventeen fields: ints, with title (4), label (6) and owner (12) as strings; zero and empty fields are left out.
 */
public final class Profile extends ReportBase {
    public static final Profile DEFAULT_INSTANCE = new Profile();
    /**
     * The parser is of type SettingsParser, and parser below is the same object under another
     * name.
     */
    public static final SettingsParser PARSER = new SettingsParser();
    public static final Profile defaultInstance = DEFAULT_INSTANCE;
    public static final SettingsParser parser = PARSER;
    public int width;
    public int height;
    public int depth;
    public String title = "";
    public int color;
    public String label = "";
    public int size;
    public int limit;
    public int offset;
    public int flags;
    public int priority;
    public String owner = "";
    public int weight;
    public int rank;
    public int score;
    public int level;
    public int version;

    public Profile() {
    }

    public Profile(ProfileBuilder builder) {
        super(builder);
    }

    /**
     * This set is the same one writeTo appends and getSerializedSize counts.
     */
    @Override
    public UnknownFieldSet getUnknownFields() {
        return c;
    }

    @Override
    public void writeTo(CodedWriter output) throws IOException {
        // Each int field is written only when nonzero, so a 0 reads back the same as absent.
        if (width != 0) {
            output.out.writeInt32(1, width);
        }
        if (height != 0) {
            output.out.writeInt32(2, height);
        }
        if (depth != 0) {
            output.out.writeInt32(3, depth);
        }
        if (!isStringEmpty(title)) {
            writeString(output, 4, title);
        }
        if (color != 0) {
            output.out.writeInt32(5, color);
        }
        if (!isStringEmpty(label)) {
            writeString(output, 6, label);
        }
        if (size != 0) {
            output.out.writeInt32(7, size);
        }
        if (limit != 0) {
            output.out.writeInt32(8, limit);
        }
        if (offset != 0) {
            output.out.writeInt32(9, offset);
        }
        if (flags != 0) {
            output.out.writeInt32(10, flags);
        }
        if (priority != 0) {
            output.out.writeInt32(11, priority);
        }
        if (!isStringEmpty(owner)) {
            writeString(output, 12, owner);
        }
        if (weight != 0) {
            output.out.writeInt32(13, weight);
        }
        if (rank != 0) {
            output.out.writeInt32(14, rank);
        }
        if (score != 0) {
            output.out.writeInt32(15, score);
        }
        if (level != 0) {
            output.out.writeInt32(16, level);
        }
        if (version != 0) {
            output.out.writeInt32(17, version);
        }
        // Unknown fields go after field 17.
        c.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        // This local size shadows the field size, which is why field 7 is read through this.size
        // below.
        int size = 0;
        if (width != 0) {
            // Example: width 300 adds 3 bytes: one tag byte plus a 2-byte varint, because 300
            // needs 9 bits.
            size += CodedOutputStream.computeInt32Size(1, width);
        }
        if (height != 0) {
            size += CodedOutputStream.computeInt32Size(2, height);
        }
        if (depth != 0) {
            size += CodedOutputStream.computeInt32Size(3, depth);
        }
        if (!isStringEmpty(title)) {
            size += computeStringSize(4, title);
        }
        if (color != 0) {
            size += CodedOutputStream.computeInt32Size(5, color);
        }
        if (!isStringEmpty(label)) {
            size += computeStringSize(6, label);
        }
        // Must read this.size; the bare name would be the running total and would count field 7
        // wrongly.
        if (this.size != 0) {
            size += CodedOutputStream.computeInt32Size(7, this.size);
        }
        if (limit != 0) {
            size += CodedOutputStream.computeInt32Size(8, limit);
        }
        if (offset != 0) {
            size += CodedOutputStream.computeInt32Size(9, offset);
        }
        if (flags != 0) {
            size += CodedOutputStream.computeInt32Size(10, flags);
        }
        if (priority != 0) {
            size += CodedOutputStream.computeInt32Size(11, priority);
        }
        if (!isStringEmpty(owner)) {
            size += computeStringSize(12, owner);
        }
        if (weight != 0) {
            size += CodedOutputStream.computeInt32Size(13, weight);
        }
        if (rank != 0) {
            size += CodedOutputStream.computeInt32Size(14, rank);
        }
        if (score != 0) {
            size += CodedOutputStream.computeInt32Size(15, score);
        }
        if (level != 0) {
            size += CodedOutputStream.computeInt32Size(16, level);
        }
        if (version != 0) {
            size += CodedOutputStream.computeInt32Size(17, version);
        }
        // The cached total is never refreshed, so fields changed after this call leave it stale.
        memoizedSize = size + c.getSerializedSize();
        return memoizedSize;
    }

    @Override
    public boolean isInitialized() {
        // No field is required, so every record counts as initialized.
        return true;
    }

    @Override
    public Profile getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public ProfileBuilder newBuilderForType() {
        return new ProfileBuilder();
    }

    @Override
    public ProfileBuilder toBuilder() {
        // The default instance gets a fresh builder; any other record is merged into a new one.
        return this == DEFAULT_INSTANCE ? new ProfileBuilder() : new ProfileBuilder().mergeFrom(this);
    }

    @Override
    public FieldAccessorTable accessorTable() {
        return Descriptors.profileFieldAccessorTable.a(Profile.class, ProfileBuilder.class);
    }

    /**
     * The bytes go to PARSER.a and the result is cast to Profile.
     */
    public static Profile parseFrom(byte[] data) throws java.io.IOException {
        return (Profile) PARSER.a(data);
    }

    /**
     * Same result as toBuilder.
     */
    @Override
    public final ProfileBuilder f() {
        return toBuilder();
    }
}
