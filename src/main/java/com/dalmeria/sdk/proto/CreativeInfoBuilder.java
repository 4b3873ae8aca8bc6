/*
 * Builder for CreativeInfo, which has no declared fields, so its only state is the unknown-field
 * set that it merges. Parsed input goes through CreativeInfo.PARSER and then mergeFrom, and
 * buildPartial hands the builder to the message constructor. build returns the same result without
 * further checks.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/** Builder for {@link CreativeInfo}. */
public final class CreativeInfoBuilder extends GeneratedBuilder {

    public CreativeInfoBuilder() {
        super(null);
    }

    /** Copies the fields that other has set; a set sub-message is merged into this one's. */
    public CreativeInfoBuilder mergeFrom(CreativeInfo other) {
        // The default instance carries no unknown fields, so merging it is skipped.
        if (other == CreativeInfo.DEFAULT_INSTANCE) {
            return this;
        }
        // Unknown fields are the only content to carry over, and they are merged instead of
        // replaced.
        mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
    }

    @Override
    public CreativeInfoBuilder mergeFrom(BaseResponse other) {
        if (other instanceof CreativeInfo) {
            return mergeFrom((CreativeInfo) other);
        }
        // Messages of other types fall back to the generic merge in GeneratedBuilder.
        super.mergeFrom(other);
        return this;
    }

    @Override
    public CreativeInfoBuilder mergeFromMessage(BaseResponse other) {
        return mergeFrom(other);
    }

    @Override
    public CreativeInfoBuilder mergeFrom(CodedReader input, ExtensionRegistry registry) throws IOException {
        // The input is parsed into a CreativeInfo first and then merged like any other instance.
        return mergeFrom((CreativeInfo) CreativeInfo.PARSER.a(input, registry));
    }

    @Override
    public CreativeInfo buildPartial() {
        // There are no fields to copy one by one, so only the builder is passed to the
        // constructor.
        CreativeInfo message = new CreativeInfo(this);
        onBuilt();
        return message;
    }

    @Override
    public CreativeInfo build() {
        return buildPartial();
    }

    @Override
    public CreativeInfo j() {
        return buildPartial();
    }

    @Override
    public BaseResponse getDefaultInstanceForType() {
        return CreativeInfo.DEFAULT_INSTANCE;
    }

    @Override
    public FieldAccessorTable internalGetFieldAccessorTable() {
        return Descriptors.creativeInfoTable.a(CreativeInfo.class, CreativeInfoBuilder.class);
    }

}
