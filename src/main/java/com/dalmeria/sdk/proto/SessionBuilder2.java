/*
 * Builds ProfileMessage instances on top of z1, where parsing from a CodedReader, merging another
 * message or unknown fields, and setting fields by descriptor all update this builder. c() and i()
 * construct a ProfileMessage and reject it when its d() is false, while j() and buildPartial()
 * return it unchecked. Each build calls n() after the message is constructed, and the mutators
 * call o() after changing state.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageDescriptor;
import com.dalmeria.sdk.proto2.a_2;
import com.dalmeria.sdk.proto2.c2_2;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto2.FieldDescriptor;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.z1;

public final class SessionBuilder2 extends z1 {
    public SessionBuilder2() {
        super(null);
        ProfileMessage defaultInstance = ProfileMessage.DEFAULT_INSTANCE;
    }

    /**
     * Merging the default instance returns at once with nothing changed; otherwise the other
     * message's c is passed to c() and then o() runs.
     */
    public final SessionBuilder2 mergeFrom(ProfileMessage other) {
        if (other == ProfileMessage.DEFAULT_INSTANCE) {
            return this;
        } else {

            SessionBuilder2 merged = (SessionBuilder2) this.c(other.c);
            this.o();
            return this;
        }
    }

    /**
     * Parses one ProfileMessage from input and merges it in. On InvalidMessageException the message carried by the
     * exception is taken before rethrowing, so the finally block still merges what was read before
     * the error.
     */
    @Override
    public final SessionBuilder2 a(CodedReader input, ExtensionRegistry extensionRegistry) {
        try {
            ProfileMessage parsedMessage = null;

            try {
                parsedMessage = new ProfileMessage(input, extensionRegistry);
            } catch (InvalidMessageException e) {
                parsedMessage = (ProfileMessage) e.a;
                throw e.a();
            } finally {
                // Merge whatever was parsed, even if parsing stopped early.
                if (parsedMessage != null) {
                    this.mergeFrom(parsedMessage);
                }

            }

            return this;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Constructs the message before n() runs, then throws the exception built by a_2.c(result) if
     * result.d() is false.
     */
    @Override
    public final c2_2 c() {
        ProfileMessage result = new ProfileMessage(this);
        this.n();
        if (!result.d()) {
            throw a_2.c(result);
        } else {
            return result;
        }
    }

    @Override
    public final FieldAccessorTable m() {
        return Descriptors.profileMessageAccessorTable.a(ProfileMessage.class, com.dalmeria.sdk.proto.SessionBuilder2.class);
    }

    /**
     * The builder itself always reports initialized; the check that can fail in c() and i() is
     * made on the built message.
     */
    @Override
    public final boolean d() {
        return true;
    }


    @Override
    public final MessageDescriptor g() {
        return Descriptors.profileMessageDescriptor;
    }

    @Override
    public final a_2 b(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        this.o();
        return this;
    }

    @Override
    public final c_2 e() {
        return ProfileMessage.DEFAULT_INSTANCE;
    }

    /**
     * A ProfileMessage takes the typed mergeFrom path, and any other message goes to z1's general
     * merge; b(c_2) below does the same.
     */
    @Override
    public final a_2 a(c_2 resultBuilder) {
        if (resultBuilder instanceof ProfileMessage) {
            return this.mergeFrom((ProfileMessage) resultBuilder);
        } else {
            super.a(resultBuilder);
            return this;
        }
    }

    @Override
    public final c_2 i() {
        ProfileMessage result = new ProfileMessage(this);
        this.n();
        if (!result.d()) {
            throw a_2.c(result);
        } else {
            return result;
        }
    }

    @Override
    public final a_2 b(c_2 resultBuilder) {
        if (resultBuilder instanceof ProfileMessage) {
            return this.mergeFrom((ProfileMessage) resultBuilder);
        } else {
            super.a(resultBuilder);
            return this;
        }
    }

    /**
     * Generic sneaky throw: the cast to T is unchecked and erased, so any Throwable, checked or
     * not, is thrown as it is; the RuntimeException return type only lets callers write throw
     * rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    /**
     * Unlike c() and i(), this method and buildPartial skip the d() check.
     */
    @Override
    public final c_2 j() {
        ProfileMessage result = new ProfileMessage(this);
        this.n();
        return result;
    }

    public final ProfileMessage buildPartial() {
        ProfileMessage result = new ProfileMessage(this);
        this.n();
        return result;
    }

    /**
     * Finds this field's accessor in the ProfileMessage table and applies its a to this builder
     * with value; b below uses the accessor's b instead.
     */
    @Override
    public final a_2 a(FieldDescriptor field, Object value) {
        FieldAccessorTable.a(Descriptors.profileMessageAccessorTable.a(ProfileMessage.class, com.dalmeria.sdk.proto.SessionBuilder2.class), field).a(this, value);
        return this;
    }

    @Override
    public final a_2 b(FieldDescriptor field, Object value) {
        FieldAccessorTable.a(Descriptors.profileMessageAccessorTable.a(ProfileMessage.class, com.dalmeria.sdk.proto.SessionBuilder2.class), field).b(this, value);
        return this;
    }

    /**
     * Copies through k() and casts back to this builder type.
     */
    @Override
    public final Object clone() {
        return (SessionBuilder2) this.k();
    }

    /**
     * Replaces the builder's unknown fields outright and then calls o(), as b(UnknownFieldSet)
     * does; a(UnknownFieldSet) goes through c() instead.
     */
    @Override
    public final z1 d(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        this.o();
        return this;
    }

    @Override
    public final a_2 a(UnknownFieldSet unknownFields) {
        return (SessionBuilder2) this.c(unknownFields);
    }
}
