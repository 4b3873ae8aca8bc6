/*
 * Holds an optional name and an optional nested message, with bitField0 recording which are set:
 * bit 0x1 for the name and 0x2 for the nested message. Serialization, size, equality and hashing
 * all consult those bits, treat a null nested reference as ProtoNested.DEFAULT_INSTANCE, and
 * handle unknown fields last. Size, hash and initialization results are memoized after the first
 * computation.
 */
package com.dalmeria.sdk.proto2;

import com.dalmeria.sdk.proto.Descriptors;
import com.dalmeria.sdk.hash.FieldHash;

import java.io.Serializable;

/** BaseResponse with an optional name (field 1) and an optional nested message (field 2). */
public final class ProtoBody extends ReportBase {
  public static final ProtoBody DEFAULT_INSTANCE = new ProtoBody();
  public static final ProtoBodyParser PARSER = new ProtoBodyParser();
  /**
   * Presence bits: a field whose bit is clear is skipped when writing, sizing, comparing and
   * hashing, even if its value is set.
   */
  public int bitField0;
  public ProtoNested nested;
  /**
   * -1 means not yet checked, 0 not initialized, 1 initialized.
   */
  public byte memoizedIsInitialized = -1;
  /**
   * Holds either a String or a DefaultTextProvider; getName converts the latter when read.
   */
  public volatile Serializable name;

  public ProtoBody() {
    name = "";
  }

  public ProtoBody(ProtoBodyBuilder builder) {
    super(builder);
  }

  @java.lang.Override
  public final UnknownFieldSet getUnknownFields() {
    return unknownFields;
  }

  @java.lang.Override
  public final void writeTo(ProtoOutput output)
                      throws ProtoWriteException {
    if (((bitField0 & 0x00000001) != 0)) {
      ReportBase.writeString(output, 1, name);
    }
    if (((bitField0 & 0x00000002) != 0)) {
      ProtoNested nested = this.nested;
      output.writeMessage(2, nested == null ? ProtoNested.DEFAULT_INSTANCE : nested);
    }
    unknownFields.writeTo(output);
  }

  @java.lang.Override
  public final int getSerializedSize() {
    int size = memoizedSize;
    // -1 means not yet computed; later calls return the cached size.
    if (size != -1) return size;

    size = 0;
    if (((bitField0 & 0x00000001) != 0)) {
      size += ReportBase.computeStringSize(1, name);
    }
    if (((bitField0 & 0x00000002) != 0)) {
      ProtoNested nested = this.nested;
      size += ProtoOutput
        .computeMessageSize(2, nested == null ? ProtoNested.DEFAULT_INSTANCE : nested);
    }
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @java.lang.Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    // Only the nested message can make this false; the name has no requirement.
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    if (hasNested()) {
      ProtoNested nested = this.nested;
      if (!(nested == null ? ProtoNested.DEFAULT_INSTANCE : nested).isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    memoizedIsInitialized = 1;
    return true;
  }

  @java.lang.Override
  public final BaseResponse defaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @java.lang.Override
  public final boolean equals(final java.lang.Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof ProtoBody)) {
      // A non-ProtoBody is left to the superclass comparison.
      return super.equals(obj);
    }
    ProtoBody other = (ProtoBody) obj;

    // Presence must match before values are compared, so a set empty name differs from an unset
    // one.
    if (((bitField0 & 0x00000001) != 0) != ((other.bitField0 & 0x00000001) != 0)) return false;
    if (((bitField0 & 0x00000001) != 0)) {
      if (!getName()
          .equals(other.getName())) return false;
    }
    if (hasNested() != other.hasNested()) return false;
    if (hasNested()) {
      ProtoNested nested = this.nested == null ? ProtoNested.DEFAULT_INSTANCE : this.nested;
      ProtoNested otherNested = other.nested == null ? ProtoNested.DEFAULT_INSTANCE : other.nested;
      if (!nested.equals(otherNested)) return false;
    }
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @java.lang.Override
  public final GeneratedBuilder toBuilder() {
    // The default instance needs no merge, so it gets an empty builder.
    return this == DEFAULT_INSTANCE
        ? new ProtoBodyBuilder() : new ProtoBodyBuilder().mergeFrom(this);
  }

  @java.lang.Override
  public final int hashCode() {
    // 0 means not yet computed, so a hash that comes out as 0 is recomputed on every call.
    if (this.memoizedHashCode != 0) {
      return this.memoizedHashCode;
    }
    int hash = Descriptors.bodyDescriptor.hashCode() + 779;
    if (((bitField0 & 0x00000001) != 0)) {
      hash = FieldHash.mix(hash, 37, 1, 53) + getName().hashCode();
    }
    if (hasNested()) {
      ProtoNested nested = this.nested;
      hash = FieldHash.mix(hash, 37, 2, 53) + (nested == null ? ProtoNested.DEFAULT_INSTANCE : nested).hashCode();
    }
    hash = (29 * hash) + unknownFields.hashCode();
    this.memoizedHashCode = hash;
    return hash;
  }

  @java.lang.Override
  public final GeneratedBuilder newBuilderForType() {
    DEFAULT_INSTANCE.getClass();
    return new ProtoBodyBuilder();
  }

  @java.lang.Override
  public final FieldAccessorTable fieldAccessorTable() {
    return Descriptors.bodyAccessorTable.bind(
        ProtoBody.class, ProtoBodyBuilder.class);
  }

  public final java.lang.String getName() {
    Serializable ref = name;
    if (ref instanceof java.lang.String) {
      return (java.lang.String) ref;
    } else {
      DefaultTextProvider bs =
          (DefaultTextProvider) ref;
      java.lang.String s = bs.asString();
      // The converted String replaces the provider only when its bytes are valid UTF-8; otherwise
      // the conversion repeats on each call.
      if (bs.isValidUtf8()) {
        name = s;
      }
      return s;
    }
  }

  public final boolean hasNested() {
    return ((bitField0 & 0x00000002) != 0);
  }
}
