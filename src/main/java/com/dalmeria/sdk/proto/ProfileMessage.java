/*
 * A message with no declared fields. The reading constructor stores every field it meets in an
 * unknown-field set, and serialization writes that set back unchanged. The size is that set's
 * size, computed once and cached. Builders come from SessionBuilder2, empty for i() and merged
 * from this message for f().
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.GeneratedMessage;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.b2_2;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ProtoWriteException;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/**
 * AdContentInfo's field 10: a message with no known fields; what it carries is kept as unknown
 * fields and written back as read. Its builder is SessionBuilder2.
 */
public final class ProfileMessage extends GeneratedMessage {
    public static final ProfileMessage DEFAULT_INSTANCE = new ProfileMessage();

    public static final MessageParser PARSER = new ProfileParser();

    public ProfileMessage() {
    }

    public ProfileMessage(SessionBuilder2 builder) {
        super(builder);
    }

    /** Reads every field into the unknown fields, up to the end of input. */
    public ProfileMessage(CodedReader input, ExtensionRegistry extensionRegistry) throws InvalidMessageException {
        // Called for its side effect: a null registry throws NullPointerException before any input
        // is read.
        extensionRegistry.getClass();
        UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
        try {
            int tag = input.readTag();
            // Reading stops at a 0 tag or when the unknown-field builder returns false.
            while (tag != 0 && unknownFields.parseField(tag, input)) {
                tag = input.readTag();
            }
        } catch (InvalidMessageException e) {
            // The partly read message is attached so the caller can inspect what was read before
            // the failure.
            throw e.a(this);
        } catch (IOException e) {
            throw new InvalidMessageException(e).a(this);
        } finally {
            // This runs in finally, so the fields read so far are stored even when an exception is
            // thrown.
            this.c = unknownFields.build();
        }
    }

    public static MessageParser parser() {
        return PARSER;
    }

    @Override
    public final UnknownFieldSet a() {
        return this.c;
    }

    @Override
    public final void a(CodedWriter output) throws ProtoWriteException {
        this.c.a(output);
    }

    @Override
    public final int b() {
        // -1 means not yet computed; the value is taken once from the unknown-field set.
        if (this.b == -1) {
            this.b = this.c.b();
        }
        return this.b;
    }

    @Override
    public final boolean d() {
        return true;
    }

    @Override
    public final c_2 e() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final b2_2 i() {
        return new SessionBuilder2();
    }

    @Override
    public final b2_2 f() {
        // The default instance yields an empty builder; any other message yields a builder merged
        // from it.
        return this == DEFAULT_INSTANCE ? new SessionBuilder2() : new SessionBuilder2().mergeFrom(this);
    }

    @Override
    public final FieldAccessorTable l() {
        return Descriptors.profileMessageAccessorTable.a(ProfileMessage.class, SessionBuilder2.class);
    }
}
