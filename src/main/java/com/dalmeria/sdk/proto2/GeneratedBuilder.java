/*
 * Gives generated builders two sets of names for the same steps: readable ones such as mergeFrom,
 * build and setUnknownFields, and the one-letter steps of z1 and a_2, which are overridden here to
 * hand on to the readable ones. Most readable names are aliases that lead down a chain to one core
 * method. A builder overrides only the cores: mergeFromStream, buildPartialUnchecked,
 * getFieldAccessorTable and getDefaultInstanceForType. A core left unoverridden throws
 * UnsupportedOperationException naming the builder's class.
 */
package com.dalmeria.sdk.proto2;

import java.io.IOException;

/**
 * The builder base of the SDK's second generated-code dialect: {@link z1} under readable names.
 * The generated builders override one name or another of each step; the others hand on to it.
 */
public abstract class GeneratedBuilder extends z1 {

    /** The unknown fields of the message being built (this dialect's name for z1's). */
    public UnknownFieldSet unknownFields = UnknownFieldSet.b;

    /**
     * z1's constructor ignores parent. Messages built from this builder take their unknown fields
     * from unknownFields through GeneratedMessage's constructor, not from z1's b. The a and b
     * unknown-field steps inherited from z1 change only b.
     */
    protected GeneratedBuilder(Object parent) {
        super(parent);
    }

    /** Reads fields from the input into this builder; builders override this or mergeFromStream. */
    public GeneratedBuilder mergeFrom(CodedReader input, ExtensionRegistry registry) throws IOException {
        return mergeFromStream(input, registry);
    }

    public GeneratedBuilder mergeFromStream(CodedReader input, ExtensionRegistry registry) throws IOException {
        throw new UnsupportedOperationException(getClass().getName());
    }

    public abstract BaseResponse getDefaultInstanceForType();

    public BaseResponse buildPartial() {
        return buildPartialUnchecked();
    }

    public BaseResponse buildPartialUnchecked() {
        throw new UnsupportedOperationException(getClass().getName());
    }

    public BaseResponse build() {
        // build checks the built message's isInitialized, not this builder's, which always returns
        // true; a message missing required fields raises an UninitializedMessageException naming
        // its class.
        BaseResponse message = buildPartial();
        if (!message.isInitialized()) {
            throw newUninitializedMessageException(message);
        }
        return message;
    }

    public BaseResponse buildMessage() {
        return build();
    }

    public BaseResponse buildChecked() {
        return build();
    }

    public boolean isInitialized() {
        return true;
    }

    public FieldAccessorTable getFieldAccessorTable() {
        throw new UnsupportedOperationException(getClass().getName());
    }

    public FieldAccessorTable internalGetFieldAccessorTable() {
        return internalGetFieldAccessTable();
    }

    public FieldAccessorTable internalGetFieldAccessTable() {
        return getFieldAccessorTable();
    }

    public MessageDescriptor getDescriptor() {
        // The descriptor is read from the accessor table, so a builder without a
        // getFieldAccessorTable override throws here too.
        return internalGetFieldAccessorTable().descriptor;
    }

    public MessageDescriptor getDescriptorForType() {
        return getDescriptor();
    }

    public GeneratedBuilder mergeFrom(BaseResponse other) {
        // This resolves to a_2's a(c_2), which throws IllegalArgumentException unless the
        // generated builder overrides it; every other merge-message name ends here.
        a(other);
        return this;
    }

    public GeneratedBuilder mergeFromMessage(BaseResponse other) {
        return mergeFrom(other);
    }

    public GeneratedBuilder mergeMessage(BaseResponse other) {
        return mergeFrom(other);
    }

    public GeneratedBuilder mergeWith(BaseResponse other) {
        return mergeFrom(other);
    }

    public GeneratedBuilder setUnknownFields(UnknownFieldSet unknownFields) {
        // This replaces the set rather than merging it; onChanged calls z1.o(), which is empty.
        this.unknownFields = unknownFields;
        onChanged();
        return this;
    }

    public GeneratedBuilder setUnknownFieldsInternal(UnknownFieldSet unknownFields) {
        return setUnknownFields(unknownFields);
    }

    public GeneratedBuilder setUnknownFieldsCopy(UnknownFieldSet unknownFields) {
        return setUnknownFields(unknownFields);
    }

    public GeneratedBuilder replaceUnknownFields(UnknownFieldSet unknownFields) {
        return setUnknownFields(unknownFields);
    }

    public GeneratedBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
        // Concatenates the encoded bytes of both sets through an UnknownFieldSetBuilder; when both
        // are empty the result is the shared UnknownFieldSet.b. The two final variants below
        // repeat these steps.
        this.unknownFields = this.unknownFields.toBuilder().mergeFrom(unknownFields).build();
        onChanged();
        return this;
    }

    public final GeneratedBuilder mergeUnknownFieldsBase(UnknownFieldSet unknownFields) {
        return mergeUnknownFieldsInternal(unknownFields);
    }

    public final GeneratedBuilder mergeUnknownFieldsInternal(UnknownFieldSet unknownFields) {
        this.unknownFields = this.unknownFields.toBuilder().mergeFrom(unknownFields).build();
        onChanged();
        return this;
    }

    public final GeneratedBuilder mergeUnknownFieldSet(UnknownFieldSet unknownFields) {
        return mergeUnknownFieldsImpl(unknownFields);
    }

    public final GeneratedBuilder mergeUnknownFieldsImpl(UnknownFieldSet unknownFields) {
        this.unknownFields = this.unknownFields.toBuilder().mergeFrom(unknownFields).build();
        onChanged();
        return this;
    }

    public GeneratedBuilder setField(FieldDescriptor field, Object value) {
        // z1 finds the field's accessor through m(), which returns internalGetFieldAccessorTable
        // here, so setting or adding by descriptor also needs the table.
        a(field, value);
        return this;
    }

    public GeneratedBuilder addRepeatedField(FieldDescriptor field, Object value) {
        b(field, value);
        return this;
    }

    public final void onChanged() {
        o();
    }

    public final void markDirty() {
        o();
    }

    public final void onBuilt() {
        n();
    }

    public final void markClean() {
        n();
    }

    public final Object cloneBuilder() {
        // a_2.k uses Object.clone, so the copy shares this builder's field values, including
        // unknownFields.
        return k();
    }

    public final Object cloneInternal() {
        return k();
    }

    public final Object copyInternal() {
        return k();
    }

    public final Object duplicate() {
        return k();
    }

    public final Object copy() {
        return k();
    }

    public static UninitializedMessageException newUninitializedMessageException(Object message) {
        return c(message);
    }

    public static UninitializedMessageException newUninitializedException(Object message) {
        return c(message);
    }

    public static UninitializedMessageException newUninitialized(Object message) {
        return c(message);
    }

    public static UninitializedMessageException uninitializedMessageError(Object message) {
        return c(message);
    }

    public static UninitializedMessageException uninitializedError(Object message) {
        return c(message);
    }

    public static UninitializedMessageException uninitialized(Object message) {
        return c(message);
    }

    // The first dialect's steps, handed on to the readable ones.

    @Override
    public final a_2 a(CodedReader input, ExtensionRegistry registry) throws IOException {
        return mergeFrom(input, registry);
    }

    @Override
    public final c2_2 c() {
        // c() and i() run the checked build; j() skips the required-field check.
        return build();
    }

    @Override
    public final c_2 e() {
        return getDefaultInstanceForType();
    }

    @Override
    public final MessageDescriptor g() {
        return getDescriptorForType();
    }

    @Override
    public final c_2 i() {
        return build();
    }

    @Override
    public c_2 j() {
        return buildPartial();
    }

    @Override
    public final a_2 b(c_2 other) {
        // A c_2 that is not a BaseResponse fails here with ClassCastException.
        return mergeFrom((BaseResponse) other);
    }

    @Override
    public final FieldAccessorTable m() {
        return internalGetFieldAccessorTable();
    }

}
