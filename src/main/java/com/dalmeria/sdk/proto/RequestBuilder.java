/*
 * Accumulates ProfileInfo fields (a count, an Int4Message attachment, ten strings and a list of
 * items) and produces ProfileInfo messages. mergeFrom(ProfileInfo) copies each field that is
 * non-zero, non-null or non-empty, appends list items, and passes on other.c. a(CodedReader, ...)
 * parses with ProfileInfo.factory and merges the result even when parsing fails part-way. j()
 * copies all fields into a new ProfileInfo, and i() and c() also throw a_2.c(message) when the
 * result's d() is false.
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
import java.util.List;

/** Builder for ProfileInfo. Merging follows proto3: a default value never overwrites a set one. */
public final class RequestBuilder extends z1 {

    public int count;
    public Int4Message attachment;
    public String alias = "";
    public String label = "";
    public String region = "";
    public String token = "";
    public String host = "";
    public String path = "";
    public String origin = "";
    public String agent = "";
    /**
     * Starts as the shared empty list; mergeFrom replaces it with a fresh ArrayList instead of
     * adding to it in place.
     */
    public List items = java.util.Collections.emptyList();
    public String summary = "";
    public String note = "";

    public RequestBuilder() {
        super(null);
    }

    public final RequestBuilder mergeFrom(ProfileInfo other) {
        // An identity check only: a distinct empty ProfileInfo still goes through every test
        // below.
        if (other == ProfileInfo.defaultInstance) {
            return this;
        }
        if (other.count != 0) {
            this.count = other.count;
            o();
        }
        // The attachment is taken by reference and replaces any held one; unlike the sub-messages
        // in RemoteSettingsBuilder, it is not merged field by field.
        if (other.attachment != null) {
            this.attachment = other.attachment;
            o();
        }
        if (!other.alias.isEmpty()) {
            this.alias = other.alias;
            o();
        }
        if (!other.label.isEmpty()) {
            this.label = other.label;
            o();
        }
        if (!other.region.isEmpty()) {
            this.region = other.region;
            o();
        }
        if (!other.token.isEmpty()) {
            this.token = other.token;
            o();
        }
        if (!other.host.isEmpty()) {
            this.host = other.host;
            o();
        }
        if (!other.path.isEmpty()) {
            this.path = other.path;
            o();
        }
        if (!other.origin.isEmpty()) {
            this.origin = other.origin;
            o();
        }
        if (!other.agent.isEmpty()) {
            this.agent = other.agent;
            o();
        }
        // Items are appended, not replaced: holding [a] and merging [b, c] gives [a, b, c]. A new
        // list is built each time, so a list that j() already handed to a message is left as it
        // was.
        if (!other.items.isEmpty()) {
            java.util.ArrayList merged = new java.util.ArrayList(this.items);
            merged.addAll(other.items);
            this.items = merged;
            o();
        }
        if (!other.summary.isEmpty()) {
            this.summary = other.summary;
            o();
        }
        if (!other.note.isEmpty()) {
            this.note = other.note;
            o();
        }
        // Handed on after all known fields; o() runs once more even if nothing above changed.
        c(other.c);
        o();
        return this;
    }

    @Override
    public final a_2 a(c_2 other) {
        if (other instanceof ProfileInfo) {
            return mergeFrom((ProfileInfo) other);
        }
        return super.a(other);
    }

    @Override
    public final a_2 b(c_2 other) {
        return a(other);
    }

    @Override
    public final RequestBuilder a(CodedReader input, ExtensionRegistry registry) throws IOException {
        ProfileInfo parsed = null;
        try {
            // When the parser throws InvalidMessageException, the partly read message it carries
            // is merged in finally before the exception leaves, so fields read before the error
            // stay in this builder.
            parsed = (ProfileInfo) ((MessageParser) ProfileInfo.factory).a(input, registry);
        } catch (InvalidMessageException e) {
            parsed = (ProfileInfo) e.a;
            throw e.a();
        } finally {
            // Null only when the parse failed with something other than InvalidMessageException;
            // then nothing is merged.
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
        ProfileInfo message = j();
        // d() decides whether i() accepts the message; j() returns it without this check.
        if (!message.d()) {
            throw a_2.c(message);
        }
        return message;
    }

    @Override
    public final ProfileInfo j() {
        ProfileInfo message = new ProfileInfo(this);
        message.count = this.count;
        message.attachment = this.attachment;
        message.alias = this.alias;
        message.label = this.label;
        message.region = this.region;
        message.token = this.token;
        message.host = this.host;
        message.path = this.path;
        message.origin = this.origin;
        message.agent = this.agent;
        // The list is shared with the message, not copied; because mergeFrom always builds a new
        // list, later merges do not reach it.
        message.items = this.items;
        message.summary = this.summary;
        message.note = this.note;
        n();
        return message;
    }

    @Override
    public final c_2 e() {
        return ProfileInfo.defaultInstance;
    }

    @Override
    public final MessageDescriptor g() {
        return Descriptors.profileInfoDescriptor;
    }

    @Override
    public final FieldAccessorTable m() {
        return Descriptors.profileInfoFieldAccessorTable.a(ProfileInfo.class, RequestBuilder.class);
    }

}
