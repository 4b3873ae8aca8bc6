/*
 * Collects three ints and a string for a MixedFieldMessage, merges other messages or parsed input
 * into them, and copies them into a new MixedFieldMessage in j. a(c_2) sends MixedFieldMessage
 * arguments to mergeFrom and others to the superclass, and b forwards to a. a(CodedReader, ...)
 * parses and then merges, keeping a partial result on failure, while c and i build through j and
 * then check the message with d.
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

/** Builder for MixedFieldMessage. Merging follows proto3: a default value never overwrites a set one. */
public final class MixedFieldMessageBuilder extends z1 {

    public int firstNumber;
    public int secondNumber;
    /**
     * Starts as the empty string, which is also the value that mergeFrom treats as unset.
     */
    public String text = "";
    public int thirdNumber;

    public MixedFieldMessageBuilder() {
        super(null);
    }

    public final MixedFieldMessageBuilder mergeFrom(MixedFieldMessage other) {
        if (other == MixedFieldMessage.DEFAULT_INSTANCE) {
            return this;
        }
        // Each field is copied only when other's value is non-zero or non-empty. For example,
        // firstNumber 7 here and 0 in other stays 7, while 3 in other gives 3.
        if (other.firstNumber != 0) {
            this.firstNumber = other.firstNumber;
            o();
        }
        if (other.secondNumber != 0) {
            this.secondNumber = other.secondNumber;
            o();
        }
        if (!other.text.isEmpty()) {
            this.text = other.text;
            o();
        }
        if (other.thirdNumber != 0) {
            this.thirdNumber = other.thirdNumber;
            o();
        }
        // The unknown fields from other go to c, and o() is called once more even when no field
        // changed.
        c(other.c);
        o();
        return this;
    }

    @Override
    public final a_2 a(c_2 other) {
        if (other instanceof MixedFieldMessage) {
            return mergeFrom((MixedFieldMessage) other);
        }
        return super.a(other);
    }

    @Override
    public final a_2 b(c_2 other) {
        return a(other);
    }

    @Override
    public final MixedFieldMessageBuilder a(CodedReader input, ExtensionRegistry registry) throws IOException {
        MixedFieldMessage parsed = null;
        try {
            parsed = (MixedFieldMessage) ((MessageParser) MixedFieldMessage.PARSER).a(input, registry);
        } catch (InvalidMessageException e) {
            parsed = (MixedFieldMessage) e.a;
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
        // j runs first, so n() has already been called even when the check below throws.
        MixedFieldMessage message = j();
        if (!message.d()) {
            throw a_2.c(message);
        }
        return message;
    }

    @Override
    public final MixedFieldMessage j() {
        MixedFieldMessage message = new MixedFieldMessage(this);
        // The four values are copied field by field after construction, so they are set whatever
        // the constructor takes from this builder.
        message.firstNumber = this.firstNumber;
        message.secondNumber = this.secondNumber;
        message.text = this.text;
        message.thirdNumber = this.thirdNumber;
        n();
        return message;
    }

    @Override
    public final c_2 e() {
        return MixedFieldMessage.DEFAULT_INSTANCE;
    }

    @Override
    public final MessageDescriptor g() {
        return Descriptors.mixedFieldMessageDescriptor;
    }

    @Override
    public final FieldAccessorTable m() {
        return Descriptors.mixedFieldMessageFieldAccessorTable.a(MixedFieldMessage.class, MixedFieldMessageBuilder.class);
    }

}
