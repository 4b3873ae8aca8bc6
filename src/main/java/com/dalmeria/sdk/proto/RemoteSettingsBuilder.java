/*
 * Collects RemoteSettings fields and produces messages from them. mergeFrom(RemoteSettings) copies
 * a non-empty version and merges each present sub-message into the one already held; the
 * BaseResponse and CodedReader overloads route into it, the latter after parsing with
 * RemoteSettings.PARSER. buildPartial, build and j all produce the same message by copying the
 * three fields.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/** Builder for {@link RemoteSettings}. */
public final class RemoteSettingsBuilder extends GeneratedBuilder {

    public String version = "";

    public NetworkSettings networkSettings;

    public ReportSettings reportSettings;

    public RemoteSettingsBuilder() {
        super(null);
    }

    /** Copies the fields that other has set; a set sub-message is merged into this one's. */
    public RemoteSettingsBuilder mergeFrom(RemoteSettings other) {
        if (other == RemoteSettings.DEFAULT_INSTANCE) {
            return this;
        }
        // A non-empty version replaces the current one and an empty one leaves it, so merging
        // cannot clear the version.
        if (!other.version.isEmpty()) {
            version = other.version;
        }
        if (other.networkSettings != null) {
            // With nothing held yet, other's sub-message is taken by reference; otherwise the two
            // are merged field by field through toBuilder and buildPartial.
            networkSettings = networkSettings == null ? other.networkSettings : networkSettings.toBuilder().mergeFrom(other.networkSettings).buildPartial();
        }
        if (other.reportSettings != null) {
            // Same rule as above; for example, a held threadCount of 4 merged with an incoming 0
            // stays 4, while an incoming 8 replaces it.
            reportSettings = reportSettings == null ? other.reportSettings : reportSettings.toBuilder().mergeFrom(other.reportSettings).buildPartial();
        }
        mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
    }

    @Override
    public RemoteSettingsBuilder mergeFrom(BaseResponse other) {
        if (other instanceof RemoteSettings) {
            return mergeFrom((RemoteSettings) other);
        }
        super.mergeFrom(other);
        return this;
    }

    @Override
    public RemoteSettingsBuilder mergeFromMessage(BaseResponse other) {
        return mergeFrom(other);
    }

    @Override
    public RemoteSettingsBuilder mergeFrom(CodedReader input, ExtensionRegistry registry) throws IOException {
        // If PARSER.a throws, mergeFrom is never reached, so nothing that was read is merged into
        // this builder.
        return mergeFrom((RemoteSettings) RemoteSettings.PARSER.a(input, registry));
    }

    @Override
    public RemoteSettings buildPartial() {
        RemoteSettings message = new RemoteSettings(this);
        message.version = version;
        // Sub-messages are handed over by reference, not copied.
        message.networkSettings = networkSettings;
        message.reportSettings = reportSettings;
        onBuilt();
        return message;
    }

    @Override
    public RemoteSettings build() {
        // build adds no check of its own here; it returns exactly what buildPartial does.
        return buildPartial();
    }

    @Override
    public RemoteSettings j() {
        return buildPartial();
    }

    @Override
    public BaseResponse getDefaultInstanceForType() {
        return RemoteSettings.DEFAULT_INSTANCE;
    }

    @Override
    public FieldAccessorTable internalGetFieldAccessorTable() {
        return Descriptors.remoteSettingsTable.a(RemoteSettings.class, RemoteSettingsBuilder.class);
    }

}
