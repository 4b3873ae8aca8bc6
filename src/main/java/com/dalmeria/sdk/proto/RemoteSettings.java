/*
 * Holds the remote settings as a version string plus optional NetworkSettings and ReportSettings
 * sub-messages, serialized as fields 1, 2 and 3. writeTo and getSerializedSize apply the same skip
 * rules, an empty version and a null sub-message, and the size is cached in memoizedSize after the
 * first call. Parsing goes through the static RemoteSettingsParser, and toBuilder and f hand back
 * a RemoteSettingsBuilder seeded from this message.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * The settings that the requests read: the config version sent with each request, the HTTP and the report settings.
 */
public final class RemoteSettings extends ReportBase {

    /**
     * Shared empty instance; toBuilder and RemoteSettingsBuilder.mergeFrom compare against it by
     * identity.
     */
    public static final RemoteSettings DEFAULT_INSTANCE = new RemoteSettings();

    public static final RemoteSettingsParser PARSER = new RemoteSettingsParser();

    public String version = "";

    /**
     * Null means field 2 is absent: writeTo and getSerializedSize skip it and hasNetworkSettings
     * returns false.
     */
    public NetworkSettings networkSettings;

    public ReportSettings reportSettings;

    public RemoteSettings() {
    }

    public RemoteSettings(RemoteSettingsBuilder builder) {
        super(builder);
    }

    public static RemoteSettingsParser getParser() {
        return PARSER;
    }

    public static RemoteSettings parseFrom(byte[] data) throws IOException {
        return (RemoteSettings) PARSER.a(data);
    }

    @Override
    public void writeTo(CodedWriter output) throws IOException {
        // An empty version is not written, so "" and an absent field 1 read back the same.
        if (!isStringEmpty(version)) {
            writeString(output, 1, version);
        }
        if (networkSettings != null) {
            output.writeMessage(2, networkSettings);
        }
        if (reportSettings != null) {
            output.writeMessage(3, reportSettings);
        }
        // Unknown fields kept from parsing are written after the known ones, so they survive a
        // parse-and-write round trip.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 marks a size not yet computed; once cached, the size does not reflect fields changed
        // after the first call.
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        int size = 0;
        if (!isStringEmpty(version)) {
            size += computeStringSize(1, version);
        }
        if (networkSettings != null) {
            size += CodedWriter.computeMessageSize(2, networkSettings);
        }
        if (reportSettings != null) {
            size += CodedWriter.computeMessageSize(3, reportSettings);
        }
        // The checks above mirror writeTo's so that this size matches the bytes writeTo emits.
        memoizedSize = size + unknownFields.getSerializedSize();
        return memoizedSize;
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public RemoteSettings getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public RemoteSettingsBuilder newBuilderForType() {
        return new RemoteSettingsBuilder();
    }

    @Override
    public RemoteSettingsBuilder toBuilder() {
        // The default instance gets a fresh builder without a merge; mergeFrom would return early
        // for it anyway.
        return this == DEFAULT_INSTANCE ? new RemoteSettingsBuilder() : new RemoteSettingsBuilder().mergeFrom(this);
    }

    @Override
    public RemoteSettingsBuilder f() {
        return toBuilder();
    }

    @Override
    public FieldAccessorTable accessorTable() {
        return Descriptors.remoteSettingsTable.a(RemoteSettings.class, RemoteSettingsBuilder.class);
    }

    public boolean hasNetworkSettings() {
        return networkSettings != null;
    }

    public boolean hasReportSettings() {
        return reportSettings != null;
    }

}
