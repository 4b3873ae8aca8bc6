/*
 * Reads a CreativeInfo tag by tag. Since the type knows no fields, every nonzero tag goes to the
 * unknown-field builder until the input ends or parseField declines a tag.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.AbstractParser;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/**
 * Reads a {@link CreativeInfo}.
 */
public final class CreativeInfoParser extends AbstractParser {

    @Override
    public Object parsePartialFrom(CodedReader input, ExtensionRegistry extensionRegistry) throws IOException {
        CreativeInfo message = new CreativeInfo();
        UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                if (tag == 0) {
                    done = true;
                } else if (!unknownFields.parseField(tag, input)) {
                    done = true;
                }
            }
        } catch (InvalidMessageException e) {
            throw e.a(message);
        } catch (IOException e) {
            throw new InvalidMessageException(e).a(message);
        } finally {
            // Set in finally so a message carried by a thrown exception also holds the unknown
            // fields read so far.
            message.unknownFields = unknownFields.build();
        }
        return message;
    }

}
