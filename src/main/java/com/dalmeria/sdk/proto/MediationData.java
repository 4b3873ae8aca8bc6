/*
 * Builds an AuctionEvent by reading tags until tag 0. Each tag joins a field number and a wire
 * type and is matched to one field, and every other tag goes to the unknown-field builder. Unknown
 * fields are attached in finally, so the returned message and any partial message given to a
 * thrown exception both carry them.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.AbstractParser;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/**
 * AuctionEvent's parser: fields 1 to 11 as AuctionEvent writes them (2 and 5 doubles, 3, 4, 8 and
 * 11 strings, the rest ints); a repeated field keeps its last value, and unknown fields are kept.
 */
public final class MediationData extends AbstractParser {

    @Override
    public Object parsePartialFrom(CodedReader input, ExtensionRegistry extensionRegistry) throws IOException {
        AuctionEvent message = new AuctionEvent();
        UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                // Because the wire type is part of the tag, a field sent with another type, such
                // as field 1 as length-delimited (tag 10), falls through to the unknown fields
                // instead of filling count.
                if (tag == 0) {
                    done = true;
                } else if (tag == 8) {
                    message.count = input.readInt32();
                } else if (tag == 17) {
                    // Tags 17 and 41 carry wire type 1, so eight fixed bytes are consumed each for
                    // ratio and weight.
                    message.ratio = input.in.readDouble();
                } else if (tag == 26) {
                    message.title = input.readString();
                } else if (tag == 34) {
                    message.subtitle = input.readString();
                } else if (tag == 41) {
                    message.weight = input.in.readDouble();
                } else if (tag == 48) {
                    message.rank = input.readInt32();
                } else if (tag == 56) {
                    message.score = input.readInt32();
                } else if (tag == 66) {
                    message.label = input.readString();
                } else if (tag == 72) {
                    message.level = input.readInt32();
                } else if (tag == 80) {
                    message.depth = input.readInt32();
                } else if (tag == 90) {
                    message.note = input.readString();
                } else if (!unknownFields.parseField(tag, input)) {
                    done = true;
                }
            }
        } catch (InvalidMessageException e) {
            throw e.a(message);
        } catch (IOException e) {
            // Any other IOException is wrapped in a new InvalidMessageException before the partial
            // message is attached.
            throw new InvalidMessageException(e).a(message);
        } finally {
            message.unknownFields = unknownFields.build();
        }
        return message;
    }

}
