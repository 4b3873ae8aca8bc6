/*
 * Holds a threadCount for building ReportSettings. mergeFrom(ReportSettings) takes other's
 * threadCount only when it is non-zero and then merges its unknown fields; the BaseResponse and
 * CodedReader overloads route there, and buildPartial, build and j produce the same message.
 * RemoteSettingsBuilder reaches it through ReportSettings.toBuilder to merge two ReportSettings.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/** Builder for {@link ReportSettings}. */
public final class ReportSettingsBuilder extends GeneratedBuilder {

    public int threadCount;

    public ReportSettingsBuilder() {
        super(null);
    }

    /** Copies the fields that other has set; a set sub-message is merged into this one's. */
    public ReportSettingsBuilder mergeFrom(ReportSettings other) {
        if (other == ReportSettings.DEFAULT_INSTANCE) {
            return this;
        }
        // A zero cannot overwrite: a held 4 merged with 0 stays 4, while a held 4 merged with 8
        // becomes 8.
        if (other.threadCount != 0) {
            threadCount = other.threadCount;
        }
        mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
    }

    @Override
    public ReportSettingsBuilder mergeFrom(BaseResponse other) {
        if (other instanceof ReportSettings) {
            return mergeFrom((ReportSettings) other);
        }
        super.mergeFrom(other);
        return this;
    }

    @Override
    public ReportSettingsBuilder mergeFromMessage(BaseResponse other) {
        return mergeFrom(other);
    }

    @Override
    public ReportSettingsBuilder mergeFrom(CodedReader input, ExtensionRegistry registry) throws IOException {
        // The parse completes before mergeFrom runs, so if it throws the builder is left
        // unchanged.
        return mergeFrom((ReportSettings) ReportSettings.PARSER.a(input, registry));
    }

    @Override
    public ReportSettings buildPartial() {
        ReportSettings message = new ReportSettings(this);
        message.threadCount = threadCount;
        onBuilt();
        return message;
    }

    @Override
    public ReportSettings build() {
        return buildPartial();
    }

    @Override
    public ReportSettings j() {
        return buildPartial();
    }

    @Override
    public BaseResponse getDefaultInstanceForType() {
        return ReportSettings.DEFAULT_INSTANCE;
    }

    @Override
    public FieldAccessorTable internalGetFieldAccessorTable() {
        return Descriptors.reportSettingsTable.a(ReportSettings.class, ReportSettingsBuilder.class);
    }

}
