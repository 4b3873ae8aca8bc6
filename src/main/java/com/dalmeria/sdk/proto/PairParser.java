/*
 * Reads a TextPair from a CodedReader tag by tag. Fields 1 and 2 are stored on the message, and
 * every other tag is handed to an UnknownFieldSetBuilder. The builder's collected set is attached
 * to the message whether parsing ends normally or with an error. On failure the partly filled
 * message travels on the thrown InvalidMessageException, where the builders pick it up and merge
 * it.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UninitializedMessageException;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import java.io.IOException;

public final class PairParser extends MessageParser {
   @Override
   public final Object a(CodedReader input, ExtensionRegistry extensionRegistry) {
      try {
         TextPair message = new TextPair();
         // Rejects a null registry.
         extensionRegistry.getClass();
         UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
         boolean done = false;

         try {
            while(!done) {
               try {
                  int tag = input.s();
                  // Tags follow the protobuf key layout, field << 3 | wire type: 10 is field 1 and
                  // 18 is field 2, both wire type 2 (1 << 3 | 2 = 10). A tag of 0 ends the loop.
                  if (tag == 0) {
                     done = true;
                  } else if (tag == 10) {
                     message.firstText = input.r();
                  } else if (tag == 18) {
                     message.secondText = input.r();
                  } else if (!unknownFields.a(tag, input)) {
                     done = true;
                  }
               } catch (InvalidMessageException e) {
                  e.a = message;
                  throw e;
               } catch (UninitializedMessageException e) {
                  InvalidMessageException wrapped = new InvalidMessageException(e.getMessage());
                  wrapped.a = message;
                  throw wrapped;
               } catch (IOException e) {
                  InvalidMessageException wrapped = new InvalidMessageException(e);
                  wrapped.a = message;
                  throw wrapped;
               }
            }
         } finally {
            // Runs on both the normal and the error path, so a failed parse still leaves the
            // unknown fields read so far on the message.
            message.c = unknownFields.c();
         }

         return message;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
