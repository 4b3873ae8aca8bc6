package com.dalmeria.sdk.proto2;

/** The base of the generated builders: holds the unknown fields of the message being built. */
public abstract class z1 extends a_2 {

    public UnknownFieldSet b = UnknownFieldSet.b;

    /** The SDK's builders have no parent builder to notify, so parent is always null. */
    protected z1(Object parent) {
    }

    /** Called after a field changed; with no parent builder there is no one to tell. */
    public final void o() {
    }

    /** Called once the message is built; with no parent builder there is no one to tell. */
    /** The readable dialect's name of o(). */
    public void onChanged() {
        o();
    }

    public final void n() {
    }

    /** Merges unknown fields into the builder's. */
    public final a_2 c(UnknownFieldSet unknownFields) {
        this.b = this.b.d().a(unknownFields).c();
        o();
        return this;
    }

    @Override
    public a_2 a(UnknownFieldSet unknownFields) {
        return c(unknownFields);
    }

    @Override
    public a_2 b(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        o();
        return this;
    }

    /** Replaces the unknown fields. */
    public z1 d(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        o();
        return this;
    }

    @Override
    public a_2 a(FieldDescriptor field, Object value) {
        FieldAccessorTable.a(m(), field).a(this, value);
        return this;
    }

    @Override
    public a_2 b(FieldDescriptor field, Object value) {
        FieldAccessorTable.a(m(), field).b(this, value);
        return this;
    }

    @Override
    public boolean d() {
        return true;
    }

    public abstract FieldAccessorTable m();

}
