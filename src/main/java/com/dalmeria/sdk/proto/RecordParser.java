/*
 * Decodes one event from a `CodedReader` by reading tags in a loop that stops at tag 0, or when
 * `unknownFields.a(tag, input)` returns false. Seven tag values each set one field. A repeated tag
 * overwrites the earlier value, so the last occurrence wins. The collected unknown fields are
 * stored into the event on both the normal and the failing path, and checked exceptions leave
 * through `sneakyThrow` without being declared.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UninitializedMessageException;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/**
 * Reads a Record (the CONFIG event): known tags set the matching field and other tags go to the unknown-field set.
 */
public final class RecordParser extends MessageParser {
  /**
   * Returns a new event object on each call. The `extensionRegistry` argument is not read.
   */
  @Override
  public final Object a(CodedReader input, ExtensionRegistry extensionRegistry) {
    try {
      Record event = new Record();
      UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
      boolean done = false;
      while (!done) {
        try {
          try {
            int tag = input.s();
            if (tag != 0) {
              // Tags follow the protobuf wire encoding, field number times 8 plus wire type. So 8
              // is field 1 as a varint, and 18 is field 2 length-delimited (2*8+2).
              if (tag == 8) {
                event.code = input.j();
                continue;
              }
              if (tag == 18) {
                event.message = input.r();
                continue;
              }
              if (tag == 24) {
                event.elapsedTime = input.j();
                continue;
              }
              if (tag == 32) {
                event.attemptCount = input.j();
                continue;
              }
              if (tag == 40) {
                event.timedOut = input.j();
                continue;
              }
              if (tag == 48) {
                event.failureCount = input.j();
                continue;
              }
              if (tag == 56) {
                event.success = input.j();
                continue;
              }
              // When this returns false the loop ends just as it does for tag 0.
              if (unknownFields.a(tag, input)) {
                continue;
              }
            }
            done = true;
          } catch (InvalidMessageException e) {
            // Every failure is rethrown as InvalidMessageException with the partly filled event attached in a.
            e.a = event;
            throw e;
          } catch (UninitializedMessageException e) {
            InvalidMessageException exception = new InvalidMessageException(e.getMessage());
            exception.a = event;
            throw exception;
          } catch (IOException e) {
            InvalidMessageException exception = new InvalidMessageException(e);
            exception.a = event;
            throw exception;
          }
        } catch (Throwable e) {
          event.c = unknownFields.c();
          throw e;
        }
      }
      event.c = unknownFields.c();
      return event;
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
