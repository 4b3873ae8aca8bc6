/*
 * Gathers number, level and label in a mutable builder and turns them into LabeledMessage
 * instances. Values come in by merging another LabeledMessage, by parsing through
 * LabeledMessage.PARSER, or by reflective writes through the accessor table. i(), c() and j() then
 * copy the three fields into a new message. The merge path and the unknown-field setters b() and
 * d() call o() after changing state, and every mutator returns this so calls can be chained.
 */
package com.dalmeria.sdk.settings;

import com.dalmeria.sdk.proto.Descriptors;
import com.dalmeria.sdk.proto2.UnknownFieldSet;

public final class LabeledMessageBuilder extends
  com.dalmeria.sdk.proto2.z1 {
  public LabeledMessageBuilder() {
    super(null);
    // Reading the default instance makes sure the message class is initialized.
    com.dalmeria.sdk.settings.LabeledMessage defaultInstance = com.dalmeria.sdk.settings.LabeledMessage.DEFAULT_INSTANCE;
  }

  public int number ;

  public int level ;

  /**
   * Starts as the empty string rather than null, so a builder that was never merged still hands ""
   * to the message it builds.
   */
  public String label = "";

  public com.dalmeria.sdk.proto2.FieldAccessorTable m() {
    return Descriptors.labeledMessageAccessorTable
        .a(com.dalmeria.sdk.settings.LabeledMessage.class,
            com.dalmeria.sdk.settings.LabeledMessageBuilder.class);
  }

  /**
   * Copies only the fields that differ from their defaults, so a merge can never reset a value.
   * With number 5 here, merging a message whose number is 0 keeps 5, while merging one whose
   * number is 7 sets 7. The default instance returns at once, so its unknown fields are not passed
   * to c() either.
   */
  public com.dalmeria.sdk.settings.LabeledMessageBuilder mergeFrom(com.dalmeria.sdk.settings.LabeledMessage other) {
    if (other == com.dalmeria.sdk.settings.LabeledMessage.DEFAULT_INSTANCE) return this;
    if (other.number != 0) {
      number = other.number;
      o();
    }
    if (other.level != 0) {
      level = other.level;
      o();
    }
    if (!other.getLabel().isEmpty()) {
      label = other.label;
      o();
    }
    c(other.c);
    o();
    return this;
  }

  /**
   * Parses one LabeledMessage and merges it into this builder. On failure the parser has attached
   * its partly read message to the exception, so the finally block still merges the fields read so
   * far before e.a() is thrown. If parsing throws anything else, parsedMessage stays null and
   * nothing is merged.
   */
  public com.dalmeria.sdk.settings.LabeledMessageBuilder a(
      com.dalmeria.sdk.proto2.CodedReader input,
      com.dalmeria.sdk.proto2.ExtensionRegistry extensionRegistry)
      throws java.io.IOException {
    com.dalmeria.sdk.settings.LabeledMessage parsedMessage = null;
    try {
      parsedMessage = (com.dalmeria.sdk.settings.LabeledMessage) com.dalmeria.sdk.settings.LabeledMessage.PARSER.a(input, extensionRegistry);
    } catch (com.dalmeria.sdk.proto2.InvalidMessageException e) {
      parsedMessage = (com.dalmeria.sdk.settings.LabeledMessage) e.a;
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

  public final com.dalmeria.sdk.settings.LabeledMessageBuilder a(
      final com.dalmeria.sdk.proto2.UnknownFieldSet unknownFields) {
    return (com.dalmeria.sdk.settings.LabeledMessageBuilder) c(unknownFields);
  }

  public final com.dalmeria.sdk.settings.LabeledMessageBuilder b(
      final UnknownFieldSet unknownFields) {
    // Replaces the unknown-field set outright, unlike a(UnknownFieldSet), which hands it to c().
    this.b = unknownFields;
    o();
    return this;
  }

  public final com.dalmeria.sdk.settings.LabeledMessageBuilder d(
      final com.dalmeria.sdk.proto2.UnknownFieldSet unknownFields) {
    this.b = unknownFields;
    o();
    return this;
  }

  /**
   * Copies the three fields into a message constructed from this builder, calls n(), and throws
   * what a_2.c(result) returns when result.d() is false. c() repeats these steps, and j() leaves
   * out the d() check.
   */
  public com.dalmeria.sdk.settings.LabeledMessage i() {
    com.dalmeria.sdk.settings.LabeledMessage result = new com.dalmeria.sdk.settings.LabeledMessage(this);
    result.number = number;
    result.level = level;
    result.label = label;
    n();
    if (!result.d()) {
      throw com.dalmeria.sdk.proto2.a_2.c(result);
    }
    return result;
  }

  public com.dalmeria.sdk.settings.LabeledMessage c() {
    com.dalmeria.sdk.settings.LabeledMessage result = new com.dalmeria.sdk.settings.LabeledMessage(this);
    result.number = number;
    result.level = level;
    result.label = label;
    n();
    if (!result.d()) {
      throw com.dalmeria.sdk.proto2.a_2.c(result);
    }
    return result;
  }

  public com.dalmeria.sdk.settings.LabeledMessage j() {
    com.dalmeria.sdk.settings.LabeledMessage result = new com.dalmeria.sdk.settings.LabeledMessage(this);
    result.number = number;
    result.level = level;
    result.label = label;
    n();
    return result;
  }

  public LabeledMessageBuilder clone() {
    return (LabeledMessageBuilder) super.k();
  }

  /**
   * Like a(c_2), this takes the typed mergeFrom path when l is a LabeledMessage and otherwise
   * passes l to super.a(l).
   */
  public com.dalmeria.sdk.proto2.a_2 b(
      com.dalmeria.sdk.proto2.c_2 l) {
    if (l instanceof com.dalmeria.sdk.settings.LabeledMessage) {
      return mergeFrom((com.dalmeria.sdk.settings.LabeledMessage)l);
    } else {
      super.a(l);
      return this;
    }
  }

  public com.dalmeria.sdk.proto2.a_2 a(
      com.dalmeria.sdk.proto2.c_2 l) {
    if (l instanceof com.dalmeria.sdk.settings.LabeledMessage) {
      return mergeFrom((com.dalmeria.sdk.settings.LabeledMessage)l);
    } else {
      super.a(l);
      return this;
    }
  }

  public com.dalmeria.sdk.proto2.c_2 e() {
    return com.dalmeria.sdk.settings.LabeledMessage.DEFAULT_INSTANCE;
  }

  public com.dalmeria.sdk.proto2.MessageDescriptor g() {
    return Descriptors.labeledMessageDescriptor;
  }

  /**
   * Finds the accessor for field in the table bound to LabeledMessage and this builder, then calls
   * its b(this, value). a(FieldDescriptor, Object) does the same through the accessor's a().
   */
  public com.dalmeria.sdk.proto2.a_2 b(
      com.dalmeria.sdk.proto2.FieldDescriptor field,
      Object value) {
    com.dalmeria.sdk.proto2.FieldAccessorTable.a(
        Descriptors.labeledMessageAccessorTable
            .a(com.dalmeria.sdk.settings.LabeledMessage.class,
                com.dalmeria.sdk.settings.LabeledMessageBuilder.class),
        field).b(this, value);
    return this;
  }

  public com.dalmeria.sdk.proto2.a_2 a(
      com.dalmeria.sdk.proto2.FieldDescriptor field,
      Object value) {
    com.dalmeria.sdk.proto2.FieldAccessorTable.a(
        Descriptors.labeledMessageAccessorTable
            .a(com.dalmeria.sdk.settings.LabeledMessage.class,
                com.dalmeria.sdk.settings.LabeledMessageBuilder.class),
        field).a(this, value);
    return this;
  }
}
