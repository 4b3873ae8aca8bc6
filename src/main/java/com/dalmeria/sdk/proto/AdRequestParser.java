/*
 * Builds a Profile2 from a CodedReader by reading wire tags until tag 0, or until unknownFields.a
 * returns false for a tag it does not recognize. Each recognized tag's value is stored on the
 * message, and every other tag goes to an UnknownFieldSetBuilder. Any failure is rethrown as an
 * InvalidMessageException that carries the partly filled message. The finally block assigns
 * message.c whether parsing ended normally or not.
 */
package com.dalmeria.sdk.proto;

import java.io.IOException;

/**
 * Reads a {@link Profile2} from the input.
 */
public final class AdRequestParser
        extends com.dalmeria.sdk.proto2.MessageParser {
  @Override
  public final Object a(com.dalmeria.sdk.proto2.CodedReader input,
                        com.dalmeria.sdk.proto2.ExtensionRegistry extensionRegistry) {
    // The outer catch passes everything through sneakyThrow unchanged. This includes the
    // null-registry NullPointerException, which is thrown before the inner try, so in that case
    // message.c is never assigned.
    try {
      Profile2 message = new Profile2();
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
          // Each case is a protobuf wire tag, equal to the field number times 8 plus the wire
          // type: 26 = 3*8+2 is field 3 with the length-delimited type, and 56 = 7*8+0 is field 7
          // with the varint type.
          switch (tag) {
            case 0:
              done = true;
              break;
            case 10:
              message.name = input.r();
              break;
            case 18:
              message.source = input.r();
              break;
            case 26:
              message.target = input.r();
              break;
            case 32:
              message.width = input.j();
              break;
            case 40:
              message.height = input.j();
              break;
            case 50:
              message.tag = input.r();
              break;
            case 56:
              message.timestamp = input.u();
              break;
            default:
              if (!unknownFields.a(tag, input)) {
                done = true;
              }
              break;
          }
        }
      } catch (com.dalmeria.sdk.proto2.InvalidMessageException e) {
        e.a = message;
        throw e;
      } catch (com.dalmeria.sdk.proto2.UninitializedMessageException e) {
        com.dalmeria.sdk.proto2.InvalidMessageException wrapped = new com.dalmeria.sdk.proto2.InvalidMessageException(e.getMessage());
        wrapped.a = message;
        throw wrapped;
      } catch (IOException e) {
        com.dalmeria.sdk.proto2.InvalidMessageException wrapped = new com.dalmeria.sdk.proto2.InvalidMessageException(e);
        wrapped.a = message;
        throw wrapped;
      } finally {
        message.c = unknownFields.c();
      }
      return message;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Erasure makes this cast a no-op, so the original checked exception leaves unchanged; callers
    // write throw sneakyThrow(t) only so the compiler sees that the path ends.
    throw (T) thrown;
  }
}
