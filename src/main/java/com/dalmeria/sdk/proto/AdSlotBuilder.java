/*
 * Collects Segment values in four public fields and turns them into a Segment. j() copies width,
 * title, height and subtitle into index, label, offset and tag; c() and i() do the same and then
 * throw if the result's d() is false. mergeFrom copies only a Segment's non-default values into
 * those fields. The parsing method a(CodedReader, ExtensionRegistry) feeds each parsed Segment
 * through mergeFrom, including one that was only partly read. Unknown fields are either merged or
 * replaced, depending on which setter is called.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;

/**
 * Builder for {@link Segment}.
 */
public final class AdSlotBuilder extends
    com.dalmeria.sdk.proto2.z1 {
  public AdSlotBuilder() {
    super(null);
  }

  @Override
  public final com.dalmeria.sdk.proto2.FieldAccessorTable
      m() {
    return Descriptors.SEGMENT_ACCESSOR_TABLE.a(
            Segment.class, AdSlotBuilder.class);
  }

  @Override public final com.dalmeria.sdk.proto2.MessageDescriptor
      g() {
    return Descriptors.SEGMENT_DESCRIPTOR;
  }

  @Override
  public final com.dalmeria.sdk.proto2.c_2 e() {
    return Segment.defaultInstance;
  }

  // Builds and checks that the result is initialized.
  @Override
  public final com.dalmeria.sdk.proto2.c2_2 c() {
    Segment result = (Segment) j();
    if (!result.d()) {
      throw com.dalmeria.sdk.proto2.a_2.c(result);
    }
    return result;
  }

  // Builds and checks that the result is initialized.
  @Override
  public final com.dalmeria.sdk.proto2.c_2 i() {
    Segment result = (Segment) j();
    if (!result.d()) {
      throw com.dalmeria.sdk.proto2.a_2.c(result);
    }
    return result;
  }

  // Builds without the initialization check.
  @Override
  public final com.dalmeria.sdk.proto2.c_2 j() {
    // The Segment is built from this builder first, and its four fields are then overwritten from
    // the builder's fields; n() runs only after that copy.
    Segment result = new Segment(this);
    result.index = width;
    result.label = title;
    result.offset = height;
    result.tag = subtitle;
    n();
    return result;
  }

  @Override
  public final Object clone() {
    return k();
  }

  @Override
  public final com.dalmeria.sdk.proto2.a_2 a(com.dalmeria.sdk.proto2.c_2 other) {
    // A Segment takes the typed field-by-field merge; any other message is handed to the
    // superclass merge.
    if (other instanceof Segment) {
      return mergeFrom((Segment)other);
    } else {
      super.a(other);
      return this;
    }
  }

  @Override
  public final com.dalmeria.sdk.proto2.a_2 b(com.dalmeria.sdk.proto2.c_2 other) {
    if (other instanceof Segment) {
      return mergeFrom((Segment)other);
    } else {
      super.a(other);
      return this;
    }
  }

  @Override
  public final com.dalmeria.sdk.proto2.a_2 a(UnknownFieldSet unknownFields) {
    return c(unknownFields);
  }

  @Override
  public final com.dalmeria.sdk.proto2.a_2 b(UnknownFieldSet unknownFields) {
    // Unlike a(UnknownFieldSet), this replaces the builder's unknown fields with the given set.
    this.b = unknownFields;
    o();
    return this;
  }

  @Override
  public final com.dalmeria.sdk.proto2.z1 d(UnknownFieldSet unknownFields) {
    this.b = unknownFields;
    o();
    return this;
  }

  @Override
  public final com.dalmeria.sdk.proto2.a_2 a(com.dalmeria.sdk.proto2.FieldDescriptor field, Object value) {
    com.dalmeria.sdk.proto2.FieldAccessorTable.a(Descriptors.SEGMENT_ACCESSOR_TABLE.a(Segment.class, AdSlotBuilder.class), field).a(this, value);
    return this;
  }

  @Override
  public final com.dalmeria.sdk.proto2.a_2 b(com.dalmeria.sdk.proto2.FieldDescriptor field, Object value) {
    com.dalmeria.sdk.proto2.FieldAccessorTable.a(Descriptors.SEGMENT_ACCESSOR_TABLE.a(Segment.class, AdSlotBuilder.class), field).b(this, value);
    return this;
  }

  public final AdSlotBuilder mergeFrom(Segment other) {
    // Only non-default values are copied, so a merge never clears a field. With width 5, a Segment
    // whose index is 0 leaves width at 5, while index 7 sets it to 7; empty label and tag strings
    // are skipped in the same way. Merging the shared default instance returns at once.
    if (other == Segment.defaultInstance) return this;
    if (other.index != 0) {
      width = other.index;
      o();
    }
    String label = other.label;
    if (label == null) {
      label = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) label).d();
      other.label = label;
    }
    if (!label.isEmpty()) {
      title = other.label;
      o();
    }
    if (other.offset != 0) {
      height = other.offset;
      o();
    }
    String tag = other.tag;
    if (tag == null) {
      tag = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) tag).d();
      other.tag = tag;
    }
    if (!tag.isEmpty()) {
      subtitle = other.tag;
      o();
    }
    // other's c is passed to c(), the same call a(UnknownFieldSet) makes, after the known fields
    // have been handled.
    c(other.c);
    o();
    return this;
  }

  @Override
  public final boolean d() {
    // The builder never reports missing values itself; the check that can fail is result.d() in
    // c() and i().
    return true;
  }

  @Override
  public final AdSlotBuilder a(
      com.dalmeria.sdk.proto2.CodedReader input,
      com.dalmeria.sdk.proto2.ExtensionRegistry extensionRegistry) {
    try {
      Segment parsedMessage = null;
      try {
        // Lets the catch clause below name the checked parse exception.
        if (false) {
          throw (com.dalmeria.sdk.proto2.InvalidMessageException) null;
        }
        parsedMessage = (Segment) Segment.parser.a(input, extensionRegistry);
      } catch (com.dalmeria.sdk.proto2.InvalidMessageException e) {
        // The partly read Segment carried in e.a is kept, so the finally block still merges
        // whatever was read before the failure; the exception returned by e.a() is then thrown.
        parsedMessage = (Segment) e.a;
        throw e.a();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // Segment field 1.
  public int width;

  // Segment field 3.
  public int height;

  // Segment field 2.
  public String title = "";

  // Segment field 4.
  public String subtitle = "";

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

    public final AdSlotBuilder mergeFromMessage(Segment other) {
        return mergeFrom(other);
    }
}
