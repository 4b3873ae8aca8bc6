/*
 * Builds Config messages from four sub-message fields, which can be set directly, merged in from
 * another Config, or read from a CodedReader. Merging works field by field. A field set on only
 * the incoming side is taken by reference. A field set on both sides is combined through that
 * sub-message's own builder. The three build methods j, i and c all copy the four references into
 * a new Config and then call n(). Only i and c go on to check the result's d() and throw when it
 * reports false.
 */
package com.dalmeria.sdk.settings;

import com.dalmeria.sdk.proto.Descriptors;
import com.dalmeria.sdk.proto2.UnknownFieldSet;

public final class ConfigBuilder extends com.dalmeria.sdk.proto2.z1 {
    /**
     * A null field means unset. mergeMessage relies on this, and the build methods copy the value
     * as is, null included.
     */
    public DeviceInfoProvider header;
    public BodySettings body;
    public AppDetailsFactory footer;
    public RequestMetaFactory trailer;

    public ConfigBuilder() {
        super(null);
        // Makes sure the default instance is loaded before the builder is used.
        Config defaultConfig = Config.defaultInstance;
    }

    @Override
    public final com.dalmeria.sdk.proto2.FieldAccessorTable m() {
        return Descriptors.configFieldAccessorTable.a(Config.class, ConfigBuilder.class);
    }

    @Override
    public final boolean d() {
        // The builder reports itself initialized whatever its fields hold. Only the built Config's
        // d() is checked, in i and c.
        return true;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 b(UnknownFieldSet unknown) {
        // Unlike a(UnknownFieldSet), which merges through c(...), this replaces the stored unknown
        // fields outright. d(UnknownFieldSet) below does the same.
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
        return Descriptors.configDescriptor;
    }

    @Override
    public final com.dalmeria.sdk.proto2.c_2 e() {
        return Config.defaultInstance;
    }

    @Override
    public final com.dalmeria.sdk.proto2.c_2 j() {
        // Only references are copied, so the new Config and this builder point at the same
        // sub-message objects. No validity check is made here.
        Config result = new Config(this);
        result.header = this.header;
        result.body = this.body;
        result.footer = this.footer;
        result.trailer = this.trailer;
        this.n();
        return result;
    }

    @Override
    public final com.dalmeria.sdk.proto2.c_2 i() {
        Config result = new Config(this);
        result.header = this.header;
        result.body = this.body;
        result.footer = this.footer;
        result.trailer = this.trailer;
        this.n();
        // Built the same way as j, but a Config whose d() is false is turned into the exception
        // from a_2.c instead of being returned.
        boolean isInitialized = result.d();
        if (!isInitialized) {
            throw com.dalmeria.sdk.proto2.a_2.c(result);
        } else {
            return result;
        }
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 b(com.dalmeria.sdk.proto2.c_2 other) {
        // A Config gets the field-wise merge. Any other message type falls back to the superclass
        // merge.
        if (other instanceof Config) {
            return this.mergeMessage((Config) other);
        }
        super.a(other);
        return this;
    }

    public final ConfigBuilder mergeMessage(Config other) {
        // Merging the shared default instance changes nothing, so it returns early without calling
        // o().
        if (other == Config.defaultInstance) {
            return this;
        } else {
            DeviceInfoProvider otherHeader = other.header;
            if (otherHeader != null) {
                if (this.header != null) {
                    // A fresh builder takes the existing value first and the incoming one second,
                    // so the incoming side is applied last.
                    this.header = DeviceInfoProvider.defaultInstance.f().mergeMessage(this.header).mergeMessage(otherHeader).j();
                } else {
                    this.header = otherHeader;
                }
                // o() runs only when the incoming message actually had this field set.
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

            // The incoming unknown fields are merged through c(...). Its return value is
            // discarded, and o() runs even when the set is empty.
            UnknownFieldSet otherUnknownFields = other.c;
            ConfigBuilder unused = (ConfigBuilder) c(otherUnknownFields);
            this.o();
            return this;
        }
    }

    @Override
    public final ConfigBuilder a(com.dalmeria.sdk.proto2.CodedReader input, com.dalmeria.sdk.proto2.ExtensionRegistry extensionRegistry) {
        try {
            Config parsedMessage = null;
            try {
                // Dereferences PARSER, so a null PARSER fails here before any input is read.
                Config.PARSER.getClass();
                parsedMessage = new Config(input, extensionRegistry);
            } catch (com.dalmeria.sdk.proto2.InvalidMessageException parseException) {
                // Keeps whatever was read before the failure.
                parsedMessage = (Config) parseException.a;
                throw parseException.a();
            } finally {
                // This runs on both success and failure. It stays null only if the constructor
                // threw something other than InvalidMessageException, and then nothing is merged.
                if (parsedMessage != null) {
                    this.mergeMessage(parsedMessage);
                }
            }

            return this;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Object clone() {
        return (ConfigBuilder) this.k();
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 a(com.dalmeria.sdk.proto2.c_2 other) {
        if (other instanceof Config) {
            return this.mergeMessage((Config) other);
        }
        super.a(other);
        return this;
    }

    @Override
    public final com.dalmeria.sdk.proto2.c2_2 c() {
        // Same steps as i, returned under the c2_2 type.
        Config result = new Config(this);
        result.header = this.header;
        result.body = this.body;
        result.footer = this.footer;
        result.trailer = this.trailer;
        this.n();
        if (!result.d()) {
            throw com.dalmeria.sdk.proto2.a_2.c(result);
        }
        return result;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 a(UnknownFieldSet unknown) {
        return (ConfigBuilder) c(unknown);
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 b(com.dalmeria.sdk.proto2.FieldDescriptor field, Object newValue) {
        // Looks up the accessor for the given field in the Config table and hands it the value
        // through its b. The overload below calls the accessor's a instead.
        com.dalmeria.sdk.proto2.FieldAccessorTable.a(Descriptors.configFieldAccessorTable.a(Config.class, ConfigBuilder.class), field).b(this, newValue);
        return this;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 a(com.dalmeria.sdk.proto2.FieldDescriptor field, Object newValue) {
        com.dalmeria.sdk.proto2.FieldAccessorTable.a(Descriptors.configFieldAccessorTable.a(Config.class, ConfigBuilder.class), field).a(this, newValue);
        return this;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable propagates with its real
        // type.
        throw (T) thrown;
    }
}
