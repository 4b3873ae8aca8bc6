/*
 * Parses a RecordInfo2 from a coded reader. It stores five wire-type-0 fields (tags 8 to 40,
 * fields 1 to 5) and two wire-type-2 fields read with r() (tags 50 and 58, fields 6 and 7). Any
 * other tag is offered to an unknown-field builder, and reading stops at tag 0 or when that
 * builder returns false. The unknown fields are attached to the instance in the finally block, and
 * any failure carries the partial instance in the exception's field a.
 */
package com.dalmeria.sdk.proto;

import java.io.IOException;

public final class RecordParser4 extends com.dalmeria.sdk.proto2.MessageParser {

  @Override
  public final Object a(com.dalmeria.sdk.proto2.CodedReader input,
      com.dalmeria.sdk.proto2.ExtensionRegistry extensionRegistry) throws com.dalmeria.sdk.proto2.InvalidMessageException {
    RecordInfo2 instance = new RecordInfo2();

    // A null registry throws before the unknown-field builder is created or any input is read.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }

    com.dalmeria.sdk.proto2.UnknownFieldSetBuilder builder = new com.dalmeria.sdk.proto2.UnknownFieldSetBuilder();

    try {
      boolean done = false;
      label86  : while (true) {
        com.dalmeria.sdk.proto2.InvalidMessageException exception;

        try {
          if (done) {
            break;
          }

          int tag = input.s();

          switch (tag) {
          case 0:
            done = true;
            break label86 ;
          case 8:
            instance.versionCode = input.j();
            break;
          case 16:
            instance.retryCount = input.j();
            break;
          case 24:
            instance.timeoutMillis = input.j();
            break;
          case 32:
            instance.maxSize = input.j();
            break;
          case 40:
            instance.priority = input.j();
            break;
          case 50:
            instance.name = input.r();
            break;
          case 58:
            instance.token = input.r();
            break;
          default:
            // A false result sets done; the check at the top of the next pass then leaves the
            // loop.
            if (!builder.a(tag, input)) {
              done = true;
            }
          }
        } catch (com.dalmeria.sdk.proto2.InvalidMessageException exception2) {
          exception = exception2;
          exception.a = instance;
          throw exception;
        } catch (com.dalmeria.sdk.proto2.UninitializedMessageException e) {
          exception = new com.dalmeria.sdk.proto2.InvalidMessageException(
              e.getMessage());
          exception.a = instance;
          throw exception;
        } catch (IOException ex) {
          exception = new com.dalmeria.sdk.proto2.InvalidMessageException(ex);
          exception.a = instance;
          throw exception;
        }
      }
    } catch (Throwable thrown) {
      // Passes the caught throwable on unchanged through the unchecked-rethrow helper.
      throw rethrowUnchecked(thrown);
    } finally {
      instance.c = builder.c();
    }

    return instance;
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(
      Throwable thrown) throws T {
    throw (T) thrown;
  }
}
