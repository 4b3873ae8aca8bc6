/*
 * Collects a timeout for NetworkSettings, merges other messages and parsed input into it, and
 * makes a new NetworkSettings from it. Each merge path ends in mergeFrom(NetworkSettings), and
 * build, j and buildPartial all return the result of buildPartial.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/** Builder for {@link NetworkSettings}. */
public final class NetworkSettingsBuilder extends GeneratedBuilder {

    public int timeoutMs;

    public NetworkSettingsBuilder() {
        super(null);
    }

    /** Copies the fields that other has set; a set sub-message is merged into this one's. */
    public NetworkSettingsBuilder mergeFrom(NetworkSettings other) {
        if (other == NetworkSettings.DEFAULT_INSTANCE) {
            return this;
        }
        // A zero timeout in other keeps this builder's value. For example, 5000 here merged with 0
        // stays 5000.
        if (other.timeoutMs != 0) {
            timeoutMs = other.timeoutMs;
        }
        mergeUnknownFields(other.unknownFields);
        // onChanged runs even when nothing was copied.
        onChanged();
        return this;
    }

    @Override
    public NetworkSettingsBuilder mergeFrom(BaseResponse other) {
        if (other instanceof NetworkSettings) {
            return mergeFrom((NetworkSettings) other);
        }
        // Messages of other types go to the superclass merge, and this builder is returned either
        // way.
        super.mergeFrom(other);
        return this;
    }

    @Override
    public NetworkSettingsBuilder mergeFromMessage(BaseResponse other) {
        return mergeFrom(other);
    }

    @Override
    public NetworkSettingsBuilder mergeFrom(CodedReader input, ExtensionRegistry registry) throws IOException {
        // The whole input is parsed first, so if parsing throws, nothing is merged and this
        // builder keeps its old values.
        return mergeFrom((NetworkSettings) NetworkSettings.PARSER.a(input, registry));
    }

    @Override
    public NetworkSettings buildPartial() {
        NetworkSettings message = new NetworkSettings(this);
        // timeoutMs is copied after construction, and onBuilt is then called.
        message.timeoutMs = timeoutMs;
        onBuilt();
        return message;
    }

    @Override
    public NetworkSettings build() {
        // No isInitialized check is made here. NetworkSettings.isInitialized returns true, so a
        // check could not reject anything.
        return buildPartial();
    }

    @Override
    public NetworkSettings j() {
        return buildPartial();
    }

    @Override
    public BaseResponse getDefaultInstanceForType() {
        return NetworkSettings.DEFAULT_INSTANCE;
    }

    @Override
    public FieldAccessorTable internalGetFieldAccessorTable() {
        return Descriptors.networkSettingsTable.a(NetworkSettings.class, NetworkSettingsBuilder.class);
    }

}
