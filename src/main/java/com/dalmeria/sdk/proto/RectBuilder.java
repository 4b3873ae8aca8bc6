/*
 * Builder for a Config holding left, top, right and bottom. mergeFrom copies set sides in, and the
 * a/b overloads route generic input to it or to the superclass. a(CodedReader, ...) parses a
 * Config and merges it. c(), i() and j() each copy the four sides into a new Config(this) and call
 * n(), so a new side must be copied in mergeFrom and in all three build methods.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;

public final class RectBuilder extends com.dalmeria.sdk.proto2.z1 {

    public int left;
    public int top;
    public int right;
    public int bottom;

    /**
     * Zero sides in config leave the builder's value alone. Merging {left 3} and then {left 0, top
     * 2} gives left 3 and top 2. The default instance is skipped outright.
     */
    public final RectBuilder mergeFrom(Config config) {
        if (config == Config.defaultInstance) return this;

        if (config.left != 0) {
            this.left = config.left;
            o();
        }
        if (config.top != 0) {
            this.top = config.top;
            o();
        }
        if (config.right != 0) {
            this.right = config.right;
            o();
        }
        if (config.bottom != 0) {
            this.bottom = config.bottom;
            o();
        }
        c(config.c);
        o();
        return this;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 a(UnknownFieldSet unknown) {
        return (RectBuilder) c(unknown);
    }

    public RectBuilder() {
        super(null);
        // Touches the default instance so that Config is initialized.
        Config def = Config.defaultInstance;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 a(com.dalmeria.sdk.proto2.c_2 message) {
        // A Config goes through the typed mergeFrom, and b(c_2) routes the same way.
        if (message instanceof Config) return mergeFrom((Config) message);
        super.a(message);
        return this;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 a(com.dalmeria.sdk.proto2.FieldDescriptor field, Object value) {
        com.dalmeria.sdk.proto2.FieldAccessorTable.a(Descriptors.configFieldAccessorTable.a(Config.class, RectBuilder.class), field).a(this, value);
        return this;
    }

    /**
     * Unlike a(UnknownFieldSet), which goes through c(), this replaces the held set outright.
     */
    @Override
    public final com.dalmeria.sdk.proto2.a_2 b(UnknownFieldSet unknown) {
        this.b = unknown;
        o();
        return this;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 b(com.dalmeria.sdk.proto2.c_2 message) {
        if (message instanceof Config) return mergeFrom((Config) message);
        super.a(message);
        return this;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 b(com.dalmeria.sdk.proto2.FieldDescriptor field, Object value) {
        com.dalmeria.sdk.proto2.FieldAccessorTable.a(Descriptors.configFieldAccessorTable.a(Config.class, RectBuilder.class), field).b(this, value);
        return this;
    }

    @Override
    public final RectBuilder a(com.dalmeria.sdk.proto2.CodedReader input, com.dalmeria.sdk.proto2.ExtensionRegistry registry) {
        try {
            Config incoming = null;
            try {
                // Parses by calling the Config(CodedReader, ExtensionRegistry) constructor
                // directly rather than through parser. The getClass() call only touches parser.
                Config.parser.getClass();
                incoming = new Config(input, registry);
                return this;
            } catch (com.dalmeria.sdk.proto2.InvalidMessageException exception) {
                // On failure, the message held by the exception, if any, is merged in finally, so
                // sides read before the error are kept.
                incoming = (Config) exception.a;
                throw exception.a();
            } finally {
                if (incoming != null) mergeFrom(incoming);
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public final com.dalmeria.sdk.proto2.c2_2 c() {
        // Builds and checks in one step, duplicating i(). j() is the same build without the d()
        // check.
        Config result = new Config(this);
        result.left = left;
        result.top = top;
        result.right = right;
        result.bottom = bottom;
        n();
        if (result.d()) return result;
        else throw com.dalmeria.sdk.proto2.a_2.c(result);
    }

    @Override
    public final com.dalmeria.sdk.proto2.z1 d(UnknownFieldSet unknown) {
        // Has the same effect as b(UnknownFieldSet), returned under the z1 type.
        this.b = unknown;
        o();
        return this;
    }

    @Override
    public final boolean d() {
        return true;
    }

    @Override
    public final com.dalmeria.sdk.proto2.c_2 e() {
        return Config.defaultInstance;
    }

    @Override
    public final com.dalmeria.sdk.proto2.MessageDescriptor g() {
        return Descriptors.configDescriptor;
    }

    @Override
    public final com.dalmeria.sdk.proto2.c_2 i() {
        Config result = new Config(this);
        result.left = left;
        result.top = top;
        result.right = right;
        result.bottom = bottom;
        n();
        if (result.d()) return result;
        else throw com.dalmeria.sdk.proto2.a_2.c(result);
    }

    @Override
    public final com.dalmeria.sdk.proto2.c_2 j() {
        Config result = new Config(this);
        result.left = left;
        result.top = top;
        result.right = right;
        result.bottom = bottom;
        n();
        return result;
    }

    @Override
    public final com.dalmeria.sdk.proto2.FieldAccessorTable m() {
        return Descriptors.configFieldAccessorTable.a(Config.class, RectBuilder.class);
    }

    @Override
    public final Object clone() {
        return (RectBuilder) k();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Call sites infer T as RuntimeException, so the original throwable leaves unchanged and
        // no value is ever returned.
        throw (T) thrown;
    }

}
