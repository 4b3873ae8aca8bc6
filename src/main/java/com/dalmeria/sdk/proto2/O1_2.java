package com.dalmeria.sdk.proto2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Reaches a message type's builder fields by their descriptors. */
public class O1_2 {

    public final X0_2 descriptor;

    public Class<?> messageClass;

    public Class<?> builderClass;

    public O1_2(X0_2 descriptor) {
        this.descriptor = descriptor;
    }

    /** Binds the table to the message and builder classes; returns it. */
    public final synchronized O1_2 a(Class<?> messageClass, Class<?> builderClass) {
        this.messageClass = messageClass;
        this.builderClass = builderClass;
        return this;
    }

    /** The accessor of a field. */
    public static FieldAccessor a(O1_2 table, j1_2 field) {
        try {
            return new FieldAccessor(table.builderClass.getField(field.name));
        } catch (NoSuchFieldException e) {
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
                field.set(builder, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Adds a value to a repeated field. */
        @SuppressWarnings("unchecked")
        public void b(Object builder, Object value) {
            try {
                List<Object> list = new ArrayList<>((List<Object>) field.get(builder));
                list.add(value);
                field.set(builder, list);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

    }

}
