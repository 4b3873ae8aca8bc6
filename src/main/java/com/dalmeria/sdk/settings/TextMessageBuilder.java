/*
 * Gathers text and count in a mutable builder and turns them into TextMessage instances. Values
 * come in by merging a TextMessage, by parsing through TextMessage.PARSER, or by reflective writes
 * through the accessor table. i(), c() and j() copy both fields into a new message. Merges and the
 * unknown-field setters b() and d() call o() after each change, and each mutator returns this so
 * calls can be chained.
 */
package com.dalmeria.sdk.settings;

import com.dalmeria.sdk.proto.Descriptors;
import com.dalmeria.sdk.proto2.UnknownFieldSet;

public final class TextMessageBuilder extends
    com.dalmeria.sdk.proto2.z1 {
  public TextMessageBuilder() {
    super(null);
    // Reading the default instance makes sure the message class is initialized.
    com.dalmeria.sdk.settings.TextMessage defaultInstance = TextMessage.DEFAULT_INSTANCE;
  }

  public int count ;

  /**
   * Defaults to "" so that a build never copies null into the message from an untouched builder.
   */
  public String text = "";

  public com.dalmeria.sdk.proto2.FieldAccessorTable m() {
    return Descriptors.textMessageAccessorTable
        .a(com.dalmeria.sdk.settings.TextMessage.class,
            com.dalmeria.sdk.settings.TextMessageBuilder.class);
  }

  /**
   * Copies text only when it is non-empty and count only when it is nonzero, so a merge never
   * clears a value. With text "a" here, merging a message whose text is "" keeps "a". The default
   * instance returns at once, before its unknown fields reach c().
   */
  public com.dalmeria.sdk.settings.TextMessageBuilder mergeFrom(com.dalmeria.sdk.settings.TextMessage other) {
    if (other == com.dalmeria.sdk.settings.TextMessage.DEFAULT_INSTANCE) return this;
    String otherText = other.text;
    if (otherText == null) {
      // An unset text has nothing to resolve from and fails here.
      otherText = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) otherText).d();
      other.text = otherText;
    }
    // Tests otherText, which the branch above may have written back into other.text, so the value
    // copied is the same one that was tested.
    if (!otherText.isEmpty()) {
      text = other.text;
      o();
    }
    if (other.count != 0) {
      count = other.count;
      o();
    }
    c(other.c);
    o();
    return this;
  }

  /**
   * Parses one TextMessage and merges it. On failure the parser has attached its partial message
   * to the exception, so the finally block merges the fields read so far before e.a() is thrown.
   * If parsing throws anything else, nothing is merged.
   */
  public com.dalmeria.sdk.settings.TextMessageBuilder a(
      com.dalmeria.sdk.proto2.CodedReader input,
      com.dalmeria.sdk.proto2.ExtensionRegistry extensionRegistry)
      throws java.io.IOException {
    com.dalmeria.sdk.settings.TextMessage parsedMessage = null;
    try {
      parsedMessage = (com.dalmeria.sdk.settings.TextMessage) com.dalmeria.sdk.settings.TextMessage.PARSER.a(input, extensionRegistry);
    } catch (com.dalmeria.sdk.proto2.InvalidMessageException e) {
      parsedMessage = (com.dalmeria.sdk.settings.TextMessage) e.a;
      throw e.a();
    } finally {
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }

  public final boolean d() {
    return true;
  }

  public final com.dalmeria.sdk.settings.TextMessageBuilder a(
      final com.dalmeria.sdk.proto2.UnknownFieldSet unknownFields) {
    return (com.dalmeria.sdk.settings.TextMessageBuilder) c(unknownFields);
  }

  public final com.dalmeria.sdk.settings.TextMessageBuilder b(
      final UnknownFieldSet unknownFields) {
    // Replaces the unknown-field set outright, unlike a(UnknownFieldSet), which passes it through c().
    this.b = unknownFields;
    o();
    return this;
  }

  public final com.dalmeria.sdk.settings.TextMessageBuilder d(
      final com.dalmeria.sdk.proto2.UnknownFieldSet unknownFields) {
    this.b = unknownFields;
    o();
    return this;
  }

  /**
   * Copies text and count into a message constructed from this builder, calls n(), and throws what
   * a_2.c(result) returns when result.d() is false. c() repeats these steps exactly.
   */
  public com.dalmeria.sdk.settings.TextMessage i() {
    com.dalmeria.sdk.settings.TextMessage result = new com.dalmeria.sdk.settings.TextMessage(this);
    result.text = text;
    result.count = count;
    n();
    if (!result.d()) {
      throw com.dalmeria.sdk.proto2.a_2.c(result);
    }
    return result;
  }

  public com.dalmeria.sdk.settings.TextMessage c() {
    com.dalmeria.sdk.settings.TextMessage result = new com.dalmeria.sdk.settings.TextMessage(this);
    result.text = text;
    result.count = count;
    n();
    if (!result.d()) {
      throw com.dalmeria.sdk.proto2.a_2.c(result);
    }
    return result;
  }

  /**
   * Builds without the d() check and returns the message with whatever values the builder holds.
   */
  public com.dalmeria.sdk.settings.TextMessage j() {
    com.dalmeria.sdk.settings.TextMessage result = new com.dalmeria.sdk.settings.TextMessage(this);
    result.text = text;
    result.count = count;
    n();
    return result;
  }

  public TextMessageBuilder clone() {
    return (TextMessageBuilder) super.k();
  }

  /**
   * Like a(c_2), this takes the typed mergeFrom path for a TextMessage and otherwise hands l to
   * super.a(l).
   */
  public com.dalmeria.sdk.proto2.a_2 b(
      com.dalmeria.sdk.proto2.c_2 l) {
    if (l instanceof com.dalmeria.sdk.settings.TextMessage) {
      return mergeFrom((com.dalmeria.sdk.settings.TextMessage)l);
    } else {
      super.a(l);
      return this;
    }
  }

  public com.dalmeria.sdk.proto2.a_2 a(
      com.dalmeria.sdk.proto2.c_2 l) {
    if (l instanceof com.dalmeria.sdk.settings.TextMessage) {
      return mergeFrom((com.dalmeria.sdk.settings.TextMessage)l);
    } else {
      super.a(l);
      return this;
    }
  }

  public com.dalmeria.sdk.proto2.c_2 e() {
    return com.dalmeria.sdk.settings.TextMessage.DEFAULT_INSTANCE;
  }

  public com.dalmeria.sdk.proto2.MessageDescriptor g() {
    return Descriptors.textMessageDescriptor;
  }

  /**
   * Finds the accessor for field in the table bound to TextMessage and this builder, then calls
   * its b(this, value). a(FieldDescriptor, Object) below does the same through the accessor's a().
   */
  public com.dalmeria.sdk.proto2.a_2 b(
      com.dalmeria.sdk.proto2.FieldDescriptor field,
      Object value) {
    com.dalmeria.sdk.proto2.FieldAccessorTable.a(
        Descriptors.textMessageAccessorTable
            .a(com.dalmeria.sdk.settings.TextMessage.class,
                com.dalmeria.sdk.settings.TextMessageBuilder.class),
        field).b(this, value);
    return this;
  }

  public com.dalmeria.sdk.proto2.a_2 a(
      com.dalmeria.sdk.proto2.FieldDescriptor field,
      Object value) {
    com.dalmeria.sdk.proto2.FieldAccessorTable.a(
        Descriptors.textMessageAccessorTable
            .a(com.dalmeria.sdk.settings.TextMessage.class,
                com.dalmeria.sdk.settings.TextMessageBuilder.class),
        field).a(this, value);
    return this;
  }
}
