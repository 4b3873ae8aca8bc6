/*
 * Accumulates the five Item2 fields and turns them into an Item2. mergeFrom copies only non-zero
 * ints and a non-empty label from another Item2. The stream-reading a(CodedReader,
 * ExtensionRegistry) parses a whole Item2 with Item2.PARSER and merges it the same way, including
 * a partial message left on the exception when parsing fails. j() copies the fields into a new
 * Item2, and c() and i() wrap j() with an Item2.d() check.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;

public final class ItemBuilder extends com.dalmeria.sdk.proto2.z1 {
    public int code;
    public int height;
    public int depth;
    public int weight;
    public String label = "";

    public ItemBuilder() {
        super(null);
        // touches Item2 so its static state is initialized
        Item2 defaultInstance = Item2.DEFAULT_INSTANCE;
    }

    public final ItemBuilder mergeFrom(Item2 other) {
        // The default instance carries only zero and empty values, so merging it would change
        // nothing.
        if (other == Item2.DEFAULT_INSTANCE) return this;
        int code = other.code;
        // Zero and empty values never overwrite, so merging cannot clear a field. For example, a
        // builder holding code 5 merged with an Item2 whose code is 0 keeps 5, while an Item2 with
        // code 7 sets it to 7.
        if (code != 0) {
            this.code = code;
            o();
        }
        String label = other.label;
        if (label == null) {
            label = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) label).d();
            other.label = label;
        }
        if (!label.isEmpty()) {
            this.label = other.label;
            o();
        }
        int height = other.height;
        if (height != 0) {
            this.height = height;
            o();
        }
        int depth = other.depth;
        if (depth != 0) {
            this.depth = depth;
            o();
        }
        int weight = other.weight;
        if (weight != 0) {
            this.weight = weight;
            o();
        }
        // The other message's unknown fields go through c; its return value is not needed, because
        // the builder returns itself.
        ItemBuilder ignored = (ItemBuilder) c(other.c);
        o();
        return this;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 a(UnknownFieldSet unknownFields) {
        return (ItemBuilder) c(unknownFields);
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 a(com.dalmeria.sdk.proto2.c_2 other) {
        // Item2 arguments take the field-by-field merge; any other message type is handed to the
        // superclass a(c_2). b(c_2) below does the same.
        if (other instanceof Item2) {
            return mergeFrom((Item2) other);
        }
        super.a(other);
        return this;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 a(com.dalmeria.sdk.proto2.FieldDescriptor field, Object value) {
        com.dalmeria.sdk.proto2.FieldAccessorTable.a(Descriptors.itemFieldAccessorTable.a(Item2.class, ItemBuilder.class), field)
                .a(this, value);
        return this;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 b(UnknownFieldSet unknownFields) {
        // Assigns the given set directly, replacing what is held, where a(UnknownFieldSet) passes
        // it through c instead.
        this.b = unknownFields;
        o();
        return this;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 b(com.dalmeria.sdk.proto2.c_2 other) {
        if (other instanceof Item2) {
            return mergeFrom((Item2) other);
        }
        super.a(other);
        return this;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 b(com.dalmeria.sdk.proto2.FieldDescriptor field, Object value) {
        com.dalmeria.sdk.proto2.FieldAccessorTable.a(Descriptors.itemFieldAccessorTable.a(Item2.class, ItemBuilder.class), field)
                .b(this, value);
        return this;
    }

    @Override
    public final ItemBuilder a(
            com.dalmeria.sdk.proto2.CodedReader input,
            com.dalmeria.sdk.proto2.ExtensionRegistry extensionRegistry) {
        try {
            Item2 partialMessage = null;
            Item2 parsedMessage;
            try {
                try {
                    // keeps the catch below reachable
                    if (false) {
                        throw (com.dalmeria.sdk.proto2.InvalidMessageException) null;
                    }
                    parsedMessage = (Item2) Item2.PARSER.a(input, extensionRegistry);
                } catch (com.dalmeria.sdk.proto2.InvalidMessageException e) {
                    // Keeps the message stored on the exception so the outer catch can merge the
                    // fields read before the failure, then throws what e.a() returns.
                    partialMessage = (Item2) e.a;
                    throw e.a();
                }
            } catch (Throwable e) {
                // A partial message is merged before the error propagates, so the builder keeps
                // every field parsed up to that point.
                if (partialMessage != null) {
                    mergeFrom(partialMessage);
                }
                throw e;
            }
            // On success the whole parsed message is merged under the usual rule that zero and
            // empty values are skipped.
            mergeFrom(parsedMessage);
            return this;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public final com.dalmeria.sdk.proto2.c2_2 c() {
        // Builds with j() and checks the result with Item2.d(). For a freshly built Item2 its
        // stored value starts at -1, so d() records 1 and returns true.
        Item2 result = j();
        if (!result.d()) {
            throw com.dalmeria.sdk.proto2.a_2.c(result);
        }
        return result;
    }

    @Override
    public final Object clone() {
        return (ItemBuilder) k();
    }

    @Override
    public final com.dalmeria.sdk.proto2.z1 d(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        o();
        return this;
    }

    @Override
    public final boolean d() {
        return true;
    }

    @Override
    public final com.dalmeria.sdk.proto2.c_2 e() {
        return Item2.DEFAULT_INSTANCE;
    }

    @Override
    public final com.dalmeria.sdk.proto2.MessageDescriptor g() {
        return Descriptors.itemDescriptor;
    }

    @Override
    public final com.dalmeria.sdk.proto2.c_2 i() {
        Item2 result = j();
        if (!result.d()) {
            throw com.dalmeria.sdk.proto2.a_2.c(result);
        }
        return result;
    }

    @Override
    public final com.dalmeria.sdk.proto2.FieldAccessorTable m() {
        return Descriptors.itemFieldAccessorTable.a(
                        Item2.class, ItemBuilder.class);
    }

    @Override
    public final Item2 j() {
        // The Item2(ItemBuilder) constructor does not set the five fields, so these copies are
        // what fill the result.
        Item2 result = new Item2(this);
        result.code = code;
        result.label = label;
        result.height = height;
        result.depth = depth;
        result.weight = weight;
        n();
        return result;
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public final ItemBuilder mergeFromMessage(Item2 other) {
        return mergeFrom(other);
    }
}
