/*
 * Builds Item messages from four builder fields that mirror Item's kind, name, title and code, and
 * copies them into a new Item in c(), i() and j(). mergeFrom(Item) copies only non-zero or
 * non-empty values, merges the item's unknown fields and calls o() after each change. The parse
 * path a(CodedReader, ...) reads a whole Item through Item.parser and then merges it. c() and i()
 * throw when the built Item's d() is false, while j() returns it unchecked.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageDescriptor;
import com.dalmeria.sdk.proto2.a_2;
import com.dalmeria.sdk.proto2.c2_2;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto2.FieldDescriptor;
import com.dalmeria.sdk.proto2.ProtoBytes;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.z1;

public final class ConfigBuilder2 extends z1 {
    /**
     * Copied into Item.kind on build; mergeFrom sets it only from a non-zero kind, so merging a
     * zero never clears it.
     */
    public int configVersion_;
    /**
     * host_, path_ and token_ become Item.name, title and code on build.
     */
    public String host_;
    public String path_;
    public String token_;

    /**
     * Starts with kind 0 and three empty strings, the same values mergeFrom treats as unset.
     */
    public ConfigBuilder2() {
        super(null);
        this.host_ = "";
        this.path_ = "";
        this.token_ = "";
        // Reading the default instance makes sure Item is initialized
        final Item defaultInstance = Item.defaultInstance;
    }

    @Override
    public final MessageDescriptor g() {
        return Descriptors.ITEM_DESCRIPTOR;
    }

    @Override
    public final FieldAccessorTable m() {
        return Descriptors.ITEM_TABLE.a(Item.class, ConfigBuilder2.class);
    }

    /**
     * Parses one Item and merges it into this builder. If the parser throws
     * InvalidMessageException, the partial Item it carries in e.a is merged first and the
     * exception from e.a() is rethrown, so fields read before the failure still reach this
     * builder.
     */
    @Override
    public final ConfigBuilder2 a(final CodedReader input, final ExtensionRegistry extensionRegistry) {
        try {
            Item parsedMessage = null;
            final Item message;
            try {
                try {
                    message = (Item) Item.parser.a(input, extensionRegistry);
                } catch (InvalidMessageException e) {
                    parsedMessage = (Item) e.a;
                    throw e.a();
                }
            } catch (Throwable e) {
                // parsedMessage stays null when the failure was not an InvalidMessageException, so
                // nothing is merged in that case.
                if (parsedMessage != null) {
                    this.mergeFrom(parsedMessage);
                }
                throw e;
            }
            this.mergeFrom(message);
            return this;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final ConfigBuilder2 mergeFrom(final Item item) {
        // Merging the shared default instance changes nothing, so it returns at once.
        if (item == Item.defaultInstance) {
            return this;
        }
        // Zero counts as unset. Example: a builder holding kind 3 merged with an item of kind 0
        // keeps 3, and merged with kind 5 it becomes 5.
        final int kind = item.kind;
        if (kind != 0) {
            this.configVersion_ = kind;
            this.o();
        }
        String name = item.name;
        if (name == null) {
            name = ((ProtoBytes) (Object) name).d();
            item.name = name;
        }
        // Empty strings are skipped the same way, so a merge cannot reset host_ to empty.
        if (!name.isEmpty()) {
            this.host_ = item.name;
            this.o();
        }
        String title = item.title;
        if (title == null) {
            title = ((ProtoBytes) (Object) title).d();
            item.title = title;
        }
        if (!title.isEmpty()) {
            this.path_ = item.title;
            this.o();
        }
        String code = item.code;
        if (code == null) {
            code = ((ProtoBytes) (Object) code).d();
            item.code = code;
        }
        if (!code.isEmpty()) {
            this.token_ = item.code;
            this.o();
        }
        // The item's unknown fields go through c(...), and o() runs even when no field changed.
        this.c(item.c);
        this.o();
        return this;
    }

    @Override
    public final boolean d() {
        return true;
    }

    /**
     * Copies the builder fields into a new Item, calls n(), then throws the result of a_2.c(build)
     * when build.d() is false.
     */
    @Override
    public final c2_2 c() {
        final Item build = new Item(this);
        build.kind = this.configVersion_;
        build.name = this.host_;
        build.title = this.path_;
        build.code = this.token_;
        this.n();
        if (!build.d()) {
            throw a_2.c(build);
        }
        return build;
    }

    /**
     * Same steps as c(), typed as c_2.
     */
    @Override
    public final c_2 i() {
        final Item build = new Item(this);
        build.kind = this.configVersion_;
        build.name = this.host_;
        build.title = this.path_;
        build.code = this.token_;
        this.n();
        if (!build.d()) {
            throw a_2.c(build);
        }
        return build;
    }

    @Override
    public final c_2 e() {
        return Item.defaultInstance;
    }

    /**
     * Like c() but without the d() check, so the Item is returned whatever d() reports.
     */
    @Override
    public final c_2 j() {
        final Item build = new Item(this);
        build.kind = this.configVersion_;
        build.name = this.host_;
        build.title = this.path_;
        build.code = this.token_;
        this.n();
        return build;
    }

    /**
     * Items go to mergeFrom(Item); any other message goes to z1's a(...).
     */
    @Override
    public final a_2 a(final c_2 generatedMessageV3) {
        if (generatedMessageV3 instanceof Item) {
            return this.mergeFrom((Item) generatedMessageV3);
        }
        super.a(generatedMessageV3);
        return this;
    }

    /**
     * Same dispatch as a(c_2), including the fallback to super.a.
     */
    @Override
    public final a_2 b(final c_2 generatedMessageV3) {
        if (generatedMessageV3 instanceof Item) {
            return this.mergeFrom((Item) generatedMessageV3);
        }
        super.a(generatedMessageV3);
        return this;
    }

    @Override
    public final z1 d(final UnknownFieldSet unknownFields) {
        // Assigns the given set to b, replacing it instead of merging. In contrast, a(UnknownFieldSet) goes
        // through c(...).
        this.b = unknownFields;
        this.o();
        return this;
    }

    @Override
    public final a_2 a(final UnknownFieldSet unknownFields) {
        return (ConfigBuilder2) this.c(unknownFields);
    }

    /**
     * Like d(UnknownFieldSet), this replaces b outright.
     */
    @Override
    public final a_2 b(final UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        this.o();
        return this;
    }

    /**
     * Looks up the accessor for the given field in ITEM_TABLE and calls its a(this, o); b(...)
     * below does the same with the accessor's b.
     */
    @Override
    public final a_2 a(final FieldDescriptor FieldDescriptor, final Object o) {
        FieldAccessorTable.a(Descriptors.ITEM_TABLE.a(Item.class, ConfigBuilder2.class), FieldDescriptor).a(this, o);
        return this;
    }

    @Override
    public final a_2 b(final FieldDescriptor FieldDescriptor, final Object o) {
        FieldAccessorTable.a(Descriptors.ITEM_TABLE.a(Item.class, ConfigBuilder2.class), FieldDescriptor).b(this, o);
        return this;
    }

    /**
     * Copies through z1.k() and casts the copy back to this builder type.
     */
    @Override
    public final Object clone() {
        return (ConfigBuilder2) this.k();
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
