/*
 * Assembles a Heartbeat from two public fields. Every merge route ends in mergeFrom(Heartbeat),
 * and buildPartial copies both fields into a new message; build and j return that same result.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/** Builder of Heartbeat. */
public final class HeartbeatBuilder extends GeneratedBuilder {

    public int sequence;

    public String name = "";

    public HeartbeatBuilder() {
        super(null);
    }

    /** Copies the fields that other has set; a set sub-message is merged into this one's. */
    public HeartbeatBuilder mergeFrom(Heartbeat other) {
        // An equal but distinct all-default Heartbeat still passes this check, copies nothing, and
        // reaches mergeUnknownFields and onChanged.
        if (other == Heartbeat.DEFAULT_INSTANCE) {
            return this;
        }
        // Zero and empty mean unset here, so a merge never clears a sequence or name already held.
        // Example: a builder with sequence 7, merged with a Heartbeat holding sequence 0 and name
        // "x", keeps 7 and takes "x".
        if (other.sequence != 0) {
            sequence = other.sequence;
        }
        if (!other.name.isEmpty()) {
            name = other.name;
        }
        mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
    }

    @Override
    public HeartbeatBuilder mergeFrom(BaseResponse other) {
        if (other instanceof Heartbeat) {
            return mergeFrom((Heartbeat) other);
        }
        super.mergeFrom(other);
        return this;
    }

    @Override
    public HeartbeatBuilder mergeFromMessage(BaseResponse other) {
        return mergeFrom(other);
    }

    @Override
    public HeartbeatBuilder mergeFrom(CodedReader input, ExtensionRegistry registry) throws IOException {
        // Parses a whole Heartbeat before merging, so a failed parse leaves this builder
        // untouched.
        return mergeFrom((Heartbeat) Heartbeat.PARSER.a(input, registry));
    }

    @Override
    public Heartbeat buildPartial() {
        Heartbeat message = new Heartbeat(this);
        message.sequence = sequence;
        message.name = name;
        onBuilt();
        return message;
    }

    @Override
    public Heartbeat build() {
        return buildPartial();
    }

    @Override
    public Heartbeat j() {
        return buildPartial();
    }

    @Override
    public BaseResponse getDefaultInstanceForType() {
        return Heartbeat.DEFAULT_INSTANCE;
    }

    @Override
    public FieldAccessorTable internalGetFieldAccessorTable() {
        return Descriptors.heartbeatAccessorTable.a(Heartbeat.class, HeartbeatBuilder.class);
    }
}
