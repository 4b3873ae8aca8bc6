/*
 * Gathers the six values of a Settings2 record and builds it. The merge methods take values from
 * another record, any BaseResponse or encoded input, and buildPartial copies every field into a
 * new Settings2. build, j and buildPartialSettings all return buildPartial's result with no
 * completeness check, since Settings2 has no required fields.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/** Builder for {@link Settings2}. */
public final class SettingsBuilder2 extends GeneratedBuilder {

    public int mode;

    public int timeout;

    public String label = "";

    public int retries;

    public int limit;

    public int flags;

    public SettingsBuilder2() {
        super(null);
    }

    /** Copies the fields that other has set; a set sub-message is merged into this one's. */
    public SettingsBuilder2 mergeFrom(Settings2 other) {
        if (other == Settings2.DEFAULT_INSTANCE) {
            return this;
        }
        // A 0 or empty value in other counts as unset and never overwrites. Merging a record
        // holding only timeout 30 into a builder with mode 2 yields mode 2 and timeout 30.
        if (other.mode != 0) {
            mode = other.mode;
        }
        if (other.timeout != 0) {
            timeout = other.timeout;
        }
        if (!other.label.isEmpty()) {
            label = other.label;
        }
        if (other.retries != 0) {
            retries = other.retries;
        }
        if (other.limit != 0) {
            limit = other.limit;
        }
        if (other.flags != 0) {
            flags = other.flags;
        }
        // Then other's unknown fields are merged in and onChanged is called, as after any change.
        mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
    }

    @Override
    public SettingsBuilder2 mergeFrom(BaseResponse other) {
        if (other instanceof Settings2) {
            return mergeFrom((Settings2) other);
        }
        // Any other message type goes to GeneratedBuilder's generic merge.
        super.mergeFrom(other);
        return this;
    }

    @Override
    public SettingsBuilder2 mergeFromMessage(BaseResponse other) {
        return mergeFrom(other);
    }

    @Override
    public SettingsBuilder2 mergeFrom(CodedReader input, ExtensionRegistry registry) throws IOException {
        // Parses the input into a complete record before merging, so absent fields keep this
        // builder's values.
        return mergeFrom((Settings2) Settings2.PARSER.a(input, registry));
    }

    @Override
    public Settings2 buildPartial() {
        Settings2 record = new Settings2(this);
        record.mode = mode;
        record.timeout = timeout;
        record.label = label;
        record.retries = retries;
        record.limit = limit;
        record.flags = flags;
        onBuilt();
        return record;
    }

    @Override
    public Settings2 build() {
        return buildPartial();
    }

    @Override
    public Settings2 j() {
        return buildPartial();
    }

    @Override
    public BaseResponse getDefaultInstanceForType() {
        return Settings2.DEFAULT_INSTANCE;
    }

    @Override
    public FieldAccessorTable internalGetFieldAccessorTable() {
        return Descriptors.settings2Table.a(Settings2.class, SettingsBuilder2.class);
    }

    public Settings2 buildPartialSettings() {
        return buildPartial();
    }

}
