/*
 * Builds ExtendedConfig messages. It holds the same four sub-message fields as the plain config
 * builder plus a fifth, extra, of type UserConfig. Fields can be set directly, merged from another
 * ExtendedConfig, or filled from a CodedReader, where a failed parse still merges the partly read
 * message before rethrowing. j, i and c each copy all five references into a new ExtendedConfig
 * and call n(). Only i and c check the result's d() and throw when it is false. Every merged field
 * that was set on the incoming side is followed by a call to o().
 */
package com.dalmeria.sdk.settings;

import com.dalmeria.sdk.proto.Descriptors;
import com.dalmeria.sdk.proto2.UnknownFieldSet;

public final class ExtendedConfigBuilder extends com.dalmeria.sdk.proto2.z1 {
    public DeviceInfoProvider header;
    public BodySettings body;
    public AppDetailsFactory footer;
    public RequestMetaFactory trailer;
    /**
     * Like the other four fields, null means unset. It is copied by reference into every built
     * message.
     */
    public UserConfig extra;

    public ExtendedConfigBuilder() {
        // The superclass receives null here.
        super(null);
        // Makes sure the default instance is loaded before the builder is used.
        ExtendedConfig defaultConfig = ExtendedConfig.defaultInstance;
    }

    @Override
    public final com.dalmeria.sdk.proto2.FieldAccessorTable m() {
        // This is the same table lookup the two field setters at the end of the class perform.
        return Descriptors.extendedConfigFieldAccessorTable.a(ExtendedConfig.class, ExtendedConfigBuilder.class);
    }

    @Override
    public final boolean d() {
        // The builder itself never reports missing fields. Validity is judged on the built
        // ExtendedConfig.
        return true;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 b(UnknownFieldSet unknown) {
        // Replaces the stored unknown fields wholesale. a(UnknownFieldSet) instead merges them
        // through c(...).
        this.b = unknown;
        this.o();
        return this;
    }

    @Override
    public final com.dalmeria.sdk.proto2.z1 d(UnknownFieldSet unknown) {
        this.b = unknown;
        this.o();
        return this;
    }

    @Override
    public final com.dalmeria.sdk.proto2.MessageDescriptor g() {
        return Descriptors.extendedConfigDescriptor;
    }

    @Override
    public final com.dalmeria.sdk.proto2.c_2 e() {
        return ExtendedConfig.defaultInstance;
    }

    @Override
    public final com.dalmeria.sdk.proto2.c_2 j() {
        // No copying of sub-messages: the result shares them with the builder. n() runs after the
        // five assignments.
        ExtendedConfig result = new ExtendedConfig(this);
        result.header = this.header;
        result.body = this.body;
        result.footer = this.footer;
        result.trailer = this.trailer;
        result.extra = this.extra;
        this.n();
        return result;
    }

    @Override
    public final com.dalmeria.sdk.proto2.c_2 i() {
        ExtendedConfig result = new ExtendedConfig(this);
        result.header = this.header;
        result.body = this.body;
        result.footer = this.footer;
        result.trailer = this.trailer;
        result.extra = this.extra;
        this.n();
        // When d() is false the result is not returned. It is wrapped by a_2.c and thrown.
        boolean isInitialized = result.d();
        if (!isInitialized) {
            throw com.dalmeria.sdk.proto2.a_2.c(result);
        } else {
            return result;
        }
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 b(com.dalmeria.sdk.proto2.c_2 other) {
        // Only an ExtendedConfig is merged field by field. Anything else goes to the superclass
        // merge.
        if (other instanceof ExtendedConfig) {
            return this.mergeMessage((ExtendedConfig) other);
        }
        super.a(other);
        return this;
    }

    public final ExtendedConfigBuilder mergeMessage(ExtendedConfig other) {
        // Identity comparison with the default instance makes merging it a no-op, with no o()
        // call.
        if (other == ExtendedConfig.defaultInstance) {
            return this;
        } else {
            DeviceInfoProvider otherHeader = other.header;
            if (otherHeader != null) {
                if (this.header != null) {
                    // When both sides are set, a new DeviceInfoProvider builder merges this value
                    // and then the incoming one, so the incoming values are applied last.
                    this.header = DeviceInfoProvider.defaultInstance.f().mergeMessage(this.header).mergeMessage(otherHeader).j();
                } else {
                    // When this side is unset, the incoming object is used directly, not a copy.
                    this.header = otherHeader;
                }
                this.o();
            }

            BodySettings otherBody = other.body;
            if (otherBody != null) {
                if (this.body != null) {
                    this.body = BodySettings.defaultInstance.f().mergeMessage(this.body).mergeMessage(otherBody).j();
                } else {
                    this.body = otherBody;
                }
                this.o();
            }

            AppDetailsFactory otherFooter = other.footer;
            if (otherFooter != null) {
                if (this.footer != null) {
                    this.footer = AppDetailsFactory.defaultInstance.f().mergeMessage(this.footer).mergeMessage(otherFooter).j();
                } else {
                    this.footer = otherFooter;
                }
                this.o();
            }

            RequestMetaFactory otherTrailer = other.trailer;
            if (otherTrailer != null) {
                if (this.trailer != null) {
                    this.trailer = RequestMetaFactory.defaultInstance.f().mergeMessage(this.trailer).mergeMessage(otherTrailer).j();
                } else {
                    this.trailer = otherTrailer;
                }
                this.o();
            }

            UserConfig otherExtra = other.extra;
            if (otherExtra != null) {
                if (this.extra != null) {
                    // extra follows the same rule as the other four: combine when both are set,
                    // adopt when only the incoming side is set, and leave it untouched when the
                    // incoming side is null.
                    this.extra = UserConfig.defaultInstance.f().mergeMessage(this.extra).mergeMessage(otherExtra).j();
                } else {
                    this.extra = otherExtra;
                }
                this.o();
            }

            // The incoming unknown fields are merged last. o() is called even if there were none.
            UnknownFieldSet otherUnknownFields = other.c;
            ExtendedConfigBuilder unused = (ExtendedConfigBuilder) c(otherUnknownFields);
            this.o();
            return this;
        }
    }

    @Override
    public final ExtendedConfigBuilder a(com.dalmeria.sdk.proto2.CodedReader input, com.dalmeria.sdk.proto2.ExtensionRegistry extensionRegistry) {
        try {
            ExtendedConfig parsedMessage = null;
            try {
                // Throws NullPointerException here if PARSER were null, before the constructor
                // reads anything.
                ExtendedConfig.PARSER.getClass();
                parsedMessage = new ExtendedConfig(input, extensionRegistry);
            } catch (com.dalmeria.sdk.proto2.InvalidMessageException parseException) {
                // Keeps whatever was read before the failure.
                parsedMessage = (ExtendedConfig) parseException.a;
                throw parseException.a();
            } finally {
                // Runs whether parsing succeeded or threw InvalidMessageException, so the builder
                // ends up holding the fields read before the failure.
                if (parsedMessage != null) {
                    this.mergeMessage(parsedMessage);
                }
            }

            return this;
        } catch (Throwable thrown) {
            // Rethrows unchanged whatever escaped the parse or merge, without a checked-exception
            // declaration.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Object clone() {
        // Copying is delegated to k(), and the result is cast back to this builder type.
        return (ExtendedConfigBuilder) this.k();
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 a(com.dalmeria.sdk.proto2.c_2 other) {
        if (other instanceof ExtendedConfig) {
            return this.mergeMessage((ExtendedConfig) other);
        }
        super.a(other);
        return this;
    }

    @Override
    public final com.dalmeria.sdk.proto2.c2_2 c() {
        // Builds like i and fails the same way when the result's d() is false.
        ExtendedConfig result = new ExtendedConfig(this);
        result.header = this.header;
        result.body = this.body;
        result.footer = this.footer;
        result.trailer = this.trailer;
        result.extra = this.extra;
        this.n();
        if (!result.d()) {
            throw com.dalmeria.sdk.proto2.a_2.c(result);
        }
        return result;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 a(UnknownFieldSet unknown) {
        // Merges rather than replaces the unknown fields, unlike b(UnknownFieldSet) and
        // d(UnknownFieldSet).
        return (ExtendedConfigBuilder) c(unknown);
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 b(com.dalmeria.sdk.proto2.FieldDescriptor field, Object newValue) {
        // Resolves the accessor for the field in the ExtendedConfig table and calls its b.
        // a(FieldDescriptor, Object) calls the accessor's a.
        com.dalmeria.sdk.proto2.FieldAccessorTable.a(Descriptors.extendedConfigFieldAccessorTable.a(ExtendedConfig.class, ExtendedConfigBuilder.class), field).b(this, newValue);
        return this;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 a(com.dalmeria.sdk.proto2.FieldDescriptor field, Object newValue) {
        com.dalmeria.sdk.proto2.FieldAccessorTable.a(Descriptors.extendedConfigFieldAccessorTable.a(ExtendedConfig.class, ExtendedConfigBuilder.class), field).a(this, newValue);
        return this;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
