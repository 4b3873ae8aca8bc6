/*
 * Decodes an IdentityRecord by reading tags until tag 0, or until the unknown-field builder
 * returns false for a tag. If a field appears more than once, the later value overwrites the
 * earlier one. On a failure the partial message is passed through the exception's a(message) call
 * before rethrowing. The finally block sets the message's unknown fields from the builder on every
 * path.
 */
package com.dalmeria.sdk.store;

import com.dalmeria.sdk.proto2.AbstractParser;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/**
 * Reads an {@link IdentityRecord}.
 */
public final class IdentityRecordParser extends AbstractParser {

    @Override
    public Object parsePartialFrom(CodedReader input, ExtensionRegistry extensionRegistry) throws IOException {
        IdentityRecord message = new IdentityRecord();
        UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
        try {
            boolean done = false;
            while (!done) {
                // Tags are field<<3|wire type: 10, 18 and 26 are fields 1 to 3 length-delimited
                // (for example 18 = 2<<3|2), and 32 and 40 are fields 4 and 5 varint.
                int tag = input.readTag();
                if (tag == 0) {
                    done = true;
                } else if (tag == 10) {
                    message.advertisingId = input.readString();
                } else if (tag == 18) {
                    message.androidId = input.readString();
                } else if (tag == 26) {
                    message.installId = input.readString();
                } else if (tag == 32) {
                    message.adTrackingLimited = input.readInt32();
                } else if (tag == 40) {
                    message.androidIdLimited = input.readInt32();
                } else if (!unknownFields.parseField(tag, input)) {
                    done = true;
                }
            }
        } catch (InvalidMessageException e) {
            throw e.a(message);
        } catch (IOException e) {
            // Plain I/O errors are wrapped, so callers see one exception type that still carries
            // the partial message.
            throw new InvalidMessageException(e).a(message);
        } finally {
            // This runs even when an exception leaves the loop, so a failed parse still records
            // the unknown fields read so far.
            message.unknownFields = unknownFields.build();
        }
        return message;
    }

}
