/*
 * Holds six text fields, numbered 1 to 6, plus the unknown fields in c, and produces their bytes,
 * size, equality test and hash. Each text starts as "" in the no-arg constructor. After the
 * builder constructor, each text is null until SixTextMessageBuilder.j() copies the builder's
 * values in. b() and hashCode() cache their results in the inherited fields b and a. Builders come
 * from f(), toBuilder() and i(), and all three go through f().
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.GeneratedMessage;
import com.dalmeria.sdk.proto2.a_2;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto2.ProtoBytes;
import com.dalmeria.sdk.proto2.ProtoWriteException;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.dalmeria.sdk.hash.FieldHash;

public final class SixTextMessage extends GeneratedMessage {
    /**
     * Created before PARSER and before defaultInstance, because static fields are initialized in
     * source order.
     */
    public static final SixTextMessage DEFAULT_INSTANCE = new SixTextMessage();
    public static final SixTextMessageParser PARSER = new SixTextMessageParser();

    /**
     * -1 means not yet checked and 1 means initialized; d() fills it in on its first call.
     */
    public byte memoizedIsInitialized;

    /**
     * All six text fields are volatile, so a value one thread writes is seen by later reads in
     * other threads.
     */
    public volatile String firstText;

    public volatile String secondText;

    public volatile String thirdText;

    public volatile String fourthText;

    public volatile String fifthText;

    public volatile String sixthText;

    public SixTextMessage() {
        this.memoizedIsInitialized = (byte) -1;
        this.firstText = "";
        this.secondText = "";
        this.thirdText = "";
        this.fourthText = "";
        this.fifthText = "";
        this.sixthText = "";
    }

    /**
     * Does not set the six texts; they stay null until SixTextMessageBuilder.j() assigns them
     * right after construction.
     */
    public SixTextMessage(SixTextMessageBuilder builder) {
        super(builder);
        this.memoizedIsInitialized = (byte) -1;
    }

    @Override
    public final UnknownFieldSet a() {
        return this.c;
    }

    @Override
    public final void a(CodedWriter output) throws ProtoWriteException {
        if (!b(this.firstText)) {
            a(output, 1, this.firstText);
        }
        if (!b(this.secondText)) {
            a(output, 2, this.secondText);
        }
        if (!b(this.thirdText)) {
            a(output, 3, this.thirdText);
        }
        if (!b(this.fourthText)) {
            a(output, 4, this.fourthText);
        }
        if (!b(this.fifthText)) {
            a(output, 5, this.fifthText);
        }
        if (!b(this.sixthText)) {
            a(output, 6, this.sixthText);
        }
        this.c.a(output);
    }

    /**
     * Size is cached in this.b, where -1 means not computed. It uses the same skip tests as
     * a(CodedWriter), so the size matches the bytes written. Changes made after the first call are not
     * reflected.
     */
    @Override
    public final int b() {
        int size = this.b;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        if (!b(this.firstText)) {
            // size2 starts at 0, so the first field in effect assigns rather than adds.
            size2 = 0 + a(1, this.firstText);
        }
        if (!b(this.secondText)) {
            size2 += a(2, this.secondText);
        }
        if (!b(this.thirdText)) {
            size2 += a(3, this.thirdText);
        }
        if (!b(this.fourthText)) {
            size2 += a(4, this.fourthText);
        }
        if (!b(this.fifthText)) {
            size2 += a(5, this.fifthText);
        }
        if (!b(this.sixthText)) {
            size2 += a(6, this.sixthText);
        }
        // Adding the unknown fields' size last mirrors their place at the end of a(CodedWriter).
        int serializedSize = size2 + this.c.b();
        this.b = serializedSize;
        return serializedSize;
    }

    @Override
    public final boolean d() {
        // No field needs checking, so -1 becomes 1 and the method returns true; only a stored 0
        // gives false.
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
        if (!(other instanceof SixTextMessage)) {
            // Any other type is handed to GeneratedMessage.equals.
            return super.equals(other);
        }
        SixTextMessage that = (SixTextMessage) other;
        // A missing value is resolved through ProtoBytes and cached on its message.
        String first = this.firstText;
        if (first == null) {
            first = ((ProtoBytes) (Object) first).d();
            this.firstText = first;
        }
        String otherFirst = that.firstText;
        if (otherFirst == null) {
            otherFirst = ((ProtoBytes) (Object) otherFirst).d();
            that.firstText = otherFirst;
        }
        // Comparison stops at the first field that differs, going from first to sixth. For
        // example, messages that differ only in thirdText return false before fourthText is read.
        if (!first.equals(otherFirst)) {
            return false;
        }
        String second = this.secondText;
        if (second == null) {
            second = ((ProtoBytes) (Object) second).d();
            this.secondText = second;
        }
        String otherSecond = that.secondText;
        if (otherSecond == null) {
            otherSecond = ((ProtoBytes) (Object) otherSecond).d();
            that.secondText = otherSecond;
        }
        if (!second.equals(otherSecond)) {
            return false;
        }
        String third = this.thirdText;
        if (third == null) {
            third = ((ProtoBytes) (Object) third).d();
            this.thirdText = third;
        }
        String otherThird = that.thirdText;
        if (otherThird == null) {
            otherThird = ((ProtoBytes) (Object) otherThird).d();
            that.thirdText = otherThird;
        }
        if (!third.equals(otherThird)) {
            return false;
        }
        String fourth = this.fourthText;
        if (fourth == null) {
            fourth = ((ProtoBytes) (Object) fourth).d();
            this.fourthText = fourth;
        }
        String otherFourth = that.fourthText;
        if (otherFourth == null) {
            otherFourth = ((ProtoBytes) (Object) otherFourth).d();
            that.fourthText = otherFourth;
        }
        if (!fourth.equals(otherFourth)) {
            return false;
        }
        String fifth = this.fifthText;
        if (fifth == null) {
            fifth = ((ProtoBytes) (Object) fifth).d();
            this.fifthText = fifth;
        }
        String otherFifth = that.fifthText;
        if (otherFifth == null) {
            otherFifth = ((ProtoBytes) (Object) otherFifth).d();
            that.fifthText = otherFifth;
        }
        if (!fifth.equals(otherFifth)) {
            return false;
        }
        String sixth = this.sixthText;
        if (sixth == null) {
            sixth = ((ProtoBytes) (Object) sixth).d();
            this.sixthText = sixth;
        }
        String otherSixth = that.sixthText;
        if (otherSixth == null) {
            otherSixth = ((ProtoBytes) (Object) otherSixth).d();
            that.sixthText = otherSixth;
        }
        if (!sixth.equals(otherSixth)) {
            return false;
        }
        // Matching texts are not enough; the unknown fields must also be equal.
        if (!this.c.equals(that.c)) {
            return false;
        }
        return true;
    }

    @Override
    public final SixTextMessageBuilder f() {
        // The default instance gives an empty builder with no merge; any other message goes
        // through mergeFrom, which copies only its non-empty texts.
        return this == DEFAULT_INSTANCE ? new SixTextMessageBuilder() : new SixTextMessageBuilder().mergeFrom(this);
    }

    @Override
    public final c_2 e() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final int hashCode() {
        // 0 means not yet hashed, so a hash that happens to be 0 is recomputed on each call.
        int hash = this.a;
        if (hash != 0) {
            return hash;
        }
        // Starts from the descriptor with the seed 779 and number 1. Each later mix call takes the
        // next text and the running hash with the next number, from firstText with 2 through
        // fifthText with 6.
        int hash1 = FieldHash.mix(Descriptors.sixTextMessageDescriptor, 779, 37, 1, 53);
        String first = this.firstText;
        if (first == null) {
            first = ((ProtoBytes) (Object) first).d();
            this.firstText = first;
        }
        int hash2 = FieldHash.mix(first, hash1, 37, 2, 53);
        String second = this.secondText;
        if (second == null) {
            second = ((ProtoBytes) (Object) second).d();
            this.secondText = second;
        }
        int hash3 = FieldHash.mix(second, hash2, 37, 3, 53);
        String third = this.thirdText;
        if (third == null) {
            third = ((ProtoBytes) (Object) third).d();
            this.thirdText = third;
        }
        int hash4 = FieldHash.mix(third, hash3, 37, 4, 53);
        String fourth = this.fourthText;
        if (fourth == null) {
            fourth = ((ProtoBytes) (Object) fourth).d();
            this.fourthText = fourth;
        }
        int hash5 = FieldHash.mix(fourth, hash4, 37, 5, 53);
        String fifth = this.fifthText;
        if (fifth == null) {
            fifth = ((ProtoBytes) (Object) fifth).d();
            this.fifthText = fifth;
        }
        int hash6 = FieldHash.mix(fifth, hash5, 37, 6, 53);
        String sixth = this.sixthText;
        if (sixth == null) {
            sixth = ((ProtoBytes) (Object) sixth).d();
            this.sixthText = sixth;
        }
        // sixthText is folded in by hand rather than through mix. With a running hash H and
        // sixthText "" (hashCode 0), this gives (0 + H) * 29, and the unknown fields' hash is then
        // added.
        int hash7 = (sixth.hashCode() + hash6) * 29;
        this.a = this.c.hashCode() + hash7;
        return this.a;
    }

    @Override
    public final FieldAccessorTable l() {
        // Keyed by this class and SixTextMessageBuilder, which is the same lookup the builder's
        // m() makes.
        return Descriptors.sixTextMessageFieldAccessorTable.a(SixTextMessage.class, SixTextMessageBuilder.class);
    }

    @Override
    public final a_2 i() {
        // DEFAULT_INSTANCE.f() takes the identity branch in f(), so this returns a fresh builder
        // whose six texts are all "".
        return DEFAULT_INSTANCE.f();
    }

    /**
     * Another name for DEFAULT_INSTANCE; it is non-null because DEFAULT_INSTANCE is initialized
     * earlier in source order.
     */
    public static final SixTextMessage defaultInstance = DEFAULT_INSTANCE;

    @Override
    public final SixTextMessageBuilder toBuilder() {
        // Gives the same result as f(): for a non-default message, a builder loaded through
        // mergeFrom with this message's non-empty texts.
        return f();
    }
}
