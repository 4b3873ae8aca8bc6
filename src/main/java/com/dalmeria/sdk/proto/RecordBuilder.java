/*
 * Builds TripleRecord messages from three Config2 sub-messages held as header, body and footer,
 * which map to the record's first, second and third fields. Merging another record combines each
 * present sub-message with what the builder already holds. Parsing from a CodedReader merges
 * whatever was read, even when parsing fails, before the error propagates. buildPartial hands the
 * three references to a new record, and the reflective setters look fields up in the accessor
 * table, ensured for TripleRecord and this builder on each call.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.MessageDescriptor;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.FieldDescriptor;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.UnknownFieldSet;

public final class RecordBuilder extends GeneratedBuilder {
  /**
   * A null here means the builder holds no value yet, so the next merge stores the incoming
   * sub-message as is instead of combining.
   */
  public Config2 header;
  public Config2 body;
  public Config2 footer;

  public RecordBuilder() {
    super(null);
    TripleRecord defaultInstance = TripleRecord.DEFAULT_INSTANCE;
  }

  @Override
  public final MessageDescriptor getDescriptor() {
    return Descriptors.descriptor;
  }

  @Override
  public final FieldAccessorTable internalGetFieldAccessorTable() {
    return Descriptors.fieldAccessorTable.ensure(TripleRecord.class, RecordBuilder.class);
  }

  @Override
  public final BaseResponse getDefaultInstanceForType() {
    return TripleRecord.DEFAULT_INSTANCE;
  }

  @Override
  public final boolean isInitialized() {
    // The builder reports itself initialized without checking any of its three fields.
    return true;
  }

  @Override
  public final GeneratedBuilder mergeFrom(BaseResponse message) {
    if (message instanceof TripleRecord) {
      return this.mergeFrom((TripleRecord) message);
    }
    super.mergeFrom(message);
    return this;
  }

  public final RecordBuilder mergeFrom(TripleRecord other) {
    // Merging the shared default instance returns at once, so neither unknown fields nor onChanged
    // are touched.
    if (other == TripleRecord.DEFAULT_INSTANCE) {
      return this;
    }
    if (other.hasFirst()) {
      // A field reported present but holding a null reference is merged as Config2's default
      // instance.
      Config2 config2 =
          other.first == null ? Config2.DEFAULT_INSTANCE : other.first;
      if (this.header != null) {
        // When both sides hold a value, a fresh Config2 is built from the default by merging the
        // existing header first and the incoming one second, so the incoming values are applied
        // last.
        this.header = Config2.DEFAULT_INSTANCE.toBuilder().mergeFrom(this.header).mergeFrom(config2).j();
      } else {
        this.header = config2;
      }
      this.onChanged();
    }
    if (other.hasSecond()) {
      Config2 config2 =
          other.second == null ? Config2.DEFAULT_INSTANCE : other.second;
      if (this.body != null) {
        this.body = Config2.DEFAULT_INSTANCE.toBuilder().mergeFrom(this.body).mergeFrom(config2).j();
      } else {
        this.body = config2;
      }
      this.onChanged();
    }
    if (other.hasThird()) {
      Config2 config2 =
          other.third == null ? Config2.DEFAULT_INSTANCE : other.third;
      if (this.footer != null) {
        this.footer = Config2.DEFAULT_INSTANCE.toBuilder().mergeFrom(this.footer).mergeFrom(config2).j();
      } else {
        this.footer = config2;
      }
      this.onChanged();
    }
    // Unknown fields are merged after the three sub-messages, and onChanged then fires even if no
    // field was present.
    this.mergeUnknownFieldsInternal(other.unknownFields);
    this.onChanged();
    return this;
  }

  @Override
  public final RecordBuilder mergeFrom(CodedReader input,
      ExtensionRegistry extensionRegistry) {
    TripleRecord parsed = null;
    try {
      TripleRecord.PARSER.getClass();
      parsed = new TripleRecord(input, extensionRegistry);
    } catch (InvalidMessageException e) {
      // The partially read record is kept so the finally block merges what was parsed before the
      // error; rethrow then throws without a checked declaration.
      parsed = (TripleRecord) e.unfinishedMessage;
      throw rethrow(e.a());
    } finally {
      // parsed stays null if construction threw anything other than InvalidMessageException, in
      // which case nothing is merged.
      if (parsed != null) {
        this.mergeFrom(parsed);
      }
    }
    return this;
  }

  @Override
  public final BaseResponse build() {
    TripleRecord result = this.buildPartial();
    if (result.isInitialized()) {
      return result;
    } else {
      throw GeneratedBuilder.newUninitializedMessageException(result);
    }
  }

  @Override
  public final BaseResponse buildChecked() {
    TripleRecord result = this.buildPartial();
    if (result.isInitialized()) {
      return result;
    } else {
      // buildChecked repeats build's check exactly.
      throw GeneratedBuilder.newUninitializedMessageException(result);
    }
  }

  @Override
  public final TripleRecord buildPartial() {
    TripleRecord result = new TripleRecord(this);
    // The builder's references are assigned directly, so the record and the builder point at the
    // same Config2 objects.
    result.first = header;
    result.second = body;
    result.third = footer;
    this.onBuilt();
    return result;
  }

  @Override
  public final Object clone() {
    return (RecordBuilder) super.copy();
  }

  @Override
  public final GeneratedBuilder setField(
      FieldDescriptor field, Object value) {
    // The table is ensured before the field lookup, so setField works even if no accessor call
    // came earlier.
    FieldAccessorTable.getField(Descriptors.fieldAccessorTable.ensure(TripleRecord.class,
        RecordBuilder.class), field).set(this, value);
    return this;
  }

  @Override
  public final GeneratedBuilder setUnknownFields(
      UnknownFieldSet field) {
    this.unknownFields = field;
    this.onChanged();
    return this;
  }

  @Override
  public final GeneratedBuilder setUnknownFieldsInternal(
      UnknownFieldSet field) {
    // Same body as setUnknownFields: the set is replaced, not merged.
    this.unknownFields = field;
    this.onChanged();
    return this;
  }

  @Override
  public final GeneratedBuilder mergeFromMessage(BaseResponse message) {
    if (message instanceof TripleRecord) {
      return this.mergeFrom((TripleRecord) message);
    }
    super.mergeFrom(message);
    return this;
  }

  @Override
  public final GeneratedBuilder mergeUnknownFields(UnknownFieldSet field) {
    return (RecordBuilder) super.mergeUnknownFieldsInternal(field);
  }

  @Override
  public final GeneratedBuilder addRepeatedField(FieldDescriptor field, Object value) {
    FieldAccessorTable.getField(Descriptors.fieldAccessorTable.ensure(TripleRecord.class,
        RecordBuilder.class), field).addRepeated(this, value);
    return this;
  }

  // Throws a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased, so the throwable leaves unchanged; the RuntimeException return type
    // lets callers write throw rethrow(...).
    throw (T) thrown;
  }
}
