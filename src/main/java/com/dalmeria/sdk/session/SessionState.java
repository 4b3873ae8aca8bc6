/*
 * Mutable counterpart of SessionInfo: it holds the config result and remote settings, merges other
 * SessionInfo messages into them, and produces SessionInfo instances through buildPartial, which
 * build and j both return. Merging from a reader first parses a complete SessionInfo and only then
 * merges it, so a parse that throws leaves the builder's fields unchanged.
 */
package com.dalmeria.sdk.session;

import com.dalmeria.sdk.proto.RemoteSettings;
import com.dalmeria.sdk.proto.ResultMessage;
import com.dalmeria.sdk.proto.Descriptors;
import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/** Builder for {@link SessionInfo}. */
public final class SessionState extends GeneratedBuilder {

    public ResultMessage result;

    public RemoteSettings settings;

    public SessionState() {
        super(null);
    }

    /** Copies the fields that other has set; a set sub-message is merged into this one's. */
    public SessionState mergeFrom(SessionInfo other) {
        // Merging the default instance would change nothing, so the method returns early without
        // calling onChanged.
        if (other == SessionInfo.DEFAULT_INSTANCE) {
            return this;
        }
        if (other.result != null) {
            // A field that is still null takes the other message's sub-message as is; a set field
            // is combined with it rather than replaced.
            result = result == null ? other.result : result.f().absorb(other.result).j();
        }
        if (other.settings != null) {
            settings = settings == null ? other.settings : settings.toBuilder().mergeFrom(other.settings).buildPartial();
        }
        mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
    }

    @Override
    public SessionState mergeFrom(BaseResponse other) {
        // Any other message type falls through to the generic merge in the superclass.
        if (other instanceof SessionInfo) {
            return mergeFrom((SessionInfo) other);
        }
        super.mergeFrom(other);
        return this;
    }

    @Override
    public SessionState mergeFromMessage(BaseResponse other) {
        return mergeFrom(other);
    }

    @Override
    public SessionState mergeFrom(CodedReader input, ExtensionRegistry registry) throws IOException {
        return mergeFrom((SessionInfo) SessionInfo.PARSER.a(input, registry));
    }

    @Override
    public SessionInfo buildPartial() {
        SessionInfo message = new SessionInfo(this);
        // The sub-messages are shared by reference with the new message, not copied.
        message.result = result;
        message.settings = settings;
        onBuilt();
        return message;
    }

    @Override
    public SessionInfo build() {
        // No initialization check applies, because SessionInfo.isInitialized always returns true,
        // so build gives the same result as buildPartial.
        return buildPartial();
    }

    @Override
    public SessionInfo j() {
        return buildPartial();
    }

    @Override
    public BaseResponse getDefaultInstanceForType() {
        return SessionInfo.DEFAULT_INSTANCE;
    }

    @Override
    public FieldAccessorTable internalGetFieldAccessorTable() {
        return Descriptors.sessionInfoTable.a(SessionInfo.class, SessionState.class);
    }

}
