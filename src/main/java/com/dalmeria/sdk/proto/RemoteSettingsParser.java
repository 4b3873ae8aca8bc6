/*
 * Decodes RemoteSettings from a CodedReader: tag 10 is the version string, and tags 18 and 26 are
 * length-delimited sub-messages read with their own parsers and the same extension registry. Other
 * tags go to parseField, failures leave with the partial message attached, and finally stores the
 * unknown fields.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.AbstractParser;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/**
 * Reads {@link RemoteSettings}.
 */
public final class RemoteSettingsParser extends AbstractParser {

    @Override
    public Object parsePartialFrom(CodedReader input, ExtensionRegistry extensionRegistry) throws IOException {
        RemoteSettings message = new RemoteSettings();
        UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                if (tag == 0) {
                    done = true;
                } else if (tag == 10) {
                    message.version = input.readString();
                } else if (tag == 18) {
                    // 18 = (2 << 3) | 2. A second occurrence replaces the earlier sub-message
                    // instead of merging with it.
                    message.networkSettings = (NetworkSettings) input.readMessage(NetworkSettings.PARSER, extensionRegistry);
                } else if (tag == 26) {
                    message.reportSettings = (ReportSettings) input.readMessage(ReportSettings.PARSER, extensionRegistry);
                } else if (!unknownFields.parseField(tag, input)) {
                    done = true;
                }
            }
        } catch (InvalidMessageException e) {
            throw e.a(message);
        } catch (IOException e) {
            throw new InvalidMessageException(e).a(message);
        } finally {
            message.unknownFields = unknownFields.build();
        }
        return message;
    }

}
