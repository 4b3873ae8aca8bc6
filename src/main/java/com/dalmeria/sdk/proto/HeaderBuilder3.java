/*
 * Holds the three Header limits while they are assembled. Values come in through mergeFrom, either
 * from an existing Header or from a stream parsed into one, and buildPartial copies them into a
 * new Header; build and j both return that result.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/** Builder of Header. */
public final class HeaderBuilder3 extends GeneratedBuilder {

    public long refreshInterval;

    public int maxRetries;

    public int retryDelay;

    public HeaderBuilder3() {
        super(null);
    }

    /** Copies the fields that other has set; a set sub-message is merged into this one's. */
    public HeaderBuilder3 mergeFrom(Header other) {
        // Only the shared default instance is skipped by identity; any other Header runs the field
        // checks.
        if (other == Header.DEFAULT_INSTANCE) {
            return this;
        }
        // A zero in other is treated as unset, so merging cannot lower a limit back to 0. Example:
        // a builder holding refreshInterval 60000, merged with an other holding 0, keeps 60000.
        if (other.refreshInterval != 0) {
            refreshInterval = other.refreshInterval;
        }
        if (other.maxRetries != 0) {
            maxRetries = other.maxRetries;
        }
        if (other.retryDelay != 0) {
            retryDelay = other.retryDelay;
        }
        mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
    }

    @Override
    public HeaderBuilder3 mergeFrom(BaseResponse other) {
        if (other instanceof Header) {
            return mergeFrom((Header) other);
        }
        super.mergeFrom(other);
        return this;
    }

    @Override
    public HeaderBuilder3 mergeFromMessage(BaseResponse other) {
        return mergeFrom(other);
    }

    @Override
    public HeaderBuilder3 mergeFrom(CodedReader input, ExtensionRegistry registry) throws IOException {
        // Parses a full Header first and then merges it, so fields absent from the stream leave
        // this builder's values unchanged.
        return mergeFrom((Header) Header.PARSER.a(input, registry));
    }

    @Override
    public Header buildPartial() {
        Header message = new Header(this);
        message.refreshInterval = refreshInterval;
        message.maxRetries = maxRetries;
        message.retryDelay = retryDelay;
        onBuilt();
        return message;
    }

    @Override
    public Header build() {
        return buildPartial();
    }

    @Override
    public Header j() {
        return buildPartial();
    }

    @Override
    public BaseResponse getDefaultInstanceForType() {
        return Header.DEFAULT_INSTANCE;
    }

    @Override
    public FieldAccessorTable internalGetFieldAccessorTable() {
        return Descriptors.headerAccessorTable.a(Header.class, HeaderBuilder3.class);
    }

}
