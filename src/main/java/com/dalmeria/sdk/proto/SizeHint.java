/*
 * Holds two int fields, minWidth_ and minHeight_. Its parsing constructor reads them directly from
 * a CodedReader, and its writer writes each one back only when it is nonzero, followed by the
 * unknown fields in c. The tags it reads, 8 and 16, are fields 1 and 2 with the varint wire type,
 * and the writer passes those same field numbers together with 0. Size and hash are stored after
 * their first computation, and builders come from TwoIntMessageBuilder through f() and i().
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;

import java.io.IOException;

/**
 * Message with two unsigned 32-bit fields, numbered 1 and 2.
 */
public final class SizeHint extends com.dalmeria.sdk.proto2.GeneratedMessage {

  public SizeHint(TwoIntMessageBuilder builder) {
    super(builder);
  }

  public SizeHint() {
    minWidth_ = 0;
    minHeight_ = 0;
  }

  // Unknown fields kept from parsing.
  @Override
  public final UnknownFieldSet
  a() {
    return this.c;
  }
  /**
   * Fills this object in place. On any parse failure the half-built object itself is placed on the
   * thrown exception. Once the registry check has passed, the finally block assigns c on every
   * path.
   */
  public SizeHint(
      com.dalmeria.sdk.proto2.CodedReader input,
      com.dalmeria.sdk.proto2.ExtensionRegistry extensionRegistry) throws com.dalmeria.sdk.proto2.InvalidMessageException {
    try {
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      com.dalmeria.sdk.proto2.UnknownFieldSetBuilder unknownFields = new com.dalmeria.sdk.proto2.UnknownFieldSetBuilder();
      try {
        // Lets the catch clauses below name the checked parse exception.
        if (false) {
          throw (com.dalmeria.sdk.proto2.InvalidMessageException) null;
        }
        boolean done = false;
        while (!done) {
          int tag = input.s();
          switch (tag) {
            case 0:
              done = true;
              break;
            case 8: {
              minWidth_ = input.j();
              break;
            }
            case 16: {
              minHeight_ = input.j();
              break;
            }
            default: {
              if (!unknownFields.a(tag, input)) {
                done = true;
              }
              break;
            }
          }
        }
      } catch (com.dalmeria.sdk.proto2.InvalidMessageException e) {
        e.a = this;
        throw e;
      } catch (com.dalmeria.sdk.proto2.UninitializedMessageException e) {
        com.dalmeria.sdk.proto2.InvalidMessageException wrapped = new com.dalmeria.sdk.proto2.InvalidMessageException(e.getMessage());
        wrapped.a = this;
        throw wrapped;
      } catch (IOException e) {
        com.dalmeria.sdk.proto2.InvalidMessageException wrapped = new com.dalmeria.sdk.proto2.InvalidMessageException(e);
        wrapped.a = this;
        throw wrapped;
      } finally {
        this.c = unknownFields.c();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  public final com.dalmeria.sdk.proto2.FieldAccessorTable
      l() {
    return Descriptors.SIZE_HINT_ACCESSOR_TABLE.a(
            SizeHint.class, TwoIntMessageBuilder.class);
  }

  // Field 1.
  public int minWidth_;

  // Field 2.
  public int minHeight_;

  public byte memoizedIsInitialized = -1;
  @Override
  public final boolean d() {
    // No field is required, so the first call stores 1 and returns true; 0 is seen only if
    // something else writes into this public byte.
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  // Writes both fields as uint32, then the unknown fields.
  @Override
  public final void a(com.dalmeria.sdk.proto2.CodedWriter output)
                      throws com.dalmeria.sdk.proto2.ProtoWriteException {
    if (minWidth_ != 0) {
      // The writer must be a CodedWriterImpl, or this cast throws ClassCastException as soon as
      // either field is nonzero.
      com.dalmeria.sdk.proto2.CodedWriterImpl encoder = (com.dalmeria.sdk.proto2.CodedWriterImpl) output;
      encoder.c(1, 0);
      encoder.e(minWidth_);
    }
    if (minHeight_ != 0) {
      com.dalmeria.sdk.proto2.CodedWriterImpl encoder = (com.dalmeria.sdk.proto2.CodedWriterImpl) output;
      encoder.c(2, 0);
      encoder.e(minHeight_);
    }
    c.a(output);
  }

  // Serialized size, cached in b.
  @Override
  public final int b() {
    // -1 marks a size not yet computed, and fields changed after the first call are not reflected.
    // A zero field adds nothing, matching the writer's skips.
    int size = b;
    if (size != -1) return size;

    size = 0;
    if (minWidth_ != 0) {
      size += com.dalmeria.sdk.proto2.CodedWriter
        .a(1, minWidth_);
    }
    if (minHeight_ != 0) {
      size += com.dalmeria.sdk.proto2.CodedWriter
        .a(2, minHeight_);
    }
    size += c.b();
    b = size;
    return size;
  }

  @Override
  public final boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof SizeHint)) {
      return super.equals(obj);
    }
    SizeHint other = (SizeHint) obj;

    if (minWidth_
        != other.minWidth_) return false;
    if (minHeight_
        != other.minHeight_) return false;
    if (!c.equals(other.c)) return false;
    return true;
  }

  // Hash code, cached in a.
  @Override
  public final int hashCode() {
    // 0 marks a hash not yet computed. Each field first adds 37 times the running hash plus its
    // field number, then 53 times that plus its value: with running hash h and minWidth_ = 3,
    // field 1 yields 53*(37*h+1)+3.
    if (a != 0) return a;
    int hash = 41;
    hash = (19 * hash) + Descriptors.SIZE_HINT_DESCRIPTOR.hashCode();
    hash = (37 * hash) + 1;
    hash = (53 * hash) + minWidth_;
    hash = (37 * hash) + 2;
    hash = (53 * hash) + minHeight_;
    hash = (29 * hash) + c.hashCode();
    a = hash;
    return hash;
  }

  public static SizeHintMessageParser getParser() {
    return PARSER;
  }

  /**
   * Goes through DEFAULT_INSTANCE.f(), which takes the empty-builder branch, so the builder starts
   * with no copied values.
   */
  @Override
  public final com.dalmeria.sdk.proto2.a_2
      i() { return DEFAULT_INSTANCE.f(); }
  @Override
  public final TwoIntMessageBuilder f() {
    // Only an instance other than the default is copied into the new builder through mergeFrom.
    return this == DEFAULT_INSTANCE
        ? new TwoIntMessageBuilder() : new TwoIntMessageBuilder().mergeFrom(this);
  }

  @Override
  public final com.dalmeria.sdk.proto2.c_2
      e() {
    return DEFAULT_INSTANCE;
  }

  public static final SizeHint DEFAULT_INSTANCE;

  public static final SizeHintMessageParser PARSER;

  static {
    // The shared instance comes from the no-argument constructor, so both fields are 0 and it
    // writes only its unknown fields.
    DEFAULT_INSTANCE = new SizeHint();
    PARSER = new SizeHintMessageParser();
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

    public static SizeHint parseFrom(byte[] data) throws java.io.IOException {
        return (SizeHint) PARSER.a(data);
    }
}
