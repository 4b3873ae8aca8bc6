/*
 * Parses an AppStoreEvent from a coded reader by reading tags until tag 0, or until the
 * unknown-field builder returns false for a tag, and stores sixteen known fields on the new
 * instance. Tags follow the protobuf key layout: the field number is shifted left three bits and
 * the wire type is added, so 34 is field 4 with wire type 2. Every other tag is routed into an
 * unknown-field set. That set is attached to the instance in the finally block, whether parsing
 * ends normally or by an exception.
 */
package com.dalmeria.sdk.proto;

import java.io.IOException;

public final class ConfigParser3 extends com.dalmeria.sdk.proto2.MessageParser {

  @Override
  public final Object a(com.dalmeria.sdk.proto2.CodedReader input,
      com.dalmeria.sdk.proto2.ExtensionRegistry extensionRegistry) throws com.dalmeria.sdk.proto2.InvalidMessageException {
    AppStoreEvent instance = new AppStoreEvent();

    // The registry is only null-checked here, and the check sits outside the try, so the
    // NullPointerException escapes before any input is read.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }

    com.dalmeria.sdk.proto2.UnknownFieldSetBuilder builder = new com.dalmeria.sdk.proto2.UnknownFieldSetBuilder();

    try {
      boolean done = false;
      label188  : while (true) {
        com.dalmeria.sdk.proto2.InvalidMessageException exception;

        label183  : try {
          if (done) {
            break;
          }

          int tag = input.s();

          switch (tag) {
          case 0:
            done = true;
            break label188 ;
          case 8:
            instance.mode = input.j();
            break ;
          case 16:
            instance.flags = input.j();
            break ;
          case 24:
            instance.level = input.j();
            break ;
          case 34:
            instance.host = input.r();
            break ;
          case 40:
            instance.width = input.j();
            break ;
          case 48:
            instance.height = input.j();
            break ;
          case 56:
            instance.depth = input.j();
            break ;
          case 64:
            instance.offset = input.j();
            break ;
          case 72:
            instance.limit = input.j();
            break ;
          case 82:
            instance.path = input.r();
            break ;
          case 88:
            instance.retries = input.j();
            break ;
          case 98:
            instance.token = input.r();
            break ;
          case 104:
            instance.timeout = input.j();
            break ;
          case 112:
            instance.delay = input.j();
            break ;
          case 120:
            instance.port = input.j();
            break ;
          case 128:
            instance.channel = input.j();
            break ;
          default:
            // A true result leaves the try through its label, and the loop reads the next tag;
            // false sets done, so the next pass breaks out of the loop.
            if (builder.a(tag, input)) {
              break label183;
            }

            done = true;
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
      // The same throwable is rethrown unchanged; the generic helper only lets the compiler accept
      // the throw.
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
