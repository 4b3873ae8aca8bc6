/*
 * Builds DeviceInfo messages from five public fields, whichever way the data arrives: from another
 * DeviceInfo, from a generic message, or from a stream. All three routes end in
 * mergeFrom(DeviceInfo). j copies the fields into a new DeviceInfo. i, and c through it, also test
 * the result with d() and throw when that test fails.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.GeneratedMessage;
import com.dalmeria.sdk.proto2.IntArrayList;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageDescriptor;
import com.dalmeria.sdk.proto2.a_2;
import com.dalmeria.sdk.proto2.c2_2;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.z1;

import java.io.IOException;

/** Builder for DeviceInfo. Merging follows proto3: a default value never overwrites a set one. */
public final class Initializer extends z1 {

    public int width_;
    public int height_;
    public int depth_;
    public int flags_;
    public String name_ = "";

    public Initializer() {
        super(null);
    }

    public final Initializer mergeFrom(DeviceInfo other) {
        if (other == DeviceInfo.DEFAULT_INSTANCE) {
            return this;
        }
        if (other.width_ != 0) {
            this.width_ = other.width_;
            // o() runs after each copied field and once more at the end, so it is called even when
            // other contributes nothing.
            o();
        }
        if (other.height_ != 0) {
            this.height_ = other.height_;
            o();
        }
        if (other.depth_ != 0) {
            this.depth_ = other.depth_;
            o();
        }
        if (other.flags_ != 0) {
            this.flags_ = other.flags_;
            o();
        }
        if (!other.name_.isEmpty()) {
            this.name_ = other.name_;
            o();
        }
        c(other.c);
        o();
        return this;
    }

    @Override
    public final a_2 a(c_2 other) {
        // Only a DeviceInfo gets the field-wise merge; other message types are passed to the
        // superclass.
        if (other instanceof DeviceInfo) {
            return mergeFrom((DeviceInfo) other);
        }
        return super.a(other);
    }

    @Override
    public final a_2 b(c_2 other) {
        return a(other);
    }

    @Override
    public final Initializer a(CodedReader input, ExtensionRegistry registry) throws IOException {
        // If parsing fails partway, the exception's partly filled message is still merged in
        // finally before the error propagates, so the builder may hold some fields from a bad
        // stream.
        DeviceInfo parsed = null;
        try {
            parsed = (DeviceInfo) ((MessageParser) DeviceInfo.PARSER).a(input, registry);
        } catch (InvalidMessageException e) {
            parsed = (DeviceInfo) e.a;
            // The exception thrown is the one returned by e.a(), not e itself.
            throw e.a();
        } finally {
            if (parsed != null) {
                mergeFrom(parsed);
            }
        }
        return this;
    }

    @Override
    public final c2_2 c() {
        return i();
    }

    @Override
    public final c_2 i() {
        DeviceInfo message = j();
        // When d() on the built message returns false, the exception from a_2.c(message) is thrown
        // instead, so callers that need a message without this test use j.
        if (!message.d()) {
            throw a_2.c(message);
        }
        return message;
    }

    @Override
    public final DeviceInfo j() {
        // Copies the five fields by assignment and then calls n() before returning.
        DeviceInfo message = new DeviceInfo(this);
        message.width_ = this.width_;
        message.height_ = this.height_;
        message.depth_ = this.depth_;
        message.flags_ = this.flags_;
        message.name_ = this.name_;
        n();
        return message;
    }

    @Override
    public final c_2 e() {
        return DeviceInfo.DEFAULT_INSTANCE;
    }

    @Override
    public final MessageDescriptor g() {
        return Descriptors.DEVICE_INFO_DESCRIPTOR;
    }

    @Override
    public final FieldAccessorTable m() {
        return Descriptors.DEVICE_INFO_TABLE.a(DeviceInfo.class, Initializer.class);
    }

    public final Initializer mergeFromMessage(DeviceInfo other) {
        return mergeFrom(other);
    }
}
