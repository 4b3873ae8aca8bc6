/*
 * Holds two optional sub-messages, the config result as field 1 and the remote settings as field
 * 2, and serializes them in protobuf wire format followed by any unknown fields a parse kept.
 * SessionInfoParser builds instances from bytes, and SessionState builds or merges them. A field
 * left null is not written, so an empty instance serializes to its unknown fields alone.
 */
package com.dalmeria.sdk.session;

import com.dalmeria.sdk.proto.RemoteSettings;
import com.dalmeria.sdk.proto.ResultMessage;
import com.dalmeria.sdk.proto.Descriptors;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * The SDK's stored state: the last config result the server sent and the remote settings.
 */
public final class SessionInfo extends ReportBase {

    /**
     * Shared empty instance; toBuilder checks identity against it to skip merging.
     */
    public static final SessionInfo DEFAULT_INSTANCE = new SessionInfo();

    public static final SessionInfoParser PARSER = new SessionInfoParser();

    public ResultMessage result;

    public RemoteSettings settings;

    public SessionInfo() {
    }

    public SessionInfo(SessionState builder) {
        super(builder);
    }

    public static SessionInfoParser getParser() {
        return PARSER;
    }

    public static SessionInfo parseFrom(byte[] data) throws IOException {
        return (SessionInfo) PARSER.a(data);
    }

    @Override
    public void writeTo(CodedWriter output) throws IOException {
        // Fields go out in number order, result before settings, with unknown fields last.
        if (result != null) {
            output.writeMessage(1, result);
        }
        if (settings != null) {
            output.writeMessage(2, settings);
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 marks a size not yet computed; otherwise the first computed value is returned as is.
        // The sum below must count exactly what writeTo writes, field by field.
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        int size = 0;
        if (result != null) {
            size += CodedWriter.computeMessageSize(1, result);
        }
        if (settings != null) {
            size += CodedWriter.computeMessageSize(2, settings);
        }
        memoizedSize = size + unknownFields.getSerializedSize();
        return memoizedSize;
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public SessionInfo getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public SessionState newBuilderForType() {
        return new SessionState();
    }

    @Override
    public SessionState toBuilder() {
        // The default instance has nothing to copy, so a fresh builder is returned without a
        // merge.
        return this == DEFAULT_INSTANCE ? new SessionState() : new SessionState().mergeFrom(this);
    }

    @Override
    public SessionState f() {
        return toBuilder();
    }

    @Override
    public FieldAccessorTable accessorTable() {
        return Descriptors.sessionInfoTable.a(SessionInfo.class, SessionState.class);
    }

    /** Whether a config result has been stored (the server was reached once). */
    public boolean isAvailable() {
        return result != null;
    }

}
