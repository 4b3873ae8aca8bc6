/*
 * Builds a ResourceInfo from a CodedReader. Tags 10, 18 and 26 (fields 1 to 3 with the
 * length-delimited wire type, field number times 8 plus 2) are stored into name, source and
 * target. Parsing stops at tag 0, or when unknownFields.a returns false for any other tag it
 * receives. Failures are rethrown as InvalidMessageException carrying the partly filled message,
 * and the finally block assigns message.c on every path through the inner try.
 */
package com.dalmeria.sdk.proto;

import java.io.IOException;

/**
 * Reads a {@link ResourceInfo} from the input.
 */
public final class ReqParser
        extends com.dalmeria.sdk.proto2.MessageParser {
  @Override
  public final Object a(com.dalmeria.sdk.proto2.CodedReader input,
                        com.dalmeria.sdk.proto2.ExtensionRegistry extensionRegistry) {
    try {
      ResourceInfo message = new ResourceInfo();
      // A null registry throws before the inner try is entered, so neither the partial-message
      // handling nor the finally block runs; the outer catch rethrows the exception unchanged.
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
            case 10:
              message.name = input.r();
              break;
            case 18:
              message.source = input.r();
              break;
            case 26:
              message.target = input.r();
              break;
            default:
              // A false return ends the loop just as tag 0 does, and the message keeps whatever
              // was read up to that point.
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
    throw (T) thrown;
  }
}
