/*
 * Mutable holder for StatusMessage's seven fields: it merges other StatusMessages into itself and
 * turns its state into a new StatusMessage through j. When reading bytes, whatever message the
 * parser or its InvalidMessageException's a field yields is merged before any exception
 * propagates. Lookups for the default instance, descriptor and accessor table all go to
 * StatusMessage and Descriptors.
 */
package com.dalmeria.sdk.settings;

import com.dalmeria.sdk.proto.Descriptors;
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
import java.util.List;

/** Builder for StatusMessage. Merging follows proto3: a default value never overwrites a set one. */
public final class StatusMessageBuilder extends z1 {

    public int status;
    public String message = "";
    public int count;
    public int limit;
    public int offset;
    public int total;
    public int page;

    public StatusMessageBuilder() {
        super(null);
    }

    public final StatusMessageBuilder mergeFrom(StatusMessage other) {
        if (other == StatusMessage.DEFAULT_INSTANCE) {
            return this;
        }
        if (other.status != 0) {
            this.status = other.status;
            o();
        }
        // Checked with isEmpty, which needs a non-null string, so the other message must hold a
        // string here, not null.
        if (!other.message.isEmpty()) {
            this.message = other.message;
            o();
        }
        // Only non-zero values copy across. With this count at 5, merging count 0 leaves 5 and
        // merging count 3 gives 3.
        if (other.count != 0) {
            this.count = other.count;
            o();
        }
        if (other.limit != 0) {
            this.limit = other.limit;
            o();
        }
        if (other.offset != 0) {
            this.offset = other.offset;
            o();
        }
        if (other.total != 0) {
            this.total = other.total;
            o();
        }
        if (other.page != 0) {
            this.page = other.page;
            o();
        }
        c(other.c);
        o();
        return this;
    }

    @Override
    public final a_2 a(c_2 other) {
        // Another StatusMessage takes the typed field-by-field merge; any other message kind goes
        // to the superclass.
        if (other instanceof StatusMessage) {
            return mergeFrom((StatusMessage) other);
        }
        return super.a(other);
    }

    @Override
    public final a_2 b(c_2 other) {
        return a(other);
    }

    @Override
    public final StatusMessageBuilder a(CodedReader input, ExtensionRegistry registry) throws IOException {
        StatusMessage parsed = null;
        try {
            parsed = (StatusMessage) ((MessageParser) StatusMessage.PARSER).a(input, registry);
        } catch (InvalidMessageException e) {
            // StatusParser stores the message read so far in the exception's a field; the finally
            // block merges it before the rethrown exception leaves this method.
            parsed = (StatusMessage) e.a;
            throw e.a();
        } finally {
            // parsed stays null when the exception carries no message or when some other exception
            // type is thrown; in that case nothing is merged.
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
        StatusMessage message = j();
        if (!message.d()) {
            throw a_2.c(message);
        }
        return message;
    }

    @Override
    public final StatusMessage j() {
        // All seven fields are copied by value into a new message on each call, so later changes
        // to the builder do not reach that message.
        StatusMessage message = new StatusMessage(this);
        message.status = this.status;
        message.message = this.message;
        message.count = this.count;
        message.limit = this.limit;
        message.offset = this.offset;
        message.total = this.total;
        message.page = this.page;
        n();
        return message;
    }

    @Override
    public final c_2 e() {
        return StatusMessage.DEFAULT_INSTANCE;
    }

    @Override
    public final MessageDescriptor g() {
        return Descriptors.internal_static_settings_StatusMessage_descriptor;
    }

    @Override
    public final FieldAccessorTable m() {
        return Descriptors.internal_static_settings_StatusMessage_accessor_table.a(StatusMessage.class, StatusMessageBuilder.class);
    }

}
