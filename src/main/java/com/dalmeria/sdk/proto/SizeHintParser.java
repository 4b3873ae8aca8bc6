/*
 * Builds a Segment from a CodedReader. Tags 8 and 24 (fields 1 and 3, varint) go through input.j()
 * into index and offset. Tags 18 and 34 (fields 2 and 4, length-delimited) go through input.r()
 * into label and tag. Tag 0, or a false return from unknownFields.a for any other tag, ends the
 * loop. Errors surface as InvalidMessageException with the partly filled Segment in its a field,
 * and message.c is assigned in the finally block.
 */
package com.dalmeria.sdk.proto;

import java.io.IOException;

/**
 * Reads a {@link Segment} from the input.
 */
public final class SizeHintParser
        extends com.dalmeria.sdk.proto2.MessageParser {
  @Override
  public final Object a(com.dalmeria.sdk.proto2.CodedReader input,
                        com.dalmeria.sdk.proto2.ExtensionRegistry extensionRegistry) {
    try {
      Segment message = new Segment();
      // A null registry throws NullPointerException before the inner try, so the message is never
      // returned or attached to an exception; the outer catch rethrows the exception unchanged.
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
            case 8:
              message.index = input.j();
              break;
            case 18:
              message.label = input.r();
              break;
            case 24:
              message.offset = input.j();
              break;
            case 34:
              message.tag = input.r();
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
    // Erasure turns this cast into a no-op, so the checked exception propagates as it is; the
    // throw keyword at the call site only lets the compiler see that the path ends.
    throw (T) thrown;
  }
}
