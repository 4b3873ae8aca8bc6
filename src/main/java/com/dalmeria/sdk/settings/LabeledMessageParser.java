/*
 * Reads a LabeledMessage from tagged input, setting number, level or label when its tag appears
 * and handing any other nonzero tag to an unknown-field builder. Reading stops at tag 0 or when
 * that builder's a() returns false. On failure the partly filled message travels on the
 * InvalidMessageException, which the parse method of LabeledMessageBuilder merges before
 * rethrowing.
 */
package com.dalmeria.sdk.settings;

public final class LabeledMessageParser extends com.dalmeria.sdk.proto2.MessageParser {
  @java.lang.Override
  public com.dalmeria.sdk.settings.LabeledMessage a(
      com.dalmeria.sdk.proto2.CodedReader input,
      com.dalmeria.sdk.proto2.ExtensionRegistry extensionRegistry)
      throws com.dalmeria.sdk.proto2.InvalidMessageException {

        com.dalmeria.sdk.settings.LabeledMessage result = new com.dalmeria.sdk.settings.LabeledMessage();
        // A null registry throws NullPointerException here, before the try, so it is not wrapped
        // or given the partial result.
        extensionRegistry.getClass();
        com.dalmeria.sdk.proto2.UnknownFieldSetBuilder unknownFields = new com.dalmeria.sdk.proto2.UnknownFieldSetBuilder();
        try {
          boolean done = false;
          while (!done) {
            int tag = input.s();
            // The default branch runs only for tags no case matches, wherever it sits. A repeated
            // tag overwrites: tag 8 read twice, with 3 and then 9, leaves number at 9.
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
                result.number = input.j();
                break;
              }
              case 16: {
                result.level = input.j();
                break;
              }
              case 26: {
                result.label = input.r();
                break;
              }
            }
          }
        } catch (com.dalmeria.sdk.proto2.InvalidMessageException e) {
          e.a = result;
          throw e;
        } catch (com.dalmeria.sdk.proto2.UninitializedMessageException e) {
          com.dalmeria.sdk.proto2.InvalidMessageException wrapped = new com.dalmeria.sdk.proto2.InvalidMessageException(e.getMessage());
          wrapped.a = result;
          throw wrapped;
        } catch (java.io.IOException e) {
          com.dalmeria.sdk.proto2.InvalidMessageException wrapped = new com.dalmeria.sdk.proto2.InvalidMessageException(e);
          wrapped.a = result;
          throw wrapped;
        } finally {
          // Runs on both success and failure, so a message attached to a thrown exception also
          // carries the unknown fields read up to that point.
          result.c = unknownFields.c();
        }
        return result;
      }
}
