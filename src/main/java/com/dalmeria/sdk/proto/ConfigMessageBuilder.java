/*
 * Holds the fourteen fields of an AdResponseEvent while they are changed. mergeFrom takes values
 * from another event, and buildPartial copies every field into a new AdResponseEvent. Parsing goes
 * through AdResponseEvent.PARSER first and then through the same merge, so reading and merging
 * treat zero and empty values alike. build adds no check of its own.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/** Builder for {@link AdResponseEvent}. */
public final class ConfigMessageBuilder extends GeneratedBuilder {

    public int size;

    public int width;

    public int height;

    public int offset;

    public int limit;

    public int flags;

    public int index;

    public int mode;

    public int status;

    public String label = "";

    public int count;

    public String name = "";

    public int type;

    public int level;

    public ConfigMessageBuilder() {
        super(null);
    }

    /** Copies the fields that other has set; a set sub-message is merged into this one's. */
    public ConfigMessageBuilder mergeFrom(AdResponseEvent other) {
        // The default instance has only zero and empty values, which would all be skipped anyway.
        if (other == AdResponseEvent.DEFAULT_INSTANCE) {
            return this;
        }
        // Zero counts as unset, so a zero in other never clears a value here. If this builder
        // holds size 5 and other has size 0, size stays 5.
        if (other.size != 0) {
            size = other.size;
        }
        if (other.width != 0) {
            width = other.width;
        }
        if (other.height != 0) {
            height = other.height;
        }
        if (other.offset != 0) {
            offset = other.offset;
        }
        if (other.limit != 0) {
            limit = other.limit;
        }
        if (other.flags != 0) {
            flags = other.flags;
        }
        if (other.index != 0) {
            index = other.index;
        }
        if (other.mode != 0) {
            mode = other.mode;
        }
        if (other.status != 0) {
            status = other.status;
        }
        // Empty strings are skipped just as zero ints are, so an empty label in other keeps this
        // builder's label.
        if (!other.label.isEmpty()) {
            label = other.label;
        }
        if (other.count != 0) {
            count = other.count;
        }
        if (!other.name.isEmpty()) {
            name = other.name;
        }
        if (other.type != 0) {
            type = other.type;
        }
        if (other.level != 0) {
            level = other.level;
        }
        // Unknown fields are merged instead of replaced, and onChanged runs once after all copies.
        mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
    }

    @Override
    public ConfigMessageBuilder mergeFrom(BaseResponse other) {
        // Other message types fall through to the generic merge in GeneratedBuilder.
        if (other instanceof AdResponseEvent) {
            return mergeFrom((AdResponseEvent) other);
        }
        super.mergeFrom(other);
        return this;
    }

    @Override
    public ConfigMessageBuilder mergeFromMessage(BaseResponse other) {
        return mergeFrom(other);
    }

    @Override
    public ConfigMessageBuilder mergeFrom(CodedReader input, ExtensionRegistry registry) throws IOException {
        // The input is parsed into a whole event first, so only its nonzero and nonempty fields
        // overwrite this builder.
        return mergeFrom((AdResponseEvent) AdResponseEvent.PARSER.a(input, registry));
    }

    @Override
    public AdResponseEvent buildPartial() {
        // The builder is passed to the constructor, and the fields are then copied one by one.
        // Strings are shared, since they are immutable.
        AdResponseEvent record = new AdResponseEvent(this);
        record.size = size;
        record.width = width;
        record.height = height;
        record.offset = offset;
        record.limit = limit;
        record.flags = flags;
        record.index = index;
        record.mode = mode;
        record.status = status;
        record.label = label;
        record.count = count;
        record.name = name;
        record.type = type;
        record.level = level;
        onBuilt();
        return record;
    }

    @Override
    public AdResponseEvent build() {
        // Same result as buildPartial: nothing checks the record before it is returned.
        return buildPartial();
    }

    @Override
    public AdResponseEvent j() {
        return buildPartial();
    }

    @Override
    public BaseResponse getDefaultInstanceForType() {
        return AdResponseEvent.DEFAULT_INSTANCE;
    }

    @Override
    public FieldAccessorTable internalGetFieldAccessorTable() {
        return Descriptors.adResponseEventFieldAccessorTable.a(AdResponseEvent.class, ConfigMessageBuilder.class);
    }

}
