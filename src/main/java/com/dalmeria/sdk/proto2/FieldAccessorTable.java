/*
 * Sets builder fields by reflection from a field descriptor. A table made for one message
 * descriptor is bound to a builder class with a(messageClass, builderClass). Then a(table, field)
 * finds the builder's public Java field with the descriptor's name and wraps it in a FieldAccessor
 * that assigns a value or appends to a list. Binding must come first, since lookups read
 * builderClass. The other method names forward to these methods or to the accessor's a and b.
 */
package com.dalmeria.sdk.proto2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Reaches a message type's builder fields by their descriptors. */
public class FieldAccessorTable {

    /**
     * Used here only in the error text of a failed lookup.
     */
    public final MessageDescriptor descriptor;

    public Class<?> messageClass;

    public Class<?> builderClass;

    public FieldAccessorTable(MessageDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    /** Binds the table to the message and builder classes; returns it. */
    public final synchronized FieldAccessorTable a(Class<?> messageClass, Class<?> builderClass) {
        // Synchronized, so concurrent binds don't interleave. A later bind replaces both classes,
        // and the same table comes back for chaining.
        this.messageClass = messageClass;
        this.builderClass = builderClass;
        return this;
    }

    /** The accessor of a field. */
    public static FieldAccessor a(FieldAccessorTable table, FieldDescriptor field) {
        try {
            // Class.getField finds only public fields, inherited ones included. Before any bind,
            // builderClass is null and this throws NullPointerException.
            return new FieldAccessor(table.builderClass.getField(field.name));
        } catch (NoSuchFieldException e) {
            // A descriptor name with no matching public builder field becomes an
            // IllegalArgumentException naming the field and the table's descriptor.
            throw new IllegalArgumentException(field.name + " is not a field of " + table.descriptor, e);
        }
    }

    /** Sets or adds to one builder field. */
    public static final class FieldAccessor {

        public final Field field;

        FieldAccessor(Field field) {
            this.field = field;
        }

        /** Sets the field. */
        public void a(Object builder, Object value) {
            try {
                // Field.set throws IllegalArgumentException if the value's type doesn't fit the
                // field.
                field.set(builder, value);
            } catch (IllegalAccessException e) {
                // IllegalAccessException is checked, so it is rethrown as IllegalStateException
                // for callers that declare nothing.
                throw new IllegalStateException(e);
            }
        }

        public void set(Object builder, Object value) {
            a(builder, value);
        }

        public void setField(Object builder, Object value) {
            a(builder, value);
        }

        public void add(Object builder, Object value) {
            b(builder, value);
        }

        public void addRepeated(Object builder, Object value) {
            b(builder, value);
        }

        public void addRepeatedField(Object builder, Object value) {
            b(builder, value);
        }

        /** Adds a value to a repeated field. */
        @SuppressWarnings("unchecked")
        public void b(Object builder, Object value) {
            try {
                // The current list is copied into a new ArrayList and the new list is stored, so
                // the old list object is never changed. A null field value makes the ArrayList
                // constructor throw NullPointerException. Example: [a, b] plus c stores a new [a,
                // b, c].
                List<Object> list = new ArrayList<>((List<Object>) field.get(builder));
                list.add(value);
                field.set(builder, list);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

    }

    // Binding and lookup under the readable names of the second generated-code dialect.

    public final FieldAccessorTable ensureFieldAccessorsInitialized(Class<?> messageClass, Class<?> builderClass) {
        return a(messageClass, builderClass);
    }

    public final FieldAccessorTable withMessageClasses(Class<?> messageClass, Class<?> builderClass) {
        return a(messageClass, builderClass);
    }

    public final FieldAccessorTable initAccessors(Class<?> messageClass, Class<?> builderClass) {
        return a(messageClass, builderClass);
    }

    public final FieldAccessorTable initialize(Class<?> messageClass, Class<?> builderClass) {
        return a(messageClass, builderClass);
    }

    public final FieldAccessorTable ensure(Class<?> messageClass, Class<?> builderClass) {
        return a(messageClass, builderClass);
    }

    public final FieldAccessorTable ensureInitialized(Class<?> messageClass, Class<?> builderClass) {
        return a(messageClass, builderClass);
    }

    public final FieldAccessorTable bind(Class<?> messageClass, Class<?> builderClass) {
        return a(messageClass, builderClass);
    }

    /**
     * Lookup aliases: each returns a new FieldAccessor from a(table, field), so a bind is still
     * needed first.
     */
    public static FieldAccessor accessorFor(FieldAccessorTable table, FieldDescriptor field) {
        return a(table, field);
    }

    public static FieldAccessor getAccessor(FieldAccessorTable table, FieldDescriptor field) {
        return a(table, field);
    }

    public static FieldAccessor fieldAccessor(FieldAccessorTable table, FieldDescriptor field) {
        return a(table, field);
    }

    public static FieldAccessor getFieldAccessor(FieldAccessorTable table, FieldDescriptor field) {
        return a(table, field);
    }

    public static FieldAccessor getField(FieldAccessorTable table, FieldDescriptor field) {
        return a(table, field);
    }

}
