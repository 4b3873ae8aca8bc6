/*
 * Builds Envelope messages from five public sub-message fields, which are set directly, merged
 * from another Envelope, or parsed from a CodedReader. c(), i() and j() copy them into a new
 * Envelope, but the names cross over: the builder's body becomes the message's trailer and its
 * metadata becomes the message's body, and mergeFrom reads them back the same way. When both sides
 * hold a sub-message, merging combines the two; otherwise whichever side is present is kept. c()
 * and i() reject a result whose d() is false by throwing through a_2.c, while j() returns without
 * that check.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;

/**
 * The built Envelope shares these sub-message objects with the builder, because c(), i() and j()
 * assign the references directly.
 */
public final class ExtendedSettingsBuilder extends com.dalmeria.sdk.proto2.z1 {
    public Device2 header;
    public Profile2 body;
    public SixTextMessage footer;
    public RecordMessage metadata;
    public ReportEvent extras;

    @Override
    public final com.dalmeria.sdk.proto2.MessageDescriptor g() {
        return Descriptors.envelopeDescriptor;
    }

    @Override
    public final Object clone() {
        return (ExtendedSettingsBuilder) k();
    }

    @Override
    public final com.dalmeria.sdk.proto2.z1 d(UnknownFieldSet unknownFields) {
        // Replaces the stored unknown fields outright rather than combining them, then calls o().
        // b(UnknownFieldSet) below does the same with a different return type.
        this.b = unknownFields;
        o();
        return this;
    }

    @Override
    public final com.dalmeria.sdk.proto2.c2_2 c() {
        Envelope result = new Envelope(this);
        result.header = this.header;
        // These are the crossed names: the builder's body goes into trailer, and its metadata goes
        // into the message's body.
        result.trailer = this.body;
        result.footer = this.footer;
        result.body = this.metadata;
        result.extra = this.extras;
        n();
        // A message whose d() is false never leaves through here; a_2.c builds the exception from
        // that result. Use j() for the unchecked path.
        if (!result.d()) {
            throw com.dalmeria.sdk.proto2.a_2.c(result);
        }
        return result;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 b(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        o();
        return this;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 a(UnknownFieldSet unknownFields) {
        // Delegates to the inherited c instead of assigning b directly, as d and b do.
        return (ExtendedSettingsBuilder) c(unknownFields);
    }

    public ExtendedSettingsBuilder() {
        super(null);
        // touches the default instance so the message class is initialized
        Envelope defaultInstance = Envelope.DEFAULT_INSTANCE;
    }

    @Override
    public final com.dalmeria.sdk.proto2.FieldAccessorTable m() {
        return Descriptors.envelopeFieldAccessorTable.a(Envelope.class, ExtendedSettingsBuilder.class);
    }

    @Override
    public final boolean d() {
        // The builder always reports true. The check that can fail runs on the built message in
        // c() and i().
        return true;
    }

    @Override
    public final com.dalmeria.sdk.proto2.c_2 e() {
        return Envelope.DEFAULT_INSTANCE;
    }

    @Override
    public final com.dalmeria.sdk.proto2.c_2 i() {
        // Same steps as c(), including the d() check, with a different return type.
        Envelope result = new Envelope(this);
        result.header = this.header;
        result.trailer = this.body;
        result.footer = this.footer;
        result.body = this.metadata;
        result.extra = this.extras;
        n();
        if (!result.d()) {
            throw com.dalmeria.sdk.proto2.a_2.c(result);
        }
        return result;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 a(com.dalmeria.sdk.proto2.c_2 other) {
        // Only an Envelope gets the typed field-by-field merge. Any other message goes to the
        // superclass's a.
        if (other instanceof Envelope) {
            return this.mergeFrom((Envelope) other);
        }
        super.a(other);
        return this;
    }

    public final ExtendedSettingsBuilder mergeFrom(Envelope other) {
        // Merging the shared default instance returns at once and skips even the unknown-field
        // step.
        if (other == Envelope.DEFAULT_INSTANCE) {
            return this;
        }
        Device2 otherHeader = other.header;
        if (otherHeader != null) {
            Device2 current = this.header;
            if (current != null) {
                // When both sides are set, a fresh Device2 builder takes the current value first
                // and other's second, so other's values land last, and j() builds the result
                // unchecked. If current is null, other's object itself is kept, not a copy.
                this.header = Device2.DEFAULT_INSTANCE.f().mergeFrom(current).mergeFrom(otherHeader).j();
            } else {
                this.header = otherHeader;
            }

            this.o();
        }

        // Other's trailer feeds this builder's body field, mirroring the mapping in c().
        Profile2 otherTrailer = other.trailer;
        if (otherTrailer != null) {
            Profile2 current = this.body;
            if (current != null) {
                this.body = Profile2.DEFAULT_INSTANCE.f().mergeFrom(current).mergeFrom(otherTrailer).j();
            } else {
                this.body = otherTrailer;
            }

            this.o();
        }

        SixTextMessage otherFooter = other.footer;
        if (otherFooter != null) {
            SixTextMessage current = this.footer;
            if (current != null) {
                this.footer = SixTextMessage.DEFAULT_INSTANCE.f().mergeFrom(current).mergeFrom(otherFooter).j();
            } else {
                this.footer = otherFooter;
            }

            this.o();
        }

        // Other's body feeds metadata, again following the crossed mapping.
        RecordMessage otherBody = other.body;
        if (otherBody != null) {
            RecordMessage current = this.metadata;
            if (current != null) {
                this.metadata = RecordMessage.DEFAULT_INSTANCE.f().mergeFrom(current).mergeFrom(otherBody).j();
            } else {
                this.metadata = otherBody;
            }

            this.o();
        }

        ReportEvent otherExtra = other.extra;
        if (otherExtra != null) {
            ReportEvent current = this.extras;
            if (current != null) {
                this.extras = ReportEvent.DEFAULT_INSTANCE.f().mergeFrom(current).mergeFrom(otherExtra).j();
            } else {
                this.extras = otherExtra;
            }

            this.o();
        }

        // Other's unknown fields are handed to c only after all five sub-messages, and o() runs
        // once more at the end.
        this.c(other.c);
        this.o();
        return this;
    }

    @Override
    public final ExtendedSettingsBuilder a(com.dalmeria.sdk.proto2.CodedReader input, com.dalmeria.sdk.proto2.ExtensionRegistry extensionRegistry) {
        try {
            Envelope parsedMessage = null;
            Envelope message;
            try {
                try {
                    if (false) {
                        throw (com.dalmeria.sdk.proto2.InvalidMessageException) null;
                    }
                    Envelope.PARSER.getClass();
                    // The Envelope constructor does the actual parsing. PARSER is only
                    // dereferenced on the line above.
                    message = new Envelope(input, extensionRegistry);
                } catch (com.dalmeria.sdk.proto2.InvalidMessageException exception) {
                    // The exception carries whatever was read before the failure. It is saved here
                    // so the outer catch can merge it before the error from exception.a()
                    // propagates.
                    parsedMessage = (Envelope) exception.a;
                    throw exception.a();
                }
            } catch (Throwable error) {
                // Merging the partial message first keeps every field read before the bad input in
                // this builder, even though the call still throws.
                if (parsedMessage != null) {
                    this.mergeFrom(parsedMessage);
                }
                throw error;
            }
            this.mergeFrom(message);
            return this;
        } catch (Throwable thrown) {
            // rethrow lets checked throwables leave without a throws clause. The throw keyword
            // only satisfies the compiler, because rethrow never returns.
            throw rethrow(thrown);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 a(com.dalmeria.sdk.proto2.FieldDescriptor field, Object value) {
        // Looks up this field's accessor in the table bound to Envelope and this builder, then
        // calls its a. b(FieldDescriptor, Object) differs only in calling the accessor's b.
        com.dalmeria.sdk.proto2.FieldAccessorTable.a(Descriptors.envelopeFieldAccessorTable.a(Envelope.class, ExtendedSettingsBuilder.class), field).a(this, value);
        return this;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 b(com.dalmeria.sdk.proto2.FieldDescriptor field, Object value) {
        com.dalmeria.sdk.proto2.FieldAccessorTable.a(Descriptors.envelopeFieldAccessorTable.a(Envelope.class, ExtendedSettingsBuilder.class), field).b(this, value);
        return this;
    }

    @Override
    public final com.dalmeria.sdk.proto2.c_2 j() {
        // Unlike c() and i(), this path skips the d() check, so it can return a message that the
        // checked paths would throw on.
        Envelope result = new Envelope(this);
        result.header = this.header;
        result.trailer = this.body;
        result.footer = this.footer;
        result.body = this.metadata;
        result.extra = this.extras;
        n();
        return result;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 b(com.dalmeria.sdk.proto2.c_2 other) {
        // Same dispatch as a(c_2), with the same fallback to super.a.
        if (other instanceof Envelope) {
            return this.mergeFrom((Envelope) other);
        }
        super.a(other);
        return this;
    }
}
