/*
 * Collects the fields of an Item message, four ints and two strings, and builds Item instances
 * from them. Input comes from mergeFrom with another Item, from the generic message and
 * field-descriptor overrides, or from a CodedReader parsed through Item.PARSER. When parsing
 * fails, the partial Item is merged before the error is rethrown. Building is centralised in j,
 * which copies every field into a new Item. c and i reuse j and then reject an Item whose d() is
 * false.
 */
package com.dalmeria.sdk.settings;

import com.dalmeria.sdk.proto.Item;

import com.dalmeria.sdk.proto.Descriptors;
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

public final class ItemBuilder extends z1 {
    /**
     * Ints start at 0 and the strings at empty, the values mergeFrom skips, so j never copies a
     * null name or model out of a fresh builder.
     */
    public int id;
    public int type;
    public int value;
    public int count;
    public String name = "";
    public String model = "";

    public ItemBuilder() {
        super(null);
        // Touches the default instance so it is initialized.
        Item item = Item.DEFAULT_INSTANCE;
    }

    /**
     * Copies only the source's non-default values: nonzero ints and non-empty strings. Defaults in
     * the source therefore never overwrite data already in the builder. For example, a builder
     * with name "a" merging a source with an empty name and type 4 keeps "a" and takes type 4.
     */
    public final ItemBuilder mergeFrom(Item item) {
        if (item == Item.DEFAULT_INSTANCE) {
            return this;
        }
        int itemId = item.id;
        if (itemId != 0) {
            this.id = itemId;
            o();
        }
        String itemName = item.name;
        if (itemName == null) {
            itemName = ((ProtoBytes) (Object) itemName).d();
            item.name = itemName;
        }
        // An empty source name counts as unset and cannot blank a name the builder already holds.
        if (!itemName.isEmpty()) {
            this.name = item.name;
            o();
        }
        int itemType = item.type;
        if (itemType != 0) {
            this.type = itemType;
            o();
        }
        int itemValue = item.value;
        if (itemValue != 0) {
            this.value = itemValue;
            o();
        }
        int itemCount = item.count;
        if (itemCount != 0) {
            this.count = itemCount;
            o();
        }
        String itemModel = item.model;
        if (itemModel == null) {
            itemModel = ((ProtoBytes) (Object) itemModel).d();
            item.model = itemModel;
        }
        // The same rule as for name: only a non-empty model replaces the builder's value.
        if (!itemModel.isEmpty()) {
            this.model = item.model;
            o();
        }
        // Runs for every source except the default instance, even one with no other non-default
        // field.
        c(item.c);
        o();
        return this;
    }

    @Override
    public final a_2 a(UnknownFieldSet unknownFields) {
        return (ItemBuilder) c(unknownFields);
    }

    @Override
    public final a_2 a(c_2 message) {
        // An Item takes the typed mergeFrom path; any other message is handed to the superclass.
        if (message instanceof Item) {
            return mergeFrom((Item) message);
        }
        super.a(message);
        return this;
    }

    @Override
    public final a_2 a(FieldDescriptor field, Object obj) {
        // Resolves field through the Item accessor table and delegates to that accessor's a; the b
        // overload below uses the accessor's b.
        FieldAccessorTable.a(Descriptors.itemAccessorTable.a(Item.class, ItemBuilder.class), field).a(this, obj);
        return this;
    }

    @Override
    public final a_2 b(UnknownFieldSet unknownFields) {
        // Replaces b outright, whereas a(UnknownFieldSet) passes the set through c.
        this.b = unknownFields;
        o();
        return this;
    }

    @Override
    public final a_2 b(c_2 message) {
        if (message instanceof Item) {
            return mergeFrom((Item) message);
        }
        super.a(message);
        return this;
    }

    @Override
    public final a_2 b(FieldDescriptor field, Object obj) {
        FieldAccessorTable.a(Descriptors.itemAccessorTable.a(Item.class, ItemBuilder.class), field).b(this, obj);
        return this;
    }

    /**
     * Parses through Item.PARSER. A partial Item attached to an InvalidMessageException is merged
     * here first, so the builder keeps the fields read before the failure.
     */
    @Override
    public final ItemBuilder a(CodedReader input, ExtensionRegistry registry) {
        try {
            Item partial = null;
            Item parsed;
            try {
                try {
                    parsed = (Item) Item.PARSER.a(input, registry);
                } catch (InvalidMessageException e) {
                    partial = (Item) e.a;
                    throw e.a();
                }
            } catch (Throwable e) {
                if (partial != null) {
                    mergeFrom(partial);
                }
                throw e;
            }
            mergeFrom(parsed);
            return this;
        } catch (Throwable undeclared) {
            // Lets checked throwables escape unchanged even though this override declares none.
            throw rethrow(undeclared);
        }
    }

    /**
     * c and i share one body: both take j's copy and throw the exception from a_2.c when the
     * Item's d() is false.
     */
    @Override
    public final c2_2 c() {
        Item item = j();
        if (!item.d()) {
            throw a_2.c(item);
        }
        return item;
    }

    @Override
    public final Object clone() {
        return (ItemBuilder) k();
    }

    @Override
    public final z1 d(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        o();
        return this;
    }

    @Override
    public final boolean d() {
        return true;
    }

    @Override
    public final c_2 e() {
        return Item.DEFAULT_INSTANCE;
    }

    @Override
    public final MessageDescriptor g() {
        return Descriptors.itemDescriptor;
    }

    @Override
    public final c_2 i() {
        Item item = j();
        if (!item.d()) {
            throw a_2.c(item);
        }
        return item;
    }

    @Override
    public final FieldAccessorTable m() {
        return Descriptors.itemAccessorTable.a(Item.class, ItemBuilder.class);
    }

    /**
     * The single place the six fields are copied into a new Item, and both c and i reuse it. A new
     * field needs adding here and in mergeFrom.
     */
    @Override
    public final Item j() {
        Item item = new Item(this);
        item.id = this.id;
        item.name = this.name;
        item.type = this.type;
        item.value = this.value;
        item.count = this.count;
        item.model = this.model;
        n();
        return item;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
