/*
 * Holds an ad request with four optional sub-messages, device, app, network and location, as
 * fields 1 to 4, and two strings, requestId (10) and sessionId (12). It also holds an enum value
 * adType (11), an int flags (13) and an optional extension (14). a(CodedWriter) writes only the
 * set fields plus the retained unknown fields, and b() computes and caches the matching byte count
 * in b. equals and hashCode cover every field and the unknown fields, with the hash cached in a.
 * The nested PayloadParser reads the wire form back into a new message, merging repeated
 * sub-messages and attaching the partial result to any failure.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.GeneratedMessage;
import com.dalmeria.sdk.proto2.a_2;
import com.dalmeria.sdk.proto2.b2_2;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto2.ProtoBytes;
import com.dalmeria.sdk.proto2.CodedWriterImpl;
import com.dalmeria.sdk.proto2.ProtoWriteException;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.dalmeria.sdk.hash.FieldHash;
import com.dalmeria.sdk.proto2.AbstractParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.UninitializedMessageException;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import java.io.IOException;

public final class AdRequest2 extends GeneratedMessage {
    /**
     * Built by the no-argument constructor, so it holds empty strings, adType 0 and null
     * sub-messages.
     */
    public static final AdRequest2 defaultInstance = new AdRequest2();
    public static final PayloadParser parser = new PayloadParser();
    /**
     * Kept as a plain int and written only when it differs from AdType2.AD_TYPE_UN.a().
     */
    public int adType;
    public Device2 device;
    public Profile2 app;
    public SixTextMessage network;
    public RecordMessage location;

    /**
     * Declared volatile, so a write from one thread is visible to later reads from others.
     */
    public volatile String requestId;
    public volatile String sessionId;

    /**
     * Written as field 13 only when nonzero.
     */
    public int flags;
    public ResourceInfo extension;
    public byte memoizedIsInitialized = -1;

    /**
     * Both strings start empty rather than null and adType starts at 0; device, app, network,
     * location and extension stay null, meaning absent.
     */
    public AdRequest2() {
        this.requestId = "";
        this.adType = 0;
        this.sessionId = "";
    }

    public AdRequest2(PayloadBuilder2 builder) {
        super(builder);
    }

    @Override
    public final UnknownFieldSet a() {
        return this.c;
    }

    @Override
    public final boolean d() {
        // No field is checked for presence; the first call caches 1 and every later call returns
        // it.
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }

        if (isInitialized == 0) {
            return false;
        }

        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final void a(CodedWriter output) throws ProtoWriteException {
        // Fields go out in field-number order, 1 to 4 and then 10 to 14, each only when set:
        // sub-messages when non-null, adType when not AD_TYPE_UN's value, flags when nonzero. The
        // unknown fields close the output.
        if (this.device != null) {
            output.b(1, this.device);
        }

        if (this.app != null) {
            output.b(2, this.app);
        }

        if (this.network != null) {
            output.b(3, this.network);
        }

        if (this.location != null) {
            output.b(4, this.location);
        }

        if (!GeneratedMessage.b(this.requestId)) {
            GeneratedMessage.a(output, 10, this.requestId);
        }

        if (this.adType != AdType2.AD_TYPE_UN.a()) {
            output.b(11, this.adType);
        }

        if (!GeneratedMessage.b(this.sessionId)) {
            GeneratedMessage.a(output, 12, this.sessionId);
        }

        if (this.flags != 0) {
            // Tag with varint wire type, then the value itself.
            CodedWriterImpl writer = (CodedWriterImpl) output;
            writer.c(13, 0);
            writer.e(this.flags);
        }

        if (this.extension != null) {
            output.b(14, this.extension);
        }

        this.c.a(output);
    }

    @Override
    public final int b() {
        // Cached in b with -1 as unset. Each branch mirrors a branch of a(CodedWriter) with the
        // same condition and field number; a field added to one method must be added to the other,
        // or the declared size and the written bytes differ.
        int size = this.b;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (this.device != null) {
            size += CodedWriter.a(1, this.device);
        }

        if (this.app != null) {
            size += CodedWriter.a(2, this.app);
        }

        if (this.network != null) {
            size += CodedWriter.a(3, this.network);
        }

        if (this.location != null) {
            size += CodedWriter.a(4, this.location);
        }

        if (!GeneratedMessage.b(this.requestId)) {
            size += GeneratedMessage.a(10, this.requestId);
        }

        if (this.adType != AdType2.AD_TYPE_UN.a()) {
            size += CodedWriter.a(this.adType) + CodedWriter.b(11);
        }

        if (!GeneratedMessage.b(this.sessionId)) {
            size += GeneratedMessage.a(12, this.sessionId);
        }
        if (this.flags != 0) {
            size += CodedWriter.a(13, this.flags);
        }
        if (this.extension != null) {
            size += CodedWriter.a(14, this.extension);
        }
        size += this.c.b();
        this.b = size;
        return size;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Objects that are not AdRequest2 go to the superclass equals.
        if (!(obj instanceof AdRequest2)) {
            return super.equals(obj);
        }
        AdRequest2 other = (AdRequest2) obj;

        // Each sub-message must be present on both sides or on neither before contents are
        // compared.
        if ((this.device != null) != (other.device != null)) {
            return false;
        }

        if (this.device != null && !this.device.equals(other.device == null ? Device2.DEFAULT_INSTANCE : other.device)) {
            return false;
        }

        if ((this.app != null) != (other.app != null)) {
            return false;
        }

        if (this.app != null && !this.app.equals(other.app == null ? Profile2.defaultInstance : other.app)) {
            return false;
        }

        if ((this.network != null) != (other.network != null)) {
            return false;
        }

        if (this.network != null
                && !this.network.equals(other.network == null ? SixTextMessage.DEFAULT_INSTANCE : other.network)) {
            return false;
        }

        if ((this.location != null) != (other.location != null)) {
            return false;
        }

        if (this.location != null
                && !this.location.equals(other.location == null ? RecordMessage.defaultInstance : other.location)) {
            return false;
        }

        String requestId = this.requestId;
        if (requestId == null) {
            requestId = ((ProtoBytes) (Object) requestId).d();
            this.requestId = requestId;
        }
        String otherRequestId = other.requestId;
        if (otherRequestId == null) {
            otherRequestId = ((ProtoBytes) (Object) otherRequestId).d();
            other.requestId = otherRequestId;
        }
        // The strings are compared with String.equals, so content and case must match exactly.
        if (!requestId.equals(otherRequestId)) {
            return false;
        }
        if (this.adType != other.adType) {
            return false;
        }

        String sessionId = this.sessionId;
        if (sessionId == null) {
            sessionId = ((ProtoBytes) (Object) sessionId).d();
            this.sessionId = sessionId;
        }
        String otherSessionId = other.sessionId;
        if (otherSessionId == null) {
            otherSessionId = ((ProtoBytes) (Object) otherSessionId).d();
            other.sessionId = otherSessionId;
        }
        if (!sessionId.equals(otherSessionId)) {
            return false;
        }

        if (this.flags != other.flags) {
            return false;
        }

        if ((this.extension != null) != (other.extension != null)) {
            return false;
        }
        if (this.extension != null
                && !this.extension.equals(other.extension == null ? ResourceInfo.defaultInstance : other.extension)) {
            return false;
        }
        // Unknown fields are compared last; differing leftover wire data makes the messages
        // unequal.
        if (!this.c.equals(other.c)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Cached in a; 0 means unset, so a result of exactly 0 is recomputed on every call.
        int hash = this.a;
        if (hash != 0) {
            return hash;
        }
        // Starts at 779 plus the descriptor's hash. Present sub-messages are folded in with field
        // numbers 1 to 4, then requestId, adType, sessionId and flags through FieldHash.mix, then
        // the extension with 14, and finally 29 * hash plus the unknown fields' hash.
        hash = Descriptors.AD_REQUEST_DESCRIPTOR.hashCode() + 779;
        if (this.device != null) {
            hash = FieldHash.mix(hash, 37, 1, 53) + this.device.hashCode();
        }

        if (this.app != null) {
            hash = FieldHash.mix(hash, 37, 2, 53) + this.app.hashCode();
        }

        if (this.network != null) {
            hash = FieldHash.mix(hash, 37, 3, 53) + this.network.hashCode();
        }

        if (this.location != null) {
            hash = FieldHash.mix(hash, 37, 4, 53) + this.location.hashCode();
        }

        hash = FieldHash.mix(hash, 37, 10, 53);
        String requestId = this.requestId;
        if (requestId == null) {
            requestId = ((ProtoBytes) (Object) requestId).d();
            this.requestId = requestId;
        }
        hash = FieldHash.mix(FieldHash.mix(requestId, hash, 37, 11, 53), this.adType, 37, 12, 53);
        String sessionId = this.sessionId;
        if (sessionId == null) {
            sessionId = ((ProtoBytes) (Object) sessionId).d();
            this.sessionId = sessionId;
        }
        hash = FieldHash.mix(sessionId, hash, 37, 13, 53) + this.flags;

        if (this.extension != null) {
            hash = FieldHash.mix(hash, 37, 14, 53) + this.extension.hashCode();
        }

        hash = (29 * hash) + this.c.hashCode();
        this.a = hash;
        return hash;
    }

    @Override
    public final FieldAccessorTable l() {
        // The accessor table is asked for AdRequest2 paired with PayloadBuilder2 as its builder
        // type.
        return Descriptors.AD_REQUEST_FIELD_TABLE.a(AdRequest2.class,
                PayloadBuilder2.class);
    }

    @Override
    public final b2_2 f() {
        // The default instance gets an empty builder; any other message gets a builder merged from
        // itself.
        return this == defaultInstance ? new PayloadBuilder2()
                : new PayloadBuilder2().mergeFrom(this);
    }

    @Override
    public final a_2 i() {
        // Always a fresh, empty builder.
        return new PayloadBuilder2();
    }

    @Override
    public final c_2 e() {
        return defaultInstance;
    }

    /**
     * Field initializers run in textual order and defaultInstance is assigned above, so this alias
     * is already set when it is read.
     */
    public static final AdRequest2 DEFAULT_INSTANCE = defaultInstance;

    /**
     * Builds a fresh AdRequest2 and fills it field by field from the reader until tag 0 or an
     * unknown field that ends the message.
     */
    public static final class PayloadParser extends AbstractParser {
        @Override
        public final Object parsePartialFrom(CodedReader input, ExtensionRegistry extensionRegistry) {
            try {
                AdRequest2 builder = new AdRequest2();
                // A null registry throws NullPointerException here, before reading starts.
                extensionRegistry.getClass();
                UnknownFieldSetBuilder unknownFieldsBuilder = new UnknownFieldSetBuilder();
                boolean done = false;

                while (!done) {
                    try {
                        try {
                            // Makes the checked parse exception visible to the catch below.
                            if (false) {
                                throw (InvalidMessageException) null;
                            }
                            int tag = input.readTag();
                            // The builder locals are reset to null on every loop pass, so a merge
                            // only happens for a field that was already set before this tag.
                            HeaderBuilder deviceBuilder = null;
                            ProfileBuilder2 appBuilder = null;
                            SixTextMessageBuilder networkBuilder = null;
                            BodyBuilder locationBuilder = null;
                            TrackInfoBuilder extensionBuilder = null;
                            // Tags encode field number × 8 plus wire type. 82, 98 and 114 are
                            // length-delimited fields 10, 12 and 14 (10 × 8 + 2 = 82), while 88
                            // and 104 are varint fields 11 and 13, matching the numbers
                            // a(CodedWriter) uses.
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 10:
                                    // A repeated device is merged: the earlier value's builder
                                    // takes in the new message and buildPartial's result replaces
                                    // the field. app, network, location and extension follow the
                                    // same steps.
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
                                    // A repeated string or scalar field simply overwrites the
                                    // earlier value, unlike the merged sub-messages.
                                    builder.requestId = input.readString();
                                    break;
                                case 88:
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
                                    // Any other tag goes to the unknown-field builder, and a false
                                    // return stops reading just as tag 0 does.
                                    if (!unknownFieldsBuilder.mergeFieldFrom(tag, input)) {
                                        done = true;
                                    }
                            }
                        } catch (InvalidMessageException pex) {
                            // Each failure path attaches the half-filled message as
                            // unfinishedMessage before it leaves.
                            pex.unfinishedMessage = builder;
                            throw pex;
                        } catch (UninitializedMessageException iex) {
                            InvalidMessageException pex = new InvalidMessageException(iex.getMessage());
                            pex.unfinishedMessage = builder;
                            throw pex;
                        } catch (IOException e) {
                            InvalidMessageException pex = new InvalidMessageException(e);
                            pex.unfinishedMessage = builder;
                            throw pex;
                        }
                    } catch (Throwable e) {
                        // Reached for any throwable from the inner block, so the partial message
                        // inside the exception also receives the unknown fields read so far.
                        builder.c = unknownFieldsBuilder.build();
                        throw e;
                    }
                }
                // The normal exit attaches the unknown fields the same way before returning.
                builder.c = unknownFieldsBuilder.build();
                return builder;
            } catch (Throwable thrown) {
                // rethrow throws the original throwable unchanged; its RuntimeException return
                // type only lets this statement compile as a throw.
                throw rethrow(thrown);
            }
        }

        /**
         * The cast to T is unchecked and erased at runtime, so any throwable, checked ones
         * included, passes out without being declared; the method never returns normally.
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
