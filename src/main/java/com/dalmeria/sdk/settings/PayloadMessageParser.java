/*
 * Decodes a PayloadMessage from tagged input into six fields, five read with j() and third read
 * with r(). Unrecognized tags go to an unknown-field builder, which is stored in result.c when
 * reading ends. Tag 0, or a false result from that builder's a(), ends the loop. Every failure
 * leaves the partly built message on the thrown InvalidMessageException, so the fields read before
 * the error are not lost.
 */
package com.dalmeria.sdk.settings;

public final class PayloadMessageParser extends com.dalmeria.sdk.proto2.MessageParser {
  @java.lang.Override
  public PayloadMessage a(
      com.dalmeria.sdk.proto2.CodedReader input,
      com.dalmeria.sdk.proto2.ExtensionRegistry extensionRegistry)
      throws com.dalmeria.sdk.proto2.InvalidMessageException {

        PayloadMessage result = new PayloadMessage();
        // A null registry throws NullPointerException here, outside the try, so it escapes
        // unwrapped.
        extensionRegistry.getClass();
        com.dalmeria.sdk.proto2.UnknownFieldSetBuilder unknownFields = new com.dalmeria.sdk.proto2.UnknownFieldSetBuilder();
        try {
          boolean done = false;
          while (!done) {
            int tag = input.s();
            // A tag that appears twice keeps its later value: tag 32 read with 4 and then 6 leaves
            // fourth at 6.
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                if (!unknownFields.a(tag, input)) {
                  done = true;
                }
                break;
              }
              case 8: {
                result.first = input.j();
                break;
              }
              case 16: {
                result.second = input.j();
                break;
              }
              case 26: {
                result.third = input.r();
                break;
              }
              case 32: {
                result.fourth = input.j();
                break;
              }
              case 40: {
                result.fifth = input.j();
                break;
              }
              case 48: {
                result.sixth = input.j();
                break;
              }
            }
          }
        } catch (com.dalmeria.sdk.proto2.InvalidMessageException e) {
          e.a = result;
          throw e;
        } catch (com.dalmeria.sdk.proto2.UninitializedMessageException e) {
          // An uninitialized-message error becomes an InvalidMessageException that carries only
          // its text. An IOException below is kept as the cause instead, and both carry result.
          com.dalmeria.sdk.proto2.InvalidMessageException wrapped = new com.dalmeria.sdk.proto2.InvalidMessageException(e.getMessage());
          wrapped.a = result;
          throw wrapped;
        } catch (java.io.IOException e) {
          com.dalmeria.sdk.proto2.InvalidMessageException wrapped = new com.dalmeria.sdk.proto2.InvalidMessageException(e);
          wrapped.a = result;
          throw wrapped;
        } finally {
          result.c = unknownFields.c();
        }
        return result;
      }
}
