/*
 * Holds an integer code (field 1) and a text label (field 2), with unknown fields kept in c, and
 * serializes, sizes, compares and hashes them. The size and the hash are computed once and cached
 * in the inherited fields b and a. A cached -1 means the size is not yet computed, and 0 means the
 * same for the hash. Parsing is delegated to the shared PARSER, and builders come from f and i.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.hash.FieldHash;

public final class IdTextMessage extends com.dalmeria.sdk.proto2.GeneratedMessage {

  public static final IdTextMessage DEFAULT_INSTANCE;
  public static final IdTextMessageParser PARSER;

  public static IdTextMessageParser getParser() {
    return PARSER;
  }

  public IdTextMessage() {
    this.label = "";
  }

  @Override
  public final UnknownFieldSet a() {
    return this.c;
  }

  public IdTextMessage(IdTextMessageBuilder builder) {
    super(builder);
  }

  public int code;
  /**
   * Starts at -1 for not yet checked. d() sets it to 1 on its first call without inspecting any
   * field, so this code reports the message as initialized.
   */
  public byte memoizedIsInitialized = -1;
  public volatile String label;

  @Override
  public final com.dalmeria.sdk.proto2.FieldAccessorTable l() {
    return Descriptors.IDTEXT_ACCESSORS.a(
        IdTextMessage.class, IdTextMessageBuilder.class);
  }

  @Override
  public final boolean d() {
    byte isInitialized = this.memoizedIsInitialized;

    if (isInitialized == (byte) 1) {
      return true;
    } else if (isInitialized == (byte) 0) {
      return false;
    }

    this.memoizedIsInitialized = (byte) 1;
    return true;
  }

  @Override
  public final void a(com.dalmeria.sdk.proto2.CodedWriter output)
      throws com.dalmeria.sdk.proto2.ProtoWriteException {
    // A zero code is not written, which matches b(), where a zero code adds no size.
    if (this.code != 0) {
      ((com.dalmeria.sdk.proto2.CodedWriterImpl) output)
          .c(1, 0);
      ((com.dalmeria.sdk.proto2.CodedWriterImpl) output)
          .e(this.code);
    }

    // The label is written as field 2 only when GeneratedMessage.b returns false for it.
    if (!com.dalmeria.sdk.proto2.GeneratedMessage.b(
        this.label)) {
      com.dalmeria.sdk.proto2.GeneratedMessage.a(
          output, 2, this.label);
    }

    this.c.a(output);
  }

  @Override
  public final int b() {
    // A cached size other than -1 is returned at once. The sum below must count exactly the fields
    // that a(output) writes, or the cached size will disagree with the bytes written.
    int i = this.b;

    if (i != -1) {
      return i;
    }

    i = 0;

    if (this.code != 0) {
      i += com.dalmeria.sdk.proto2.CodedWriter.a(
          1, this.code);
    }

    if (!com.dalmeria.sdk.proto2.GeneratedMessage.b(
        this.label)) {
      i += com.dalmeria.sdk.proto2.GeneratedMessage.a(
          2, this.label);
    }

    i += this.c.b();
    this.b = i;
    return i;
  }

  @Override
  public final boolean equals(Object object) {
    if (object == this) {
      return true;
    }

    if (!(object instanceof IdTextMessage)) {
      return super.equals(object);
    } else {
      IdTextMessage other$type = (IdTextMessage) object;

      if (this.code != other$type.code) {
        return false;
      }

      // A label held in byte form is decoded and cached as text.
      String label = this.label;
      if (label == null) {
        label = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) label).d();
        this.label = label;
      }

      String otherLabel = other$type.label;
      if (otherLabel == null) {
        otherLabel = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) otherLabel).d();
        other$type.label = otherLabel;
      }

      if (!label.equals(otherLabel)) {
        return false;
      }

      if (!this.c.equals(other$type.c)) {
        return false;
      }

      return true;
    }
  }

  @Override
  public final int hashCode() {
    // A hash of 0 is treated as not computed, so a message whose hash comes out as 0 is recomputed
    // on every call.
    int i = this.a;

    if (i != 0) {
      return i;
    }

    // Mixes the descriptor and each field into the memoized hash.
    int hash = FieldHash.mix(
        FieldHash.mix(Descriptors.IDTEXT_DESCRIPTOR, 779, 37, 1, 53),
        this.code, 37, 2, 53);

    String label = this.label;
    if (label == null) {
      label = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) label).d();
      this.label = label;
    }

    // For example, hash = 5 and a label hash of 3 give (3 + 5) * 29 = 232.
    hash = (label.hashCode() + hash) * 29;
    hash = this.c.hashCode() + hash;
    this.a = hash;
    return hash;
  }

  @Override
  public final com.dalmeria.sdk.proto2.c_2 e() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final IdTextMessageBuilder f() {
    // The default instance gets an empty builder; any other message gets a builder seeded with its
    // fields through mergeFrom.
    return this == DEFAULT_INSTANCE
        ? new IdTextMessageBuilder()
        : (new IdTextMessageBuilder())
        .mergeFrom(this);
  }

  @Override
  public final com.dalmeria.sdk.proto2.a_2 i() {
    return DEFAULT_INSTANCE.f();
  }

  static {
    // DEFAULT_INSTANCE is created before PARSER; both are final and are set once, when the class
    // loads.
    DEFAULT_INSTANCE = new IdTextMessage();
    PARSER = new IdTextMessageParser();
  }

    public static IdTextMessage parseFrom(byte[] data) throws java.io.IOException {
        // The cast assumes PARSER.a(data) yields an IdTextMessage.
        return (IdTextMessage) PARSER.a(data);
    }
}
