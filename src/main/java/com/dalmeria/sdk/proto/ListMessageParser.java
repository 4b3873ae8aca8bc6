/*
 * Decodes a ListMessage from a tag stream. Tag 13 (field 1, 32-bit fixed) sets weight, and tags 18
 * and 26 (fields 2 and 3, length-delimited) each add one ListRecord, read through
 * ListRecord.PARSER, to items or entries. Tag 0 ends the loop. The lists are created on first use
 * and made read-only at the end, and a failure attaches the partial message to the thrown
 * exception.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/** Parser for ListMessage: reads the fields that ListMessage.a(CodedWriter) writes, keeping the rest as unknown fields. */
public final class ListMessageParser extends MessageParser {

    @Override
    public final Object a(CodedReader input, ExtensionRegistry registry) throws IOException {
        ListMessage message = new ListMessage();
        UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
        // These flags record whether a list was created here, so a message with no items or
        // entries keeps the list it was constructed with, and only lists built here are wrapped.
        boolean itemsCreated = false;
        boolean entriesCreated = false;
        try {
            boolean done = false;
            while (!done) {
                int tag = input.s();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 13:
                        // A repeated tag 13 overwrites the weight, so the last one wins.
                        message.weight = input.i();
                        break;
                    case 18:
                        if (!itemsCreated) {
                            message.items = new ArrayList();
                            itemsCreated = true;
                        }
                        // Each occurrence appends, so records keep their order on the wire.
                        message.items.add(input.a(ListRecord.PARSER, registry));
                        break;
                    case 26:
                        if (!entriesCreated) {
                            message.entries = new ArrayList();
                            entriesCreated = true;
                        }
                        message.entries.add(input.a(ListRecord.PARSER, registry));
                        break;
                    default:
                        // Any other tag goes to the unknown-field builder, and a false result ends
                        // the loop.
                        if (!unknownFields.a(tag, input)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch (InvalidMessageException e) {
            // The message stored on the exception is the same object the finally block completes,
            // so the caller sees its read-only lists and its unknown fields.
            e.a = message;
            throw e;
        } catch (IOException e) {
            InvalidMessageException wrapped = new InvalidMessageException(e);
            wrapped.a = message;
            throw wrapped;
        } finally {
            // Runs on failure too, wrapping only the lists created above with
            // Collections.unmodifiableList. Adding to those lists later throws
            // UnsupportedOperationException.
            if (itemsCreated) {
                message.items = Collections.unmodifiableList(message.items);
            }
            if (entriesCreated) {
                message.entries = Collections.unmodifiableList(message.entries);
            }
            message.c = unknownFields.c();
        }
        return message;
    }

}
