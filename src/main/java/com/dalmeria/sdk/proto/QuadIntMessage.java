/*
 * Holds four integers as fields 1 to 4 plus an unknown-field set c. Its parsing constructor can
 * fill these directly from a coded reader. Serialization and sizing skip zero-valued fields in the
 * same field order, and the size and the hash are cached in the inherited fields b and a. The
 * parsing constructor reads tags until tag 0, or until the unknown-field builder returns false,
 * and installs the collected unknown fields in its finally block.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.hash.FieldHash;

import java.io.IOException;

public final class QuadIntMessage extends com.dalmeria.sdk.proto2.GeneratedMessage {

  public static final QuadIntMessage DEFAULT_INSTANCE;
  public static final QuadIntMessageParser PARSER;

  public QuadIntMessage(BodyBuilder2 builder) {
    super(builder);
  }

  /**
   * Tags 8, 16, 24 and 32 are fields 1 to 4 with wire type 0. On failure, the exception's field a
   * is set to this partly built message.
   */
  public QuadIntMessage(com.dalmeria.sdk.proto2.CodedReader input,
      com.dalmeria.sdk.proto2.ExtensionRegistry extensionRegistry) {
    // The registry is not otherwise used here; a null one fails before anything is read.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }

    com.dalmeria.sdk.proto2.UnknownFieldSetBuilder builder = new com.dalmeria.sdk.proto2.UnknownFieldSetBuilder();

    try {
      boolean done = false;
      please  : while (true) {
        com.dalmeria.sdk.proto2.InvalidMessageException exception;

        try {
          if (done) {
            break;
          }

          int tag = input.s();

          switch (tag) {
          case 0:
            done = true;
            break please ;
          case 8:
            this.firstValue = input.j();
            break;
          case 16:
            this.secondValue = input.j();
            break;
          case 24:
            this.thirdValue = input.j();
            break;
          case 32:
            this.fourthValue = input.j();
            break;
          default:
            // This try has no label. A false result sets done, and the check at the top of the
            // next pass breaks out of the loop.
            if (!builder.a(tag, input)) {
              done = true;
            }
          }
        } catch (com.dalmeria.sdk.proto2.InvalidMessageException exception2) {
          exception = exception2;
          exception.a = this;
          throw exception;
        } catch (com.dalmeria.sdk.proto2.UninitializedMessageException e) {
          exception = new com.dalmeria.sdk.proto2.InvalidMessageException(
              e.getMessage());
          exception.a = this;
          throw exception;
        } catch (IOException ex) {
          exception = new com.dalmeria.sdk.proto2.InvalidMessageException(ex);
          exception.a = this;
          throw exception;
        }
      }
    } catch (Throwable thrown) {
      // Rethrows the original throwable unchanged, so the checked InvalidMessageException leaves a constructor that
      // declares no exception.
      throw rethrowUnchecked(thrown);
    } finally {
      this.c = builder.c();
    }
  }

  public QuadIntMessage() {
  }

  public int firstValue;
  public int secondValue;
  public int thirdValue;
  public int fourthValue;
  /**
   * Starts at -1; d() changes it to 1 on its first call and never inspects the four values.
   */
  public byte memoizedIsInitialized = -1;

  @Override
  public final com.dalmeria.sdk.proto2.FieldAccessorTable l() {
    return Descriptors.QUAD_INT_ACCESSORS.a(
        QuadIntMessage.class, BodyBuilder2.class);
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
    // Each value is written only when it is nonzero, so a message with all four at 0 serializes as
    // just its unknown fields.
    if (this.firstValue != 0) {
      ((com.dalmeria.sdk.proto2.CodedWriterImpl) output)
          .c(1, 0);
      ((com.dalmeria.sdk.proto2.CodedWriterImpl) output)
          .e(this.firstValue);
    }

    if (this.secondValue != 0) {
      ((com.dalmeria.sdk.proto2.CodedWriterImpl) output)
          .c(2, 0);
      ((com.dalmeria.sdk.proto2.CodedWriterImpl) output)
          .e(this.secondValue);
    }

    if (this.thirdValue != 0) {
      ((com.dalmeria.sdk.proto2.CodedWriterImpl) output)
          .c(3, 0);
      ((com.dalmeria.sdk.proto2.CodedWriterImpl) output)
          .e(this.thirdValue);
    }

    if (this.fourthValue != 0) {
      ((com.dalmeria.sdk.proto2.CodedWriterImpl) output)
          .c(4, 0);
      ((com.dalmeria.sdk.proto2.CodedWriterImpl) output)
          .e(this.fourthValue);
    }

    this.c.a(output);
  }

  @Override
  public final int b() {
    // The cached size is returned unless it is -1. The four conditions below must stay in step
    // with those in a(output).
    int i = this.b;

    if (i != -1) {
      return i;
    }

    i = 0;

    if (this.firstValue != 0) {
      i += com.dalmeria.sdk.proto2.CodedWriter.a(
          1, this.firstValue);
    }

    if (this.secondValue != 0) {
      i += com.dalmeria.sdk.proto2.CodedWriter.a(
          2, this.secondValue);
    }

    if (this.thirdValue != 0) {
      i += com.dalmeria.sdk.proto2.CodedWriter.a(
          3, this.thirdValue);
    }

    if (this.fourthValue != 0) {
      i += com.dalmeria.sdk.proto2.CodedWriter.a(
          4, this.fourthValue);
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

    // An argument that is not a QuadIntMessage is passed to the superclass's equals rather than
    // answered with false directly.
    if (!(object instanceof QuadIntMessage)) {
      return super.equals(object);
    } else {
      QuadIntMessage other$type = (QuadIntMessage) object;

      if (this.firstValue != other$type.firstValue) {
        return false;
      }

      if (this.secondValue != other$type.secondValue) {
        return false;
      }

      if (this.thirdValue != other$type.thirdValue) {
        return false;
      }

      if (this.fourthValue != other$type.fourthValue) {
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
    int i = this.a;

    if (i != 0) {
      return i;
    }

    // Mixes the descriptor and each field into the memoized hash.
    i = FieldHash.mix(Descriptors.QUAD_INT_DESCRIPTOR, 779, 37, 1, 53);
    i = FieldHash.mix(i, this.firstValue, 37, 2, 53);
    i = FieldHash.mix(i, this.secondValue, 37, 3, 53);
    i = FieldHash.mix(i, this.thirdValue, 37, 4, 53);
    // The last field is added rather than mixed: for i = 10 and fourthValue = 2 this gives (10 +
    // 2) * 29 = 348.
    i = (i + this.fourthValue) * 29;
    i = this.c.hashCode() + i;
    this.a = i;
    return i;
  }

  @Override
  public final com.dalmeria.sdk.proto2.c_2 e() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final com.dalmeria.sdk.proto2.b2_2 f() {
    // The default instance yields an empty BodyBuilder2; any other instance yields one seeded with
    // its values.
    return this == DEFAULT_INSTANCE
        ? new BodyBuilder2()
        : (new BodyBuilder2())
        .mergeFrom(this);
  }

  @Override
  public final com.dalmeria.sdk.proto2.a_2 i() {
    // Returns a new empty builder without consulting DEFAULT_INSTANCE.
    return new BodyBuilder2();
  }

  @Override
  public final UnknownFieldSet a() {
    return this.c;
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(
      Throwable thrown) throws T {
    throw (T) thrown;
  }

  static {
    DEFAULT_INSTANCE = new QuadIntMessage();
    PARSER = new QuadIntMessageParser();
  }
}
