package com.dalmeria.sdk.settings;

import com.dalmeria.sdk.proto.Descriptors;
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

import java.io.IOException;

/**
 * Builder for {@link StatusInfo}.
 */
public final class StatusBuilder extends z1 {
  public int status;
  public int count;
  public int limit;
  public int offset;
  public int total;
  public int page;
  public String message = "";

  public StatusBuilder() {
    super(null);
  }

  /**
   * Only non-default values are copied: nonzero ints and a non-empty message. Merging the default
   * instance returns at once with nothing changed. o() follows every change.
   */
  public final StatusBuilder mergeFrom(final StatusInfo other) {
    if (other == StatusInfo.defaultInstance)
      return this;
    int status = other.status;
    if (status != 0) {
      this.status = status;
      o();
    }
    String message = other.message;
    if (message == null) {
      message = ((ProtoBytes) (Object) message).d();
      other.message = message;
    }
    if (!message.isEmpty()) {
      this.message = other.message;
      o();
    }
    int count = other.count;
    if (count != 0) {
      this.count = count;
      o();
    }
    int limit = other.limit;
    if (limit != 0) {
      this.limit = limit;
      o();
    }
    int offset = other.offset;
    if (offset != 0) {
      this.offset = offset;
      o();
    }
    int total = other.total;
    if (total != 0) {
      this.total = total;
      o();
    }
    int page = other.page;
    if (page != 0) {
      this.page = page;
      o();
    }
    // Unknown fields from other are merged in even when no known field changed.
    c(other.c);
    o();
    return this;
  }

  @Override
  public final a_2 a(final UnknownFieldSet unknownFields) {
    return (StatusBuilder) c(unknownFields);
  }

  @Override
  public final a_2 a(final c_2 other) {
    if (other instanceof StatusInfo) {
      return mergeFrom((StatusInfo) other);
    } else {
      super.a(other);
      return this;
    }
  }

  @Override
  public final a_2 a(final FieldDescriptor field, final Object value) {
    FieldAccessorTable.a(Descriptors.statusAccessorTable.a(StatusInfo.class, StatusBuilder.class), field).a(this, value);
    return this;
  }

  @Override
  public final a_2 b(final UnknownFieldSet unknownFields) {
    this.b = unknownFields;
    o();
    return this;
  }

  @Override
  public final a_2 b(final c_2 other) {
    if (other instanceof StatusInfo) {
      return mergeFrom((StatusInfo) other);
    } else {
      super.a(other);
      return this;
    }
  }

  @Override
  public final a_2 b(final FieldDescriptor field, final Object value) {
    FieldAccessorTable.a(Descriptors.statusAccessorTable.a(StatusInfo.class, StatusBuilder.class), field).b(this, value);
    return this;
  }

  @Override
  public final StatusBuilder a(
    CodedReader input,
    ExtensionRegistry extensionRegistry)
    throws IOException {
    StatusInfo unfinishedMessage = null;
    StatusInfo parsedMessage;
    // If parsing fails partway, the partly read message attached to InvalidMessageException is merged in finally
    // before e.a() is thrown. Fields read before the error are therefore kept.
    try {
      parsedMessage = (StatusInfo) StatusInfo.parser
        .a(input, extensionRegistry);
    } catch (InvalidMessageException e) {
      unfinishedMessage = (StatusInfo) e.a;
      throw e.a();
    } finally {
      if (unfinishedMessage != null) {
        mergeFrom(unfinishedMessage);
      }
    }
    mergeFrom(parsedMessage);
    return this;
  }

  @Override
  public final c2_2 c() {
    // Builds the result, then throws through a_2.c if it fails d().
    StatusInfo result = j();
    if (!result.d()) {
      throw a_2.c(result);
    }
    return result;
  }

  @Override
  public final Object clone() {
    return (StatusBuilder) k();
  }

  @Override
  public final z1 d(final UnknownFieldSet unknownFields) {
    this.b = unknownFields;
    o();
    return this;
  }

  @Override
  public final boolean d() {
    return true;
  }

  @Override
  public final c_2 e() {
    return StatusInfo.defaultInstance;
  }

  @Override
  public final MessageDescriptor g() {
    return Descriptors.statusDescriptor;
  }

  @Override
  public final c_2 i() {
    StatusInfo result = j();
    if (!result.d()) {
      throw a_2.c(result);
    }
    return result;
  }

  @Override
  public final FieldAccessorTable m() {
    return Descriptors.statusAccessorTable
      .a(
        StatusInfo.class, StatusBuilder.class);
  }

  @Override
  public final StatusInfo j() {
    // Copies every builder field into a new message, then calls n().
    StatusInfo result = new StatusInfo(this);
    result.status = status;
    result.message = message;
    result.count = count;
    result.limit = limit;
    result.offset = offset;
    result.total = total;
    result.page = page;
    n();
    return result;
  }
}
