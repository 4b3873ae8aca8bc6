/*
 * Holds a message with an int kind and three strings (name, title, code) and implements
 * serialization, equality and builder hooks over them. a(CodedWriter) writes the set fields in
 * ascending field number and then c, and b() computes the matching size. Three values are cached
 * on the instance: initialized for d(), b for the size and a for the hash. Each is filled on the
 * first call and reused afterwards.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.hash.FieldHash;
import com.dalmeria.sdk.proto2.UnknownFieldSet;

public final class Item extends com.dalmeria.sdk.proto2.GeneratedMessage {

    public int kind;
    public volatile String name;
    public volatile String title;
    public volatile String code;

    /**
     * Check cache read by d(): -1 means not yet checked, 1 means passed and 0 means failed.
     */
    public byte initialized = -1;

    public static final ConfigParser4 parser = new ConfigParser4();

    public static final Item defaultInstance = new Item();

    public Item() {
        name = "";
        title = "";
        code = "";
    }

    public Item(ConfigBuilder2 builder) {
        super(builder);
    }

    @Override
    public final UnknownFieldSet a() {
        return c;
    }

    @Override
    public final com.dalmeria.sdk.proto2.FieldAccessorTable l() {
        return Descriptors.itemFieldAccessorTable.a(Item.class, ConfigBuilder2.class);
    }

    @Override
    public final boolean d() {
        // This method only reads a stored 0 and never writes one, so false comes from a value set
        // elsewhere. A first call on -1 stores 1 and returns true.
        byte totalBytes = initialized;
        if (totalBytes == 1) return true;
        else if (totalBytes == 0) return false;
        initialized = (byte)1;
        return true;
    }

    @Override
    public final void a(com.dalmeria.sdk.proto2.CodedWriter output) throws com.dalmeria.sdk.proto2.ProtoWriteException {
        // Fields go out in order 1 to 4, with kind skipped when it is 0 and each string skipped
        // when b(...) is true, and c comes last. b() uses the same conditions, so change both
        // together or the cached size stops matching the bytes written.
        int kind = this.kind;
        if (kind != 0) {
            // Field 1 goes through a cast to CodedWriterImpl, so any other CodedWriter with a
            // non-zero kind fails with ClassCastException.
            com.dalmeria.sdk.proto2.CodedWriterImpl stream = (com.dalmeria.sdk.proto2.CodedWriterImpl) output;
            stream.c(1, 0);
            stream.e(kind);
        }
        if (!b(name)) a(output, (int)2, name);
        if (!b(title)) a(output, (int)3, title);
        if (!b(code)) a(output, (int)4, code);
        c.a(output);
    }

    @Override
    public final int b() {
        // -1 marks a size that has not been computed yet. Any other value, including 0 for an
        // all-default message, is returned as is, so a field changed after the first call is not
        // reflected.
        int totalBytesNeeded = b;
        if (totalBytesNeeded != -1) return totalBytesNeeded;
        totalBytesNeeded = 0;
        if (kind != 0) totalBytesNeeded += com.dalmeria.sdk.proto2.CodedWriter.a(1, kind);
        if (!b(name)) totalBytesNeeded += a(2, name);
        if (!b(title)) totalBytesNeeded += a(3, title);
        if (!b(code)) totalBytesNeeded += a(4, code);
        totalBytesNeeded += c.b();
        return b = totalBytesNeeded;
    }

    @Override
    public final com.dalmeria.sdk.proto2.c_2 e() {
        return defaultInstance;
    }

    @Override
    public final boolean equals(Object data) {
        if (data == this) return true;
        if (!(data instanceof Item)) {
            return super.equals(data);
        }
        Item result = (Item)data;
        // Compares kind, name, title, code and then c, stopping at the first difference. hashCode
        // mixes the same fields, so a new field must go into both.
        if (kind != result.kind) return false;
        String name = this.name;
        if (name == null) {
            name = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) name).d();
            this.name = name;
        }
        String otherName = result.name;
        if (otherName == null) {
            otherName = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) otherName).d();
            result.name = otherName;
        }
        if (!name.equals(otherName)) return false;
        String title = this.title;
        if (title == null) {
            title = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) title).d();
            this.title = title;
        }
        String otherTitle = result.title;
        if (otherTitle == null) {
            otherTitle = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) otherTitle).d();
            result.title = otherTitle;
        }
        if (!title.equals(otherTitle)) return false;
        String code = this.code;
        if (code == null) {
            code = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) code).d();
            this.code = code;
        }
        String otherCode = result.code;
        if (otherCode == null) {
            otherCode = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) otherCode).d();
            result.code = otherCode;
        }
        if (!code.equals(otherCode)) return false;
        return c.equals(result.c);
    }

    @Override
    public final com.dalmeria.sdk.proto2.b2_2 f() {
        if (this == defaultInstance) return new ConfigBuilder2();
        else return new ConfigBuilder2().mergeFrom(this);
    }

    @Override
    public final int hashCode() {
        // 0 marks an uncached hash, so a message whose hash really is 0 recomputes it on every
        // call.
        int totalBytes = a;
        if (totalBytes != 0) return totalBytes;
        // Mixes the descriptor and each field into the hash.
        int hash = FieldHash.mix(FieldHash.mix(Descriptors.itemDescriptor, 779, 37, 1, 53), kind, 37, 2, 53);
        String name = this.name;
        if (name == null) {
            name = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) name).d();
            this.name = name;
        }
        hash = FieldHash.mix(name, hash, 37, 3, 53);
        String title = this.title;
        if (title == null) {
            title = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) title).d();
            this.title = title;
        }
        hash = FieldHash.mix(title, hash, 37, 4, 53);
        String code = this.code;
        if (code == null) {
            code = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) code).d();
            this.code = code;
        }
        // Example: with hash 10 and code.hashCode() 5, this gives (5 + 10) * 29 = 435, and
        // c.hashCode() is added before the result is cached.
        totalBytes = (code.hashCode() + hash) * 29;
        return a = c.hashCode() + totalBytes;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 i() {
        defaultInstance.getClass();
        return new ConfigBuilder2();
    }

    /**
     * Declared after parser and defaultInstance because static initializers run in text order.
     * Placed earlier, these aliases would copy null.
     */
    public static final Item DEFAULT_INSTANCE = defaultInstance;

    public static final ConfigParser4 PARSER = parser;
}
