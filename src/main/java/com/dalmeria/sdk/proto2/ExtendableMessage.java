/*
 * Adds extension fields to a message builder. The put, append, has and get methods first check
 * whether the descriptor is an extension. An extension must belong to this message type and is
 * stored in a lazily created ExtensionFieldSet; regular fields go to the accessor table. Each
 * change to the extension set is followed by onChanged, and allFields joins both kinds into one
 * read-only map.
 */
package com.dalmeria.sdk.proto2;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/** Builder base that keeps extension fields next to the regular fields. */
public abstract class ExtendableMessage extends ProtoMessageBase {

  /**
   * Null until the first extension is set or merged; readers treat null as an empty set.
   */
  public ExtensionFieldSet extensions;

  public ExtendableMessage() {
    super(null);
  }

  public final void mergeExtensionFields(ExtensionsChangeEvent1 other) {
    // Nothing is allocated or marked changed when the other side has no extensions.
    if (other.extensions != null) {
      if (this.extensions == null) {
        // reading the static field makes sure EmptyExtensions is initialised
        EmptyExtensions emptyExtensions = EmptyExtensions.INSTANCE;
        this.extensions = new ExtensionFieldSet();
      }

      this.extensions.mergeFrom(other.extensions);
      onChanged();
    }

  }

  public final ExtendableMessage putField(FieldDescriptor descriptor, Object obj) {
    if (descriptor.proto.hasExtendee()) {
      // Extension descriptors must name this message's descriptor as their container; a mismatch
      // throws IllegalArgumentException and leaves the builder unchanged.
      if (descriptor.containingType != this.descriptor()) {
        throw new IllegalArgumentException("j1_2 does not match message type.");
      } else {
        if (this.extensions == null) {
          EmptyExtensions emptyExtensions = EmptyExtensions.INSTANCE;
          this.extensions = new ExtensionFieldSet();
        }
        this.extensions.setField(descriptor, obj);
        this.onChanged();
        return this;
      }
    } else {
      // Regular fields go through the accessor table; no onChanged is called here.
      FieldAccessorTable.fieldFor(this.accessorTable(), descriptor).set(this, obj);
      return this;
    }
  }

  public final ExtendableMessage appendField(FieldDescriptor descriptor, Object obj) {
    if (descriptor.proto.hasExtendee()) {
      if (descriptor.containingType != this.descriptor()) {
        throw new IllegalArgumentException("j1_2 does not match message type.");
      } else {
        if (this.extensions == null) {
          EmptyExtensions emptyExtensions = EmptyExtensions.INSTANCE;
          this.extensions = new ExtensionFieldSet();
        }
        // Adds obj to the extension's value instead of replacing it as putField does.
        this.extensions.addField(descriptor, obj);
        this.onChanged();
        return this;
      }
    } else {
      FieldAccessorTable.fieldFor(this.accessorTable(), descriptor).add(this, obj);
      return this;
    }
  }

  public final boolean extensionsInitialized() {
    // No extension set means nothing can be missing, so the check passes.
    return this.extensions == null || this.extensions.allInitialized();
  }

  @Override
  public final boolean hasField(FieldDescriptor descriptor) {
    if (descriptor.proto.hasExtendee()) {
      if (descriptor.containingType != this.descriptor()) {
        throw new IllegalArgumentException("j1_2 does not match message type.");
      } else {
        return this.extensions == null ? false : this.extensions.contains(descriptor);
      }
    } else {
      return FieldAccessorTable.fieldFor(this.accessorTable(), descriptor).has(this);
    }
  }

  @Override
  public final Object getField(FieldDescriptor descriptor) {
    if (descriptor.proto.hasExtendee()) {
      if (descriptor.containingType != this.descriptor()) {
        throw new IllegalArgumentException("j1_2 does not match message type.");
      } else {
        Object value = this.extensions == null ? null : ExtensionFieldSet.resolveValue((ExtensionFieldDescriptor) descriptor, this.extensions.fields.get(descriptor));
        // An unset extension reads as its default: the type's default message for message fields,
        // otherwise the descriptor's default value.
        return value == null ? (descriptor.type.javaType == FieldType.MESSAGE ? ProtoDefaults.defaultMessage(descriptor.messageType()) : descriptor.defaultValue()) : value;
      }
    } else {
      return super.getField(descriptor);
    }
  }

  @Override
  public final GeneratedBuilder newFieldBuilder(FieldDescriptor field) {
    // Extension fields get a fresh NestedMessageBuilder for their message type, not one from the
    // accessor table.
    if (field.proto.hasExtendee()) {
      MessageDescriptor type = field.messageType();
      return new NestedMessageBuilder(type);
    } else {
      return FieldAccessorTable.fieldFor(this.accessorTable(), field).newBuilder();
    }
  }

  @Override
  public final Map allFields() {
    // Regular fields come from fieldMap; extensions are copied over them and the result is wrapped
    // read-only.
    TreeMap treeMap = fieldMap();
    ExtensionFieldSet extensions = this.extensions;
    if (extensions != null) {
      Map map;
      SortedFieldMap sortedMap;
      // Each value in the copy is resolved in place, array entries first and then overflow
      // entries. When the stored map is immutable, the copy is only made immutable and its values
      // are left unresolved.
      if (extensions.hasLazyFields) {
        sortedMap = EmptyExtensions.copyMap(extensions.fields, false);
        map = sortedMap;
        if (extensions.fields.immutable) {
          sortedMap.makeImmutable();
        } else {
          for (int index = 0; index < sortedMap.entries.size(); ++index) {
            Map.Entry entry = (Map.Entry) sortedMap.entries.get(index);
            entry.setValue(ExtensionFieldSet.resolveValue((ExtensionFieldDescriptor) entry.getKey(), entry.getValue()));
          }

          for (Map.Entry entry : (Iterable<Map.Entry>) sortedMap.overflowEntries()) {
            entry.setValue(ExtensionFieldSet.resolveValue((ExtensionFieldDescriptor) entry.getKey(), entry.getValue()));
          }
        }
      } else {
        sortedMap = extensions.fields;
        map = sortedMap;
        // A mutable stored map is wrapped, so putAll reads it through an unmodifiable view.
        if (!sortedMap.immutable) {
          map = Collections.unmodifiableMap(map);
        }
      }

      treeMap.putAll(map);
    }

    return Collections.unmodifiableMap(treeMap);
  }

}
