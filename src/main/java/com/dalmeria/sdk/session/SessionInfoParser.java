/*
 * Turns protobuf wire input into a SessionInfo. It reads tags until a zero tag or a stop, stores
 * field 1 as the config result and field 2 as the remote settings, and collects everything else as
 * unknown fields.
 */
package com.dalmeria.sdk.session;

import com.dalmeria.sdk.proto.RemoteSettings;
import com.dalmeria.sdk.proto.ResultMessage;
import com.dalmeria.sdk.proto2.AbstractParser;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/**
 * Reads a {@link SessionInfo}.
 */
public final class SessionInfoParser extends AbstractParser {

    @Override
    public Object parsePartialFrom(CodedReader input, ExtensionRegistry extensionRegistry) throws IOException {
        SessionInfo message = new SessionInfo();
        UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                if (tag == 0) {
                    done = true;
                } else if (tag == 10) {
                    message.result = (ResultMessage) input.readMessage(ResultMessage.parser, extensionRegistry);
                } else if (tag == 18) {
                    message.settings = (RemoteSettings) input.readMessage(RemoteSettings.PARSER, extensionRegistry);
                } else if (!unknownFields.parseField(tag, input)) {
                    done = true;
                }
            }
        } catch (InvalidMessageException e) {
            throw e.a(message);
        } catch (IOException e) {
            throw new InvalidMessageException(e).a(message);
        } finally {
            // Runs even when parsing throws, so the partly read message still carries the unknown
            // fields seen so far.
            message.unknownFields = unknownFields.build();
        }
        return message;
    }

}
