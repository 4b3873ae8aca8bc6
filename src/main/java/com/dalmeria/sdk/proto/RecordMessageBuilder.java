/*
 * Builds ImpressionEvent messages from thirteen fields: a float ratio, three Strings (name,
 * description, alias) and nine ints. mergeFrom copies each field of another event only when it is
 * not zero, 0.0F or empty. j() copies all thirteen fields into a new ImpressionEvent, and c() and
 * i() call j() and reject a result whose d() is false. The CodedReader overload parses an event
 * with ImpressionEvent.PARSER and merges it, and mergeFromMessage and buildUnchecked are public
 * aliases for mergeFrom and j().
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

public final class RecordMessageBuilder extends z1 {
    /**
     * Holds the last non-zero ratio merged in; see mergeFrom for which float values count as zero.
     */
    public float ratio;
    public int count;
    public int code;
    /**
     * The String fields start empty, which is the value mergeFrom treats as unset.
     */
    public String name = "";
    public int size;
    public int index;
    public String description = "";
    public int capacity;
    public String alias = "";
    public int width;
    public int height;
    public int depth;
    public int priority;

    public RecordMessageBuilder() {
        super(null);
        // Reading ImpressionEvent.DEFAULT_INSTANCE makes the JVM initialize ImpressionEvent before
        // the builder is used.
        ImpressionEvent defaultInstance = ImpressionEvent.DEFAULT_INSTANCE;
    }

    /**
     * Each field keeps the last non-default value merged in, so merging {count=0, code=7} into
     * {count=4, code=2} gives {count=4, code=7}. The default instance is skipped entirely.
     */
    public final RecordMessageBuilder mergeFrom(ImpressionEvent other) {
        if (other == ImpressionEvent.DEFAULT_INSTANCE) {
            return this;
        } else {
            // The != comparison treats -0.0F as equal to 0.0F, so a negative zero is not copied.
            // NaN compares unequal and is copied.
            if (other.ratio != 0.0F) {
                this.ratio = other.ratio;
                this.o();
            }

            if (other.count != 0) {
                this.count = other.count;
                this.o();
            }

            if (other.code != 0) {
                this.code = other.code;
                this.o();
            }

            String name = other.name;
            if (name == null) {
                name = ((ProtoBytes) (Object) name).d();
                other.name = name;
            }
            // An empty name leaves name unchanged. The same rule applies to description and alias
            // below.
            if (!name.isEmpty()) {
                this.name = other.name;
                this.o();
            }

            if (other.size != 0) {
                this.size = other.size;
                this.o();
            }

            if (other.index != 0) {
                this.index = other.index;
                this.o();
            }

            String description = other.description;
            if (description == null) {
                description = ((ProtoBytes) (Object) description).d();
                other.description = description;
            }
            if (!description.isEmpty()) {
                this.description = other.description;
                this.o();
            }

            if (other.capacity != 0) {
                this.capacity = other.capacity;
                this.o();
            }

            String alias = other.alias;
            if (alias == null) {
                alias = ((ProtoBytes) (Object) alias).d();
                other.alias = alias;
            }
            if (!alias.isEmpty()) {
                this.alias = other.alias;
                this.o();
            }

            if (other.width != 0) {
                this.width = other.width;
                this.o();
            }

            if (other.height != 0) {
                this.height = other.height;
                this.o();
            }

            if (other.depth != 0) {
                this.depth = other.depth;
                this.o();
            }

            if (other.priority != 0) {
                this.priority = other.priority;
                this.o();
            }

            // Passes other's unknown-field set to c(...), and o() then runs even when no field
            // changed.
            RecordMessageBuilder builder = (RecordMessageBuilder) this.c(other.c);
            this.o();
            return this;
        }
    }

    @Override
    public final a_2 a(UnknownFieldSet unknownFields) {
        return (RecordMessageBuilder) this.c(unknownFields);
    }

    /**
     * ImpressionEvent arguments merge field by field, and anything else goes to the superclass a.
     * b(c_2) below follows the same rule.
     */
    @Override
    public final a_2 a(c_2 other) {
        if (other instanceof ImpressionEvent) {
            return this.mergeFrom((ImpressionEvent) other);
        }
        super.a(other);
        return this;
    }

    @Override
    public final a_2 a(FieldDescriptor field, Object value) {
        // Resolves the accessor for field in the impression-event accessor table and sets value
        // through its a method. b(FieldDescriptor, Object) uses the accessor's b instead.
        FieldAccessorTable.a(Descriptors.impressionEventAccessorTable.a(ImpressionEvent.class, RecordMessageBuilder.class), field).a(this, value);
        return this;
    }

    @Override
    public final a_2 b(UnknownFieldSet unknownFields) {
        // Replaces the unknown-field set outright, whereas a(UnknownFieldSet) passes it to c(...).
        this.b = unknownFields;
        this.o();
        return this;
    }

    @Override
    public final a_2 b(c_2 other) {
        if (other instanceof ImpressionEvent) {
            return this.mergeFrom((ImpressionEvent) other);
        }
        super.a(other);
        return this;
    }

    @Override
    public final a_2 b(FieldDescriptor field, Object value) {
        FieldAccessorTable.a(Descriptors.impressionEventAccessorTable.a(ImpressionEvent.class, RecordMessageBuilder.class), field).b(this, value);
        return this;
    }

    /**
     * A failed parse still merges the partial event carried in the InvalidMessageException's a
     * field, in the finally block before e.a() propagates. Other throwables leave through
     * sneakyThrow with nothing merged.
     */
    @Override
    public final RecordMessageBuilder a(CodedReader input, ExtensionRegistry extensionRegistry) {
        try {
            ImpressionEvent merged = null;

            try {
                if (false) {
                    throw (InvalidMessageException) null;
                }

                ImpressionEvent parsed = (ImpressionEvent) ImpressionEvent.PARSER.a(input, extensionRegistry);
                merged = parsed;
            } catch (InvalidMessageException e) {
                merged = (ImpressionEvent) e.a;
                throw e.a();
            } finally {
                if (merged != null) {
                    this.mergeFrom(merged);
                }

            }

            return this;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final c2_2 c() {
        // Checked build: j() assembles the event, and a result whose d() is false is thrown via
        // a_2.c.
        ImpressionEvent result = this.j();
        if (!result.d()) {
            throw a_2.c(result);
        } else {
            return result;
        }
    }

    @Override
    public final Object clone() {
        return (RecordMessageBuilder) this.k();
    }

    @Override
    public final z1 d(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        this.o();
        return this;
    }

    @Override
    public final boolean d() {
        // Always true for the builder, whatever fields are set.
        return true;
    }

    @Override
    public final c_2 e() {
        return ImpressionEvent.DEFAULT_INSTANCE;
    }

    @Override
    public final MessageDescriptor g() {
        return Descriptors.impressionEventDescriptor;
    }

    @Override
    public final c_2 i() {
        ImpressionEvent result = this.j();
        if (!result.d()) {
            throw a_2.c(result);
        } else {
            return result;
        }
    }

    @Override
    public final FieldAccessorTable m() {
        return Descriptors.impressionEventAccessorTable.a(ImpressionEvent.class, RecordMessageBuilder.class);
    }

    @Override
    public final ImpressionEvent j() {
        // Copies every field, default or not, then calls n(). The builder keeps its values
        // afterwards.
        ImpressionEvent result = new ImpressionEvent(this);
        result.ratio = this.ratio;
        result.count = this.count;
        result.code = this.code;
        result.name = this.name;
        result.size = this.size;
        result.index = this.index;
        result.description = this.description;
        result.capacity = this.capacity;
        result.alias = this.alias;
        result.width = this.width;
        result.height = this.height;
        result.depth = this.depth;
        result.priority = this.priority;
        this.n();
        return result;
    }

    /**
     * Rethrows any Throwable unchanged without a throws clause, and never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Alias for mergeFrom, with the same rule of skipping default values.
     */
    public final RecordMessageBuilder mergeFromMessage(ImpressionEvent other) {
        return mergeFrom(other);
    }

    /**
     * Alias for j(): builds without the d() check that c() and i() make.
     */
    public final ImpressionEvent buildUnchecked() {
        return j();
    }
}
