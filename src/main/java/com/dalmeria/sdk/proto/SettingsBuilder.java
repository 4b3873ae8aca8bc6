/*
 * Builds AdContext messages from four public sub-message fields, which are set directly, merged
 * from another AdContext, or parsed from a CodedReader. c(), i() and j() copy header, body, footer
 * and metadata into the message's device, app, network and location, and the message shares those
 * objects with the builder. When both sides hold a sub-message, merging combines them with the
 * other message's values applied last; otherwise whichever side is present is kept. Only c() and
 * i() reject a result whose d() is false.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;

public final class SettingsBuilder extends com.dalmeria.sdk.proto2.z1 {
    public Device2 header;
    public Profile2 body;
    public SixTextMessage footer;
    public RecordMessage metadata;

    @Override
    public final com.dalmeria.sdk.proto2.MessageDescriptor g() {
        return Descriptors.adContextDescriptor;
    }

    @Override
    public final Object clone() {
        return (SettingsBuilder) k();
    }

    @Override
    public final com.dalmeria.sdk.proto2.z1 d(UnknownFieldSet unknownFields) {
        // Replaces the stored unknown fields instead of combining them, then calls o().
        // b(UnknownFieldSet) below behaves the same way.
        this.b = unknownFields;
        o();
        return this;
    }

    @Override
    public final com.dalmeria.sdk.proto2.c2_2 c() {
        AdContext result = new AdContext(this);
        // Fields map by position, not by name: header to device, body to app, footer to network,
        // metadata to location.
        result.device = this.header;
        result.app = this.body;
        result.network = this.footer;
        result.location = this.metadata;
        n();
        // If d() is false, a_2.c builds the exception from the result and it is thrown instead of
        // returned. j() is the unchecked path.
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
        return (SettingsBuilder) c(unknownFields);
    }

    public SettingsBuilder() {
        super(null);
        // touches the default instance so the message class is initialized
        AdContext defaultInstance = AdContext.defaultInstance;
    }

    @Override
    public final com.dalmeria.sdk.proto2.FieldAccessorTable m() {
        return Descriptors.adContextFieldAccessorTable.a(AdContext.class, SettingsBuilder.class);
    }

    @Override
    public final boolean d() {
        // Always true for the builder. The check that can fail is the one on the built message in
        // c() and i().
        return true;
    }

    @Override
    public final com.dalmeria.sdk.proto2.c_2 e() {
        return AdContext.defaultInstance;
    }

    @Override
    public final com.dalmeria.sdk.proto2.c_2 i() {
        // Same steps and the same d() check as c(), with a different return type.
        AdContext result = new AdContext(this);
        result.device = this.header;
        result.app = this.body;
        result.network = this.footer;
        result.location = this.metadata;
        n();
        if (!result.d()) {
            throw com.dalmeria.sdk.proto2.a_2.c(result);
        }
        return result;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 a(com.dalmeria.sdk.proto2.c_2 other) {
        // Only an AdContext gets the typed merge. Other messages go to the superclass's a.
        if (other instanceof AdContext) {
            return this.mergeFrom((AdContext) other);
        }
        super.a(other);
        return this;
    }

    public final SettingsBuilder mergeFrom(AdContext other) {
        // The default instance has nothing to add, so the method returns before touching any field
        // or the unknown fields.
        if (other == AdContext.defaultInstance) {
            return this;
        }
        Device2 otherDevice = other.device;
        if (otherDevice != null) {
            Device2 current = this.header;
            if (current != null) {
                // When both sides are set, the current value is merged first and other's second,
                // then built with j() without a check. If current is null, other's object is kept
                // as is.
                this.header = Device2.DEFAULT_INSTANCE.f().mergeFrom(current).mergeFrom(otherDevice).j();
            } else {
                this.header = otherDevice;
            }

            this.o();
        }

        // Other's app lands in this builder's body, matching the mapping used when building.
        Profile2 otherApp = other.app;
        if (otherApp != null) {
            Profile2 current = this.body;
            if (current != null) {
                this.body = Profile2.DEFAULT_INSTANCE.f().mergeFrom(current).mergeFrom(otherApp).j();
            } else {
                this.body = otherApp;
            }

            this.o();
        }

        SixTextMessage otherNetwork = other.network;
        if (otherNetwork != null) {
            SixTextMessage current = this.footer;
            if (current != null) {
                this.footer = SixTextMessage.DEFAULT_INSTANCE.f().mergeFrom(current).mergeFrom(otherNetwork).j();
            } else {
                this.footer = otherNetwork;
            }

            this.o();
        }

        RecordMessage otherLocation = other.location;
        if (otherLocation != null) {
            RecordMessage current = this.metadata;
            if (current != null) {
                this.metadata = RecordMessage.DEFAULT_INSTANCE.f().mergeFrom(current).mergeFrom(otherLocation).j();
            } else {
                this.metadata = otherLocation;
            }

            this.o();
        }

        // Other's unknown fields go to c only after all four sub-messages have been merged.
        this.c(other.c);
        this.o();
        return this;
    }

    @Override
    public final SettingsBuilder a(com.dalmeria.sdk.proto2.CodedReader input, com.dalmeria.sdk.proto2.ExtensionRegistry extensionRegistry) {
        try {
            AdContext parsedMessage = null;
            AdContext message;
            try {
                try {
                    if (false) {
                        throw (com.dalmeria.sdk.proto2.InvalidMessageException) null;
                    }
                    AdContext.parser.getClass();
                    // Parsing happens in the AdContext constructor. parser is only dereferenced on
                    // the line above.
                    message = new AdContext(input, extensionRegistry);
                } catch (com.dalmeria.sdk.proto2.InvalidMessageException exception) {
                    // Keeps the partly read message from the exception so the outer catch can
                    // merge it before the error from exception.a() escapes.
                    parsedMessage = (AdContext) exception.a;
                    throw exception.a();
                }
            } catch (Throwable error) {
                if (parsedMessage != null) {
                    // Fields read before the failure stay in this builder even though the call
                    // still throws.
                    this.mergeFrom(parsedMessage);
                }
                throw error;
            }
            this.mergeFrom(message);
            return this;
        } catch (Throwable thrown) {
            // Checked throwables pass through rethrow undeclared. The throw keyword is for the
            // compiler only, because rethrow never returns.
            throw rethrow(thrown);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 a(com.dalmeria.sdk.proto2.FieldDescriptor field, Object value) {
        // Finds this field's accessor in the table bound to AdContext and this builder and calls
        // its a. The b overload below calls the accessor's b instead.
        com.dalmeria.sdk.proto2.FieldAccessorTable.a(Descriptors.adContextFieldAccessorTable.a(AdContext.class, SettingsBuilder.class), field).a(this, value);
        return this;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 b(com.dalmeria.sdk.proto2.FieldDescriptor field, Object value) {
        com.dalmeria.sdk.proto2.FieldAccessorTable.a(Descriptors.adContextFieldAccessorTable.a(AdContext.class, SettingsBuilder.class), field).b(this, value);
        return this;
    }

    @Override
    public final com.dalmeria.sdk.proto2.c_2 j() {
        // Builds without the d() check, unlike c() and i().
        AdContext result = new AdContext(this);
        result.device = this.header;
        result.app = this.body;
        result.network = this.footer;
        result.location = this.metadata;
        n();
        return result;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 b(com.dalmeria.sdk.proto2.c_2 other) {
        if (other instanceof AdContext) {
            return this.mergeFrom((AdContext) other);
        }
        super.a(other);
        return this;
    }
}
