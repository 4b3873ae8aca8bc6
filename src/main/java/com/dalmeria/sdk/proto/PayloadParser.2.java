package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.AbstractParser;
import com.dalmeria.sdk.proto2.r_2;
import com.dalmeria.sdk.proto2.v1_2;
import com.dalmeria.sdk.proto2.F2;
import com.dalmeria.sdk.proto2.V1_2;
import com.dalmeria.sdk.proto2.G2;
import java.io.IOException;

/**
 * Reads an AdRequest2 from the wire. Any failure carries the partially filled message.
 */
public final class PayloadParser extends AbstractParser {
    @Override
    public final Object parsePartialFrom(r_2 input, v1_2 extensionRegistry) {
        try {
            AdRequest2 builder = new AdRequest2();
            // Fails at once with NullPointerException when the registry is null.
            extensionRegistry.getClass();
            G2 unknownFieldsBuilder = new G2();
            boolean done = false;

            while (!done) {
                try {
                    try {
                        // Makes the checked parse exception visible to the catch below.
                        if (false) {
                            throw (V1_2) null;
                        }
                        // Tags 10, 18, 26, 34 and 114 are embedded messages, fields 1–4 and 14;
                        // for example, 114 = 14 × 8 + 2. 82 and 98 are strings (10, 12); 88 is an
                        // enum (11) and 104 an int32 (13). Tag 0 ends the input.
                        int tag = input.readTag();
                        // These are reset for every tag, so a builder made for one field never
                        // carries over into the next.
                        Device2Builder deviceBuilder = null;
                        Profile2Builder appBuilder = null;
                        SixTextMessageBuilder networkBuilder = null;
                        RecordMessageBuilder locationBuilder = null;
                        TrackInfoBuilder extensionBuilder = null;
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10:
                                // A message field seen more than once is merged, not replaced. The
                                // earlier value's builder absorbs the new one, so later
                                // non-default fields win and the others survive.
                                if (builder.device != null) {
                                    deviceBuilder = builder.device.toBuilder();
                                }

                                builder.device = (Device2) input.readMessage(Device2.parser, extensionRegistry);
                                if (deviceBuilder != null) {
                                    deviceBuilder.mergeFrom(builder.device);
                                    builder.device = deviceBuilder.buildPartial();
                                }
                                break;
                            case 18:
                                if (builder.app != null) {
                                    appBuilder = builder.app.toBuilder();
                                }

                                builder.app = (Profile2) input.readMessage(Profile2.parser, extensionRegistry);
                                if (appBuilder != null) {
                                    appBuilder.mergeFrom(builder.app);
                                    builder.app = appBuilder.buildPartial();
                                }
                                break;
                            case 26:
                                if (builder.network != null) {
                                    networkBuilder = builder.network.toBuilder();
                                }

                                builder.network = (SixTextMessage) input.readMessage(SixTextMessage.PARSER, extensionRegistry);
                                if (networkBuilder != null) {
                                    networkBuilder.mergeFrom(builder.network);
                                    builder.network = networkBuilder.buildPartial();
                                }
                                break;
                            case 34:
                                if (builder.location != null) {
                                    locationBuilder = builder.location.toBuilder();
                                }

                                builder.location = (RecordMessage) input.readMessage(RecordMessage.parser, extensionRegistry);
                                if (locationBuilder != null) {
                                    locationBuilder.mergeFrom(builder.location);
                                    builder.location = locationBuilder.buildPartial();
                                }
                                break;
                            case 82:
                                builder.requestId = input.readString();
                                break;
                            case 88:
                                // The enum is stored as its raw number, so values this code does
                                // not name are kept unchanged.
                                builder.adType = input.readEnum();
                                break;
                            case 98:
                                builder.sessionId = input.readString();
                                break;
                            case 104:
                                builder.flags = input.readInt32();
                                break;
                            case 114:
                                if (builder.extension != null) {
                                    extensionBuilder = builder.extension.toBuilder();
                                }

                                builder.extension = (ResourceInfo) input.readMessage(ResourceInfo.parser, extensionRegistry);
                                if (extensionBuilder != null) {
                                    extensionBuilder.mergeFrom(builder.extension);
                                    builder.extension = extensionBuilder.buildPartial();
                                }
                                break;
                            default:
                                // Unrecognised fields are kept. A false result also ends the loop.
                                if (!unknownFieldsBuilder.mergeFieldFrom(tag, input)) {
                                    done = true;
                                }
                        }
                    } catch (V1_2 pex) {
                        // Already a parse exception; only the partial message is attached.
                        pex.unfinishedMessage = builder;
                        throw pex;
                    } catch (F2 iex) {
                        // Other failures are rewrapped, so callers see one exception type that
                        // carries the partial message.
                        V1_2 pex = new V1_2(iex.getMessage());
                        pex.unfinishedMessage = builder;
                        throw pex;
                    } catch (IOException e) {
                        V1_2 pex = new V1_2(e);
                        pex.unfinishedMessage = builder;
                        throw pex;
                    }
                } catch (Throwable e) {
                    // Unknown fields are attached even on failure, so the partial message keeps
                    // them.
                    builder.unknownFields = unknownFieldsBuilder.build();
                    throw e;
                }
            }
            builder.unknownFields = unknownFieldsBuilder.build();
            return builder;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
