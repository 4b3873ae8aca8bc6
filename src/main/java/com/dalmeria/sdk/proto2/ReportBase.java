/*
 * Adapts GeneratedMessage to readable names: the one-letter steps (a, b, d, e, f, i, l) hand on to
 * isInitialized, getSerializedSize, writeTo and the like, which subclasses implement. It keeps its
 * own unknownFields copied from the inherited c, and adds string-field helpers and a parse entry
 * point.
 */
package com.dalmeria.sdk.proto2;

/**
 * The message base of the SDK's second generated-code dialect: {@link GeneratedMessage} under readable names.
 * The scrambled members that the first dialect's runtime calls hand on to the readable ones.
 */
public abstract class ReportBase extends GeneratedMessage implements BaseResponse {

    public UnknownFieldSet unknownFields;

    public int memoizedSize = -1;

    public int memoizedHashCode;

    protected ReportBase() {
        this.unknownFields = UnknownFieldSet.b;
    }

    /**
     * super takes the unknown fields from the builder; copying c keeps getUnknownFields equal to
     * it.
     */
    protected ReportBase(z1 builder) {
        super(builder);
        this.unknownFields = this.c;
    }

    /**
     * These are redeclared abstract because GeneratedMessage implements them through d(), b(),
     * a(output), e() and i(), which route back here; making each subclass implement them prevents
     * endless recursion.
     */
    @Override
    public abstract boolean isInitialized();

    @Override
    public abstract int getSerializedSize();

    @Override
    public abstract void writeTo(CodedWriter output) throws java.io.IOException;

    @Override
    public abstract BaseResponse getDefaultInstanceForType();

    @Override
    public abstract z1 newBuilderForType();

    public UnknownFieldSet getUnknownFields() {
        return unknownFields;
    }

    public FieldAccessorTable internalGetFieldAccessorTable() {
        return internalGetFieldAccessTable();
    }

    public FieldAccessorTable internalGetFieldAccessTable() {
        return getFieldAccessorTable();
    }

    public FieldAccessorTable getFieldAccessorTable() {
        return getAccessorTable();
    }

    public FieldAccessorTable getAccessorTable() {
        return fieldAccessorTable();
    }

    public FieldAccessorTable fieldAccessorTable() {
        return accessorTable();
    }

    public FieldAccessorTable accessorTable() {
        // This is the end of the accessor-table chain: a subclass overrides one link, or the call
        // throws here.
        throw new UnsupportedOperationException(getClass().getName());
    }

    @Override
    public z1 toBuilder() {
        // Returns an empty builder, not one holding this message's fields, unless overridden; f()
        // hands on here.
        return newBuilderForType();
    }

    @Override
    public final UnknownFieldSet a() {
        return getUnknownFields();
    }

    @Override
    public final FieldAccessorTable l() {
        return internalGetFieldAccessorTable();
    }

    @Override
    public b2_2 f() {
        return toBuilder();
    }

    @Override
    public final b2_2 i() {
        return newBuilderForType();
    }

    @Override
    public final void a(CodedWriter output) throws ProtoWriteException {
        // c2_2.a may throw only ProtoWriteException, so other IOExceptions are wrapped, and a
        // ProtoWriteException is rethrown as is instead of being wrapped twice.
        try {
            writeTo(output);
        } catch (ProtoWriteException e) {
            throw e;
        } catch (java.io.IOException e) {
            throw new ProtoWriteException(e);
        }
    }

    @Override
    public final int b() {
        return getSerializedSize();
    }

    @Override
    public final boolean d() {
        return isInitialized();
    }

    @Override
    public final c_2 e() {
        return getDefaultInstanceForType();
    }

    /**
     * value must be a String or ProtoBytes, or a ClassCastException is thrown; for example, "" and
     * ProtoBytes.c are both empty.
     */
    public static boolean isStringEmpty(Object value) {
        return b(value);
    }

    public static boolean isDefaultString(Object value) {
        return b(value);
    }

    public static boolean isDefault(Object value) {
        return b(value);
    }

    public static void writeString(CodedWriter output, int fieldNumber, Object value) throws ProtoWriteException {
        a(output, fieldNumber, value);
    }

    public static int computeStringSize(int fieldNumber, Object value) {
        return a(fieldNumber, value);
    }

    /** Parses a whole message from a stream with the given parser. */
    public static Object parseFrom(MessageParser parser, java.io.InputStream input) throws java.io.IOException {
        // Uses the empty extension registry, requires the input to end at tag 0, and wraps any
        // other IOException in InvalidMessageException.
        return parser.a(input);
    }

}
