package com.dalmeria.sdk.settings;

import com.dalmeria.sdk.proto2.UninitializedMessageException;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/**
 * Parser for {@link Status}.
 */
public final class StreamParser extends MessageParser {
  @Override
  public final Object a(
    CodedReader input,
    ExtensionRegistry extensionRegistry)
    throws InvalidMessageException {
    // Reads fields straight into message; a repeated tag overwrites the earlier value.
    Status message = new Status();
    // Checked before any input is read, so a null registry consumes nothing.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
    boolean done = false;
    try {
      while (!done) {
        // Example: 10 = field 1, type 2 (length-delimited string); 40 = field 5, type 0 (varint);
        // 320 = field 40, varint read as a long by u().
        int tag = input.s();
        // tag = field number << 3 | wire type
        switch (tag) {
          // Tag 0 means the input is exhausted.
          case 0:
            done = true;
            break;
          case 10:
            message.text1 = input.r();
            break;
          case 18:
            message.text2 = input.r();
            break;
          case 26:
            message.text3 = input.r();
            break;
          case 34:
            message.text4 = input.r();
            break;
          case 40:
            message.number5 = input.j();
            break;
          case 48:
            message.number6 = input.j();
            break;
          case 56:
            message.number7 = input.j();
            break;
          case 66:
            message.text8 = input.r();
            break;
          case 74:
            message.text9 = input.r();
            break;
          case 162:
            message.text20 = input.r();
            break;
          case 170:
            message.text21 = input.r();
            break;
          case 178:
            message.text22 = input.r();
            break;
          case 186:
            message.text23 = input.r();
            break;
          case 240:
            message.number30 = input.j();
            break;
          case 248:
            message.number31 = input.j();
            break;
          case 256:
            message.number32 = input.j();
            break;
          case 320:
            message.longNumber40 = input.u();
            break;
          case 328:
            message.longNumber41 = input.u();
            break;
          case 336:
            message.longNumber42 = input.u();
            break;
          case 344:
            message.longNumber43 = input.u();
            break;
          case 482:
            message.text60 = input.r();
            break;
          case 490:
            message.text61 = input.r();
            break;
          case 498:
            message.text62 = input.r();
            break;
          default:
            // Unmatched tags go to unknownFields; a false return from a() ends the loop.
            if (!unknownFields.a(tag, input)) {
              done = true;
            }
            break;
        }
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
    } finally {
      // Runs on success and failure alike, so the partial message also carries the unknown fields
      // read so far.
      message.c = unknownFields.c();
    }
    return message;
  }
}
