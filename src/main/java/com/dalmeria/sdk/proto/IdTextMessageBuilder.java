/*
 * Mutable builder for IdTextMessage with an int code and a String label, used to merge messages,
 * parse input and create new messages. Merging copies code only when nonzero and label only when
 * non-empty, so a source with default values leaves the builder unchanged. Parsing goes through
 * IdTextMessage.PARSER and merges the result. On failure it merges the partial message before
 * rethrowing. c() and i() build the message and check message.d(); j() builds without that check.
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
import com.dalmeria.sdk.proto2.ProtoBytes;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.z1;

public final class IdTextMessageBuilder extends z1 {
    public int code;
    /**
     * Starts as "" rather than null, and the build methods copy it into the message as is.
     */
    public String label = "";

    public IdTextMessageBuilder() {
        super(null);
        IdTextMessage defaultInstance = IdTextMessage.DEFAULT_INSTANCE;
    }

    /**
     * For example, a builder holding (code 4, label "a") merged with (0, "b") becomes (4, "b"),
     * and merged with (9, "") becomes (9, "a"). The default instance returns at once; every other
     * call also runs c(message.c) and o().
     */
    public final IdTextMessageBuilder mergeFrom(IdTextMessage message) {
        if (message == IdTextMessage.DEFAULT_INSTANCE) {
            return this;
        }
        int code2 = message.code;
        if (code2 != 0) {
            this.code = code2;
            o();
        }
        String str = message.label;
        if (str == null) {
            str = ((ProtoBytes) ((Object) str)).d();
            message.label = str;
        }
        // An empty label counts as unset and never overwrites the builder's label.
        if (!str.isEmpty()) {
            this.label = message.label;
            o();
        }
        IdTextMessageBuilder builder = (IdTextMessageBuilder) c(message.c);
        o();
        return this;
    }

    /**
     * Goes through c(...), while b and d taking an UnknownFieldSet assign field b directly and
     * call o().
     */
    @Override
    public final a_2 a(UnknownFieldSet unknownFields) {
        return (IdTextMessageBuilder) c(unknownFields);
    }

    /**
     * An IdTextMessage is merged value by value and anything else goes to super.a; b(c_2) takes
     * the same two paths.
     */
    @Override
    public final a_2 a(c_2 other) {
        if (other instanceof IdTextMessage) {
            return mergeFrom((IdTextMessage) other);
        }
        super.a(other);
        return this;
    }

    /**
     * Updates by descriptor go through the IdTextMessage/IdTextMessageBuilder accessor table: this
     * method uses the accessor's a, and b below uses its b.
     */
    @Override
    public final a_2 a(FieldDescriptor field, Object value) {
        FieldAccessorTable.a(Descriptors.idTextMessageAccessorTable.a(IdTextMessage.class, IdTextMessageBuilder.class), field).a(this, value);
        return this;
    }

    @Override
    public final a_2 b(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        o();
        return this;
    }

    @Override
    public final a_2 b(c_2 other) {
        if (other instanceof IdTextMessage) {
            return mergeFrom((IdTextMessage) other);
        }
        super.a(other);
        return this;
    }

    @Override
    public final a_2 b(FieldDescriptor field, Object value) {
        FieldAccessorTable.a(Descriptors.idTextMessageAccessorTable.a(IdTextMessage.class, IdTextMessageBuilder.class), field).b(this, value);
        return this;
    }

    /**
     * Same failure handling as the other builders: the partial message from e.a is merged, then
     * the exception is rethrown unchecked.
     */
    @Override
    public final IdTextMessageBuilder a(CodedReader input, ExtensionRegistry extensionRegistry) {
        try {
            IdTextMessage partialMessage = null;
            IdTextMessage parsedMessage;
            try {
                try {
                    // lets the checked parse exception be caught below
                    if (false) {
                        throw (InvalidMessageException) null;
                    }
                    parsedMessage = (IdTextMessage) IdTextMessage.PARSER.a(input, extensionRegistry);
                } catch (InvalidMessageException e) {
                    partialMessage = (IdTextMessage) e.a;
                    throw e.a();
                }
            } catch (Throwable error) {
                // keep whatever was read before the failure
                if (partialMessage != null) {
                    mergeFrom(partialMessage);
                }
                throw error;
            }
            mergeFrom(parsedMessage);
            return this;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The label is shared by reference; because String is immutable, later changes to the
     * builder's label cannot alter the message already built.
     */
    @Override
    public final c2_2 c() {
        IdTextMessage message = new IdTextMessage(this);
        message.code = this.code;
        message.label = this.label;
        n();
        if (message.d()) {
            return message;
        }
        throw a_2.c(message);
    }

    @Override
    public final Object clone() {
        return (IdTextMessageBuilder) k();
    }

    @Override
    public final z1 d(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        o();
        return this;
    }

    @Override
    public final boolean d() {
        return true;
    }

    @Override
    public final c_2 e() {
        return IdTextMessage.DEFAULT_INSTANCE;
    }

    @Override
    public final MessageDescriptor g() {
        return Descriptors.idTextMessageDescriptor;
    }

    @Override
    public final c_2 i() {
        IdTextMessage message = new IdTextMessage(this);
        message.code = this.code;
        message.label = this.label;
        n();
        if (message.d()) {
            return message;
        }
        throw a_2.c(message);
    }

    /**
     * No d() check here, unlike c() and i().
     */
    @Override
    public final c_2 j() {
        IdTextMessage message = new IdTextMessage(this);
        message.code = this.code;
        message.label = this.label;
        n();
        return message;
    }

    @Override
    public final FieldAccessorTable m() {
        return Descriptors.idTextMessageAccessorTable.a(IdTextMessage.class, IdTextMessageBuilder.class);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Public alias for mergeFrom with identical results, including the early return for the
     * default instance.
     */
    public final IdTextMessageBuilder mergeFromMessage(IdTextMessage other) {
        return mergeFrom(other);
    }
}
