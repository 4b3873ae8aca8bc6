/*
 * Builds Status messages that hold three nested StatusInfo values: status, message and page.
 * mergeFrom combines each nested value present in a source with the one already held by running
 * both through a fresh StatusInfo builder, and j() moves the three references into a new Status.
 * Type dispatch and descriptor access follow the same pattern as DeviceInfo, with Status and the
 * Status accessor table in their place. Parsing also follows that pattern, except that it goes
 * through a Status constructor.
 */
package com.dalmeria.sdk.settings;

import com.dalmeria.sdk.proto.Descriptors;
import com.dalmeria.sdk.proto2.UnknownFieldSet;

public final class StatusBuilder extends com.dalmeria.sdk.proto2.z1 {
    /**
     * Each of the three stays null until set or merged; j() passes a null straight into the Status
     * it builds.
     */
    public StatusInfo status;
    public StatusInfo message;
    public StatusInfo page;

    public StatusBuilder() {
        super(null);
        Status defaultInstance = Status.DEFAULT_INSTANCE;
    }

    /**
     * Touches only the fields that other reports through hasStatus, hasMessage and hasPage, so an
     * absent field never clears one held here; the default instance returns at once.
     */
    public final StatusBuilder mergeFrom(Status other) {
        if (other == Status.DEFAULT_INSTANCE) {
            return this;
        } else {
            if (other.hasStatus()) {
                StatusInfo value = other.status;
                // A field reported as present but holding null is read as
                // StatusInfo.DEFAULT_INSTANCE.
                if (value == null) {
                    value = StatusInfo.DEFAULT_INSTANCE;
                }

                // With a value already held, a builder from the default instance merges the held
                // value first and other's value second, and j() makes the combined StatusInfo.
                // With nothing held, other's instance is stored without copying.
                if (this.status != null) {
                    this.status = StatusInfo.DEFAULT_INSTANCE.f().mergeFrom(this.status).mergeFrom(value).j();
                } else {
                    this.status = value;
                }

                this.o();
            }

            StatusInfo value;
            if (other.hasMessage()) {
                value = other.message;
                if (value == null) {
                    value = StatusInfo.DEFAULT_INSTANCE;
                }

                if (this.message != null) {
                    this.message = StatusInfo.DEFAULT_INSTANCE.f().mergeFrom(this.message).mergeFrom(value).j();
                } else {
                    this.message = value;
                }

                this.o();
            }

            if (other.hasPage()) {
                value = other.page;
                if (value == null) {
                    value = StatusInfo.DEFAULT_INSTANCE;
                }

                if (this.page != null) {
                    this.page = StatusInfo.DEFAULT_INSTANCE.f().mergeFrom(this.page).mergeFrom(value).j();
                } else {
                    this.page = value;
                }

                this.o();
            }

            // Runs even if no field was present, so other.c is always handed to c(...) and o() is
            // called before returning.
            this.c(other.c);
            this.o();
            return this;
        }
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 a(UnknownFieldSet unknownFields) {
        return (StatusBuilder) this.c(unknownFields);
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 a(com.dalmeria.sdk.proto2.c_2 other) {
        if (other instanceof Status) {
            return this.mergeFrom((Status) other);
        } else {
            super.a(other);
            return this;
        }
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 a(com.dalmeria.sdk.proto2.FieldDescriptor field, Object value) {
        com.dalmeria.sdk.proto2.FieldAccessorTable.a(Descriptors.internal_static_settings_Status_accessor_table.a(Status.class, StatusBuilder.class), field).a(this, value);
        return this;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 b(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        this.o();
        return this;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 b(com.dalmeria.sdk.proto2.c_2 other) {
        if (other instanceof Status) {
            return this.mergeFrom((Status) other);
        } else {
            super.a(other);
            return this;
        }
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 b(com.dalmeria.sdk.proto2.FieldDescriptor field, Object value) {
        com.dalmeria.sdk.proto2.FieldAccessorTable.a(Descriptors.internal_static_settings_Status_accessor_table.a(Status.class, StatusBuilder.class), field).b(this, value);
        return this;
    }

    /**
     * Reads through new Status(input, extensionRegistry) instead of a PARSER. As in DeviceInfo, a
     * message carried by InvalidMessageException is merged in before the exception leaves, and any
     * Throwable is rethrown unchanged.
     */
    @Override
    public final StatusBuilder a(com.dalmeria.sdk.proto2.CodedReader input, com.dalmeria.sdk.proto2.ExtensionRegistry extensionRegistry) {
        try {
            Status other = null;
            Status parsed;
            try {
                parsed = new Status(input, extensionRegistry);
            } catch (com.dalmeria.sdk.proto2.InvalidMessageException e) {
                other = (Status) e.a;
                throw e.a();
            } finally {
                if (other != null) {
                    this.mergeFrom(other);
                }

            }

            this.mergeFrom(parsed);
            return this;
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Builds with j() and throws the exception from a_2.c(result) if result.d() is false; i()
     * below has the same body with a different return type.
     */
    @Override
    public final com.dalmeria.sdk.proto2.c2_2 c() {
        Status result = this.j();
        if (!result.d()) {
            throw com.dalmeria.sdk.proto2.a_2.c(result);
        } else {
            return result;
        }
    }

    @Override
    public final Object clone() {
        return (StatusBuilder) this.k();
    }

    @Override
    public final com.dalmeria.sdk.proto2.z1 d(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        this.o();
        return this;
    }

    /**
     * Always true; no check is made at the builder level.
     */
    @Override
    public final boolean d() {
        return true;
    }

    @Override
    public final com.dalmeria.sdk.proto2.c_2 e() {
        return Status.DEFAULT_INSTANCE;
    }

    @Override
    public final com.dalmeria.sdk.proto2.MessageDescriptor g() {
        return Descriptors.internal_static_settings_Status_descriptor;
    }

    @Override
    public final com.dalmeria.sdk.proto2.c_2 i() {
        Status result = this.j();
        if (!result.d()) {
            throw com.dalmeria.sdk.proto2.a_2.c(result);
        } else {
            return result;
        }
    }

    @Override
    public final com.dalmeria.sdk.proto2.FieldAccessorTable m() {
        return Descriptors.internal_static_settings_Status_accessor_table.a(Status.class, StatusBuilder.class);
    }

    /**
     * Assigns the three references to a new Status without copying the nested messages, then calls
     * n().
     */
    @Override
    public final Status j() {
        Status result = new Status(this);
        result.status = this.status;
        result.message = this.message;
        result.page = this.page;
        this.n();
        return result;
    }
}
