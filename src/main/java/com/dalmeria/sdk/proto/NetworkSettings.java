/*
 * Holds a request timeout, writes it as field 1 with its size counted by the same rule, and parses
 * it back through PARSER. A timeout of 0 is never written, so on the wire 0 and an absent field
 * are the same. Builders come from newBuilderForType, toBuilder and f, and all three lead to
 * NetworkSettingsBuilder.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * The HTTP settings of the remote settings: the request timeout in ms (0: the default).
 */
public final class NetworkSettings extends ReportBase {

    public static final NetworkSettings DEFAULT_INSTANCE = new NetworkSettings();

    public static final NetworkSettingsParser PARSER = new NetworkSettingsParser();

    public int timeoutMs;

    public NetworkSettings() {
    }

    public NetworkSettings(NetworkSettingsBuilder builder) {
        super(builder);
    }

    public static NetworkSettingsParser getParser() {
        return PARSER;
    }

    public static NetworkSettings parseFrom(byte[] data) throws IOException {
        // The result of PARSER.a is cast, so it must be a NetworkSettings.
        return (NetworkSettings) PARSER.a(data);
    }

    @Override
    public void writeTo(CodedWriter output) throws IOException {
        if (timeoutMs != 0) {
            output.out.writeInt32(1, timeoutMs);
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 means the size is not computed yet. Any other value is returned as cached, so
        // timeoutMs must not change after sizing.
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        int size = 0;
        if (timeoutMs != 0) {
            // Example: timeoutMs 30000 needs three varint bytes plus one tag byte, 4 in all, while
            // a negative timeout takes ten varint bytes.
            size += CodedOutputStream.computeInt32Size(1, timeoutMs);
        }
        memoizedSize = size + unknownFields.getSerializedSize();
        return memoizedSize;
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public NetworkSettings getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public NetworkSettingsBuilder newBuilderForType() {
        return new NetworkSettingsBuilder();
    }

    @Override
    public NetworkSettingsBuilder toBuilder() {
        // The default instance gets a fresh builder. Any other message is merged into one, which
        // copies a non-zero timeout.
        return this == DEFAULT_INSTANCE ? new NetworkSettingsBuilder() : new NetworkSettingsBuilder().mergeFrom(this);
    }

    @Override
    public NetworkSettingsBuilder f() {
        return toBuilder();
    }

    @Override
    public FieldAccessorTable accessorTable() {
        return Descriptors.networkSettingsTable.a(NetworkSettings.class, NetworkSettingsBuilder.class);
    }

}
