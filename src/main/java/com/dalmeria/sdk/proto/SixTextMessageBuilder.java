/*
 * Collects six pending text values and unknown fields, then produces SixTextMessage objects from
 * them. Values arrive in three ways: by merging another message (mergeFrom, a(c_2), b(c_2)), by
 * parsing a stream, or by per-field setters routed through the accessor table. j() copies the
 * current values into a new message; c() and i() add the d() check, while buildPartial() skips it.
 * The builder keeps its values after building, so it can be built again or merged further.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageDescriptor;
import com.dalmeria.sdk.proto2.a_2;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto2.FieldDescriptor;
import com.dalmeria.sdk.proto2.ProtoBytes;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.z1;

public final class SixTextMessageBuilder extends z1 {

    /**
     * Pending texts, all "" after construction. j() hands them to the message by reference, which
     * works because String is immutable.
     */
    public String firstText;

    public String secondText;

    public String thirdText;

    public String fourthText;

    public String fifthText;

    public String sixthText;

    public SixTextMessageBuilder() {
        super(null);
        this.firstText = "";
        this.secondText = "";
        this.thirdText = "";
        this.fourthText = "";
        this.fifthText = "";
        this.sixthText = "";
        SixTextMessage defaultInstance = SixTextMessage.DEFAULT_INSTANCE;
    }

    /**
     * Merges field by field. A non-empty text in other replaces the builder's value, while an
     * empty one leaves it alone, so with this.firstText "a" and other.firstText "" the result is
     * still "a". Merging DEFAULT_INSTANCE returns at once without touching the unknown fields
     * either.
     */
    public final SixTextMessageBuilder mergeFrom(SixTextMessage other) {
        if (other == SixTextMessage.DEFAULT_INSTANCE) {
            return this;
        }
        // A missing value is read as empty and cached on the message.
        String otherFirstText = other.firstText;
        if (otherFirstText == null) {
            otherFirstText = "";
            other.firstText = otherFirstText;
        }
        if (otherFirstText.isEmpty() == false) {
            this.firstText = other.firstText;
            o();
        }
        String otherSecondText = other.secondText;
        if (otherSecondText == null) {
            otherSecondText = "";
            other.secondText = otherSecondText;
        }
        if (otherSecondText.isEmpty() == false) {
            this.secondText = other.secondText;
            o();
        }
        String otherThirdText = other.thirdText;
        if (otherThirdText == null) {
            otherThirdText = "";
            other.thirdText = otherThirdText;
        }
        if (otherThirdText.isEmpty() == false) {
            this.thirdText = other.thirdText;
            o();
        }
        String otherFourthText = other.fourthText;
        if (otherFourthText == null) {
            otherFourthText = "";
            other.fourthText = otherFourthText;
        }
        if (otherFourthText.isEmpty() == false) {
            this.fourthText = other.fourthText;
            o();
        }
        String otherFifthText = other.fifthText;
        if (otherFifthText == null) {
            otherFifthText = "";
            other.fifthText = otherFifthText;
        }
        if (otherFifthText.isEmpty() == false) {
            this.fifthText = other.fifthText;
            o();
        }
        String otherSixthText = other.sixthText;
        if (otherSixthText == null) {
            otherSixthText = "";
            other.sixthText = otherSixthText;
        }
        if (otherSixthText.isEmpty() == false) {
            this.sixthText = other.sixthText;
            o();
        }
        // The unknown fields of other go to c() after all six texts, and o() then runs no matter
        // how many texts were copied.
        SixTextMessageBuilder merged = (SixTextMessageBuilder) c(other.c);
        o();
        return this;
    }

    @Override
    public final a_2 a(UnknownFieldSet unknownFields) {
        return (SixTextMessageBuilder) c(unknownFields);
    }

    @Override
    public final a_2 a(c_2 message) {
        // Only a SixTextMessage takes the typed merge; any other message goes to z1's a(c_2).
        if (message instanceof SixTextMessage) {
            return mergeFrom((SixTextMessage) message);
        }
        super.a(message);
        return this;
    }

    @Override
    public final SixTextMessageBuilder a(CodedReader stream, ExtensionRegistry registry) {
        SixTextMessage parsedMessage = null;
        try {
            try {
                parsedMessage = (SixTextMessage) SixTextMessage.PARSER.a(stream, registry);
            } catch (InvalidMessageException e) {
                parsedMessage = (SixTextMessage) e.a;
                throw e.a();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
        } catch (Throwable t) {
            // sneakyThrow rethrows t unchanged, checked or not, with no wrapping; since it always
            // throws, this throw statement is never reached.
            throw sneakyThrow(t);
        }
        return this;
    }

    @Override
    public final z1 d(UnknownFieldSet unknownFields) {
        // d(UnknownFieldSet) and b(UnknownFieldSet) replace the unknown fields outright, while a(UnknownFieldSet) merges them through
        // c().
        this.b = unknownFields;
        o();
        return this;
    }

    @Override
    public final c_2 e() {
        return SixTextMessage.DEFAULT_INSTANCE;
    }

    @Override
    public final a_2 a(FieldDescriptor field, Object value) {
        // Looks up the accessor for field in the table bound to SixTextMessage and this builder,
        // then calls its a(this, value).
        FieldAccessorTable.a(Descriptors.sixTextMessageFieldAccessorTable.a(SixTextMessage.class, SixTextMessageBuilder.class), field).a(this, value);
        return this;
    }

    @Override
    public final a_2 b(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        o();
        return this;
    }

    @Override
    public final SixTextMessage c() {
        // The message is built before d() is checked, so on a failed check the exception from
        // a_2.c(result) is thrown with the message already made. A new message has
        // memoizedIsInitialized -1, so d() returns true.
        SixTextMessage result = j();
        if (result.d()) {
            return result;
        }
        throw a_2.c(result);
    }

    @Override
    public final MessageDescriptor g() {
        return Descriptors.sixTextMessageDescriptor;
    }

    @Override
    public final c_2 i() {
        return c();
    }

    @Override
    public final FieldAccessorTable m() {
        return Descriptors.sixTextMessageFieldAccessorTable.a(SixTextMessage.class, SixTextMessageBuilder.class);
    }

    @Override
    public final boolean d() {
        // Returns true unconditionally, as SixTextMessage.d() does on a new message.
        return true;
    }

    @Override
    public final a_2 b(c_2 message) {
        // Same dispatch as a(c_2): the typed merge for a SixTextMessage, and z1's a(c_2)
        // otherwise.
        if (message instanceof SixTextMessage) {
            return mergeFrom((SixTextMessage) message);
        }
        super.a(message);
        return this;
    }

    @Override
    public final a_2 b(FieldDescriptor field, Object value) {
        FieldAccessorTable.a(Descriptors.sixTextMessageFieldAccessorTable.a(SixTextMessage.class, SixTextMessageBuilder.class), field).b(this, value);
        return this;
    }

    @Override
    public final Object clone() {
        // k() belongs to z1; the cast requires it to return a SixTextMessageBuilder.
        return (SixTextMessageBuilder) k();
    }

    @Override
    public final SixTextMessage j() {
        // The constructor leaves the texts null, so these six assignments must follow it. n() runs
        // after the copy, and the builder keeps its own values.
        SixTextMessage result = new SixTextMessage(this);
        result.firstText = this.firstText;
        result.secondText = this.secondText;
        result.thirdText = this.thirdText;
        result.fourthText = this.fourthText;
        result.fifthText = this.fifthText;
        result.sixthText = this.sixthText;
        n();
        return result;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public final SixTextMessage buildPartial() {
        // Same as j(): there is no d() check, unlike c().
        return j();
    }
}
