/*
 * Reads a RangeInfo from a CodedReader: key 8 (field 1, varint) goes to start, 16 (field 2,
 * varint) to end and 26 (field 3, length-delimited) to label. Any other tag goes to the
 * unknown-field builder, whose result is stored in the message's c field even when parsing fails.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.AbstractParser;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.UninitializedMessageException;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import java.io.IOException;

public final class ReportParser extends AbstractParser {
   public final Object parsePartialFrom(CodedReader input, ExtensionRegistry extensionRegistry) {
      try {
         RangeInfo parsedMessage = new RangeInfo();
         // Dereferencing the registry makes a null one fail before any input is read.
         extensionRegistry.getClass();
         UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();

         try {
            // Lets the compiler accept the catch clauses below.
            if (false) {
               throw (InvalidMessageException) null;
            }
            boolean done = false;
            while (!done) {
               int tag = input.readTag();
               // Each break leaves only the switch; the loop ends once done is set by tag 0 or by
               // mergeFieldFrom returning false. A repeated field keeps its last value.
               switch(tag) {
               case 0:
                  done = true;
                  break;
               case 8:
                  parsedMessage.start = input.readInt32();
                  break;
               case 16:
                  parsedMessage.end = input.readInt32();
                  break;
               case 26:
                  String sx = input.readString();
                  parsedMessage.label = sx;
                  break;
               default:
                  if (!unknownFields.mergeFieldFrom(tag, input)) {
                     done = true;
                  }
                  break;
               }
            }
         } catch (InvalidMessageException e) {
            // The partly filled message travels with the exception, so a builder can still merge
            // what was read.
            e.unfinishedMessage = parsedMessage;
            throw e;
         } catch (UninitializedMessageException e) {
            InvalidMessageException iMessage = new InvalidMessageException(e.getMessage());
            iMessage.unfinishedMessage = parsedMessage;
            throw iMessage;
         } catch (IOException e) {
            InvalidMessageException iMessage = new InvalidMessageException(e);
            iMessage.unfinishedMessage = parsedMessage;
            throw iMessage;
         } finally {
            // Runs whether or not parsing failed, so the partial message also holds the unknown
            // fields read so far.
            parsedMessage.c = unknownFields.build();
         }

         return parsedMessage;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
