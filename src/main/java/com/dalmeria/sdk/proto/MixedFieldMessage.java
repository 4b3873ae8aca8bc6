/*
 * Holds a message of three int fields and one text field, numbered 1 to 4, plus the unknown fields
 * kept in c, and produces its bytes, size, equality test and hash. a(CodedWriter) and b() apply
 * the same skip test to each field, so b() predicts what a(CodedWriter) writes. b() and hashCode()
 * cache their results in the inherited fields b and a, so both assume the fields stop changing
 * once either has been called. Builders come from i(), which returns a new builder, or from f(),
 * which copies this message unless it is DEFAULT_INSTANCE.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.GeneratedMessage;
import com.dalmeria.sdk.proto2.a_2;
import com.dalmeria.sdk.proto2.b2_2;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto2.ProtoBytes;
import com.dalmeria.sdk.proto2.CodedWriterImpl;
import com.dalmeria.sdk.proto2.ProtoWriteException;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.dalmeria.sdk.hash.FieldHash;

public final class MixedFieldMessage extends GeneratedMessage {
    /**
     * f() checks identity against this shared instance and returns a fresh builder for it instead
     * of copying it.
     */
    public static final MixedFieldMessage DEFAULT_INSTANCE = new MixedFieldMessage();
    public static final MixedFieldMessageParser PARSER = new MixedFieldMessageParser();

    public int firstNumber;

    public int secondNumber;

    /**
     * Set to "" by the no-arg constructor; equals and hashCode read it through getText() rather
     * than directly.
     */
    public volatile String text;

    public int thirdNumber;

    /**
     * -1 means not yet checked and 1 means initialized; d() fills it in.
     */
    public byte memoizedIsInitialized;

    public MixedFieldMessage() {
        this.memoizedIsInitialized = (byte) -1;
        this.text = "";
    }

    /**
     * Unlike the no-arg constructor, this one does not set text to "", so text stays null until
     * something assigns it.
     */
    public MixedFieldMessage(MixedFieldMessageBuilder builder) {
        super(builder);
        this.memoizedIsInitialized = (byte) -1;
    }

    public static MixedFieldMessageParser parser() {
        return PARSER;
    }

    @Override
    public final UnknownFieldSet a() {
        return this.c;
    }

    @Override
    public final void a(CodedWriter output) throws ProtoWriteException {
        int first = this.firstNumber;
        if (first != 0) {
            // The cast needs output to be a CodedWriterImpl; any other CodedWriter raises
            // ClassCastException as soon as a nonzero int is written.
            CodedWriterImpl stream = (CodedWriterImpl) output;
            stream.c(1, 0);
            stream.e(first);
        }
        int second = this.secondNumber;
        if (second != 0) {
            CodedWriterImpl stream = (CodedWriterImpl) output;
            stream.c(2, 0);
            stream.e(second);
        }
        // Text is skipped when b(text) is true, which is the same test b() uses when sizing.
        if (!b(this.text)) {
            a(output, 3, this.text);
        }
        int third = this.thirdNumber;
        if (third != 0) {
            CodedWriterImpl stream = (CodedWriterImpl) output;
            stream.c(4, 0);
            stream.e(third);
        }
        this.c.a(output);
    }

    /**
     * text may hold a ProtoBytes at runtime. The first read converts it to a String and stores the
     * result back, so later reads return the String directly.
     */
    public final String getText() {
        Object ref = this.text;
        if (ref instanceof String) {
            return (String) ref;
        }
        String stringRef = ((ProtoBytes) ref).d();
        this.text = stringRef;
        return stringRef;
    }

    /**
     * Size is cached in this.b, where -1 means not computed. It uses the same skip tests as
     * a(CodedWriter), so the size matches the bytes written. Field changes made after the first call are
     * not reflected.
     */
    @Override
    public final int b() {
        int size = this.b;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        int first = this.firstNumber;
        if (first != 0) {
            // size2 is still 0 at this point, so this is in effect an assignment, and the later
            // fields add on to it.
            size2 = 0 + CodedWriter.a(1, first);
        }
        int second = this.secondNumber;
        if (second != 0) {
            size2 += CodedWriter.a(2, second);
        }
        if (!b(this.text)) {
            size2 += a(3, this.text);
        }
        int third = this.thirdNumber;
        if (third != 0) {
            size2 += CodedWriter.a(4, third);
        }
        // The unknown fields' size is added last, which matches their place at the end of the
        // output.
        int serializedSize = size2 + this.c.b();
        this.b = serializedSize;
        return serializedSize;
    }

    @Override
    public final boolean d() {
        // No field is checked, so on the first call the cache goes from -1 to 1 and the method
        // returns true; it returns false only if 0 has been stored.
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof MixedFieldMessage)) {
            // Objects of any other type are left to GeneratedMessage.equals.
            return super.equals(other);
        }
        MixedFieldMessage that = (MixedFieldMessage) other;
        // Text is compared through getText(), which converts a ProtoBytes value on either side first.
        if (this.firstNumber != that.firstNumber || this.secondNumber != that.secondNumber || !getText().equals(that.getText()) || this.thirdNumber != that.thirdNumber || !this.c.equals(that.c)) {
            return false;
        }
        return true;
    }

    @Override
    public final a_2 i() {
        // getClass() only dereferences DEFAULT_INSTANCE and its result is discarded; the builder
        // returned is a new one.
        DEFAULT_INSTANCE.getClass();
        return new MixedFieldMessageBuilder();
    }

    @Override
    public final c_2 e() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final int hashCode() {
        // 0 means no hash is cached, so a hash that works out to 0 is recomputed on every call.
        int hash = this.a;
        if (hash != 0) {
            return hash;
        }
        int fieldsHash = FieldHash.mix(FieldHash.mix(FieldHash.mix(Descriptors.mixedFieldMessageDescriptor, 779, 37, 1, 53), this.firstNumber, 37, 2, 53), this.secondNumber, 37, 3, 53);
        // Text and thirdNumber are folded in by hand. With fieldsHash F, text "" (hashCode 0) and
        // thirdNumber 5, this gives ((0 + F) * 37 + 4) * 53 + 5, which is then multiplied by 29;
        // the unknown fields' hash is added after that.
        int hash2 = (((getText().hashCode() + fieldsHash) * 37 + 4) * 53 + this.thirdNumber) * 29;
        this.a = this.c.hashCode() + hash2;
        return this.a;
    }

    @Override
    public final FieldAccessorTable l() {
        // Fetches the accessor table from Descriptors, keyed by this class and its builder class.
        return Descriptors.mixedFieldMessageFieldAccessorTable.a(MixedFieldMessage.class, MixedFieldMessageBuilder.class);
    }

    @Override
    public final b2_2 f() {
        // The default instance yields an empty builder with no merge; any other message is copied
        // into a new builder through mergeFrom.
        return this == DEFAULT_INSTANCE ? new MixedFieldMessageBuilder() : new MixedFieldMessageBuilder().mergeFrom(this);
    }
}
