/*
 * Holds one batch message with two string fields, an int sequence and seven optional sub-messages,
 * and turns it into protobuf wire data through a(CodedWriter) and b(), which walk the same fields
 * in the same order: fields 1 to 10, then the unknown fields in c. equals and hashCode compare and
 * hash that same set of fields, treating a null sub-message as absent. b() and hashCode() store
 * their results in the inherited b and a fields and never clear them, so every field must be set
 * before either is first called. f() and i() hand out a SettingsBuilder3, and DEFAULT_INSTANCE
 * serves as the empty prototype behind e() and i().
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.GeneratedMessage;
import com.dalmeria.sdk.proto2.a_2;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto2.ProtoBytes;
import com.dalmeria.sdk.proto2.CodedWriterImpl;
import com.dalmeria.sdk.proto2.ProtoWriteException;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.dalmeria.sdk.hash.FieldHash;

public final class EventBatch extends GeneratedMessage {
    /**
     * Field 3 on the wire; it is written and sized only when not 0, so a value of 0 never appears
     * in the output.
     */
    public int sequence;


    /**
     * Optional sub-messages where null means absent. Their wire numbers follow metadata 4, header
     * 5, payload 6, context 7, device 8, session 9, extra 10, not the declaration order.
     */
    public PackedIntMessage device;
    public Header metadata;
    public QuadIntMessage payload;
    public Context2 context;
    public TextEntry extra;
    /**
     * eventId is field 1 and sessionId field 2; each is written and sized only when b(...) returns
     * false for it.
     */
    public volatile String eventId;
    public Config session;
    public volatile String sessionId;
    public Vector2 header;
    /**
     * Shared empty instance built by the no-arg constructor; f() gives it a bare builder without
     * merging.
     */
    public static final EventBatch DEFAULT_INSTANCE = new EventBatch();
    public static final ContainerParser PARSER = new ContainerParser();
    /**
     * Tri-state cache for d(): -1 not yet checked, 0 false, 1 true.
     */
    public byte memoizedIsInitialized = -1;


    /**
     * Only super(builder) runs here; the field initializers still set memoizedIsInitialized to -1.
     */
    public EventBatch(SettingsBuilder3 builder) {
        super(builder);
    }


    /**
     * No field is checked, so the first call records 1 and returns true; 0 is only seen if
     * something else stored it in memoizedIsInitialized.
     */
    @Override
    public final boolean d() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        } else if (isInitialized == 0) {
            return false;
        } else {
            this.memoizedIsInitialized = 1;
            return true;
        }
    }

    /**
     * Writes fields in number order 1 to 10, then unknown fields; each condition here must match
     * the one in b(), or the cached size no longer equals the bytes written.
     */
    @Override
    public final void a(CodedWriter output) throws ProtoWriteException {
        if (!b(this.eventId)) {
            a((CodedWriter) output, (int) 1, (Object) this.eventId);
        }

        if (!b(this.sessionId)) {
            a((CodedWriter) output, (int) 2, (Object) this.sessionId);
        }

        // Writes the tag for field 3 with wire type 0 (varint), then the value; in the protobuf
        // tag layout that tag is (3 << 3) | 0 = 24, a single byte.
        if (this.sequence != 0) {
            ((CodedWriterImpl) output).c(3, 0);
            ((CodedWriterImpl) output).e(this.sequence);
        }

        // Message fields go through output.b with their field number; null ones are skipped
        // entirely rather than written empty.
        if (this.metadata != null) {
            output.b(4, this.metadata);
        }

        if (this.header != null) {
            output.b(5, this.header);
        }

        if (this.payload != null) {
            output.b(6, this.payload);
        }

        if (this.context != null) {
            output.b(7, this.context);
        }

        if (this.device != null) {
            output.b(8, this.device);
        }

        if (this.session != null) {
            output.b(9, this.session);
        }

        if (this.extra != null) {
            output.b(10, this.extra);
        }

        // Unknown fields held in c are appended last, after all known fields.
        this.c.a(output);
    }

    /**
     * Returns the serialized size, computed once and cached in b, where -1 means not yet computed.
     * For example, with only sequence set the total is CodedWriter.a(3, sequence) plus c.b();
     * later changes to fields do not update the cached value.
     */
    @Override
    public final int b() {
        int size = this.b;
        if (size != -1) {
            return size;
        } else {
            size = 0;
            if (!b(this.eventId)) {
                size = 0 + a(1, this.eventId);
            }

            if (!b(this.sessionId)) {
                size += a(2, this.sessionId);
            }

            if (this.sequence != 0) {
                size += CodedWriter.a(3, this.sequence);
            }

            if (this.metadata != null) {
                size += CodedWriter.a(4, this.metadata);
            }

            if (this.header != null) {
                size += CodedWriter.a(5, this.header);
            }

            if (this.payload != null) {
                size += CodedWriter.a(6, this.payload);
            }

            if (this.context != null) {
                size += CodedWriter.a(7, this.context);
            }

            if (this.device != null) {
                size += CodedWriter.a(8, this.device);
            }

            if (this.session != null) {
                size += CodedWriter.a(9, this.session);
            }

            if (this.extra != null) {
                size += CodedWriter.a(10, this.extra);
            }

            // Unknown fields count toward the size just as a(CodedWriter) writes them.
            size += this.c.b();
            this.b = size;
            return size;
        }
    }

    /**
     * Another EventBatch is equal only if both strings, sequence, presence of each sub-message,
     * each present sub-message and the unknown fields all match; any other type is left to
     * super.equals.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof EventBatch)) {
            return super.equals(obj);
        } else {
            EventBatch other = (EventBatch) obj;
            String eventId = this.eventId;
            if (eventId == null) {
                eventId = ((ProtoBytes) (Object) eventId).d();
                this.eventId = eventId;
            }
            String otherEventId = other.eventId;
            if (otherEventId == null) {
                otherEventId = ((ProtoBytes) (Object) otherEventId).d();
                other.eventId = otherEventId;
            }
            if (!eventId.equals(otherEventId)) {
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
            } else if (this.sequence != other.sequence) {
                return false;
            } else if (this.hasMetadata() != other.hasMetadata()) {
                return false;
            } else if (this.hasMetadata() && !(this.metadata == null ? Header.DEFAULT_INSTANCE : this.metadata)
                    .equals(other.metadata == null ? Header.DEFAULT_INSTANCE : other.metadata)) {
                return false;
            } else if (this.hasHeader() != other.hasHeader()) {
                return false;
            } else if (this.hasHeader() && !(this.header == null ? Vector2.DEFAULT_INSTANCE : this.header)
                    .equals(other.header == null ? Vector2.DEFAULT_INSTANCE : other.header)) {
                return false;
            } else if (this.hasPayload() != other.hasPayload()) {
                return false;
            } else if (this.hasPayload() && !(this.payload == null ? QuadIntMessage.DEFAULT_INSTANCE : this.payload)
                    .equals(other.payload == null ? QuadIntMessage.DEFAULT_INSTANCE : other.payload)) {
                return false;
            } else if (this.hasContext() != other.hasContext()) {
                return false;
            } else if (this.hasContext() && !(this.context == null ? Context2.DEFAULT_INSTANCE : this.context)
                    .equals(other.context == null ? Context2.DEFAULT_INSTANCE : other.context)) {
                return false;
            } else if (this.hasDevice() != other.hasDevice()) {
                return false;
            } else if (this.hasDevice() && !(this.device == null ? PackedIntMessage.DEFAULT_INSTANCE : this.device)
                    .equals(other.device == null ? PackedIntMessage.DEFAULT_INSTANCE : other.device)) {
                return false;
            } else if (this.hasSession() != other.hasSession()) {
                return false;
            } else if (this.hasSession() && !(this.session == null ? Config.DEFAULT_INSTANCE : this.session)
                    .equals(other.session == null ? Config.DEFAULT_INSTANCE : other.session)) {
                return false;
            } else if (this.hasExtra() != other.hasExtra()) {
                return false;
            } else if (this.hasExtra() && !(this.extra == null ? TextEntry.DEFAULT_INSTANCE : this.extra)
                    .equals(other.extra == null ? TextEntry.DEFAULT_INSTANCE : other.extra)) {
                return false;
            } else if (!this.c.equals(other.c)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Computes the hash once and caches it in a; 0 means not yet computed, so a result that
     * happens to be 0 is recomputed on every call. It folds in the descriptor, each string,
     * sequence, each present sub-message and then the unknown fields, the same data equals
     * compares.
     */
    @Override
    public final int hashCode() {
        int hash = this.a;
        if (hash != 0) {
            return hash;
        } else {
            hash = FieldHash.mix(Descriptors.eventBatchDescriptor,
                    779,
                    37,
                    1,
                    53);
            String eventId = this.eventId;
            if (eventId == null) {
                eventId = ((ProtoBytes) (Object) eventId).d();
                this.eventId = eventId;
            }
            hash = FieldHash.mix(eventId,
                    hash,
                    37,
                    2,
                    53);
            String sessionId = this.sessionId;
            if (sessionId == null) {
                sessionId = ((ProtoBytes) (Object) sessionId).d();
                this.sessionId = sessionId;
            }
            // sequence is added straight onto the mixed value rather than passed through
            // FieldHash.mix.
            hash = FieldHash.mix(sessionId,
                    hash,
                    37,
                    3,
                    53) + this.sequence;
            // Absent sub-messages contribute nothing, while present ones are first mixed with
            // their own field number before their hash is added.
            if (this.hasMetadata()) {
                hash = FieldHash.mix(hash, 37, 4, 53);
                hash += (this.metadata == null ? Header.DEFAULT_INSTANCE : this.metadata).hashCode();
            }

            if (this.hasHeader()) {
                hash = FieldHash.mix(hash, 37, 5, 53);
                hash += (this.header == null ? Vector2.DEFAULT_INSTANCE : this.header).hashCode();
            }

            if (this.hasPayload()) {
                hash = FieldHash.mix(hash, 37, 6, 53);
                hash += (this.payload == null ? QuadIntMessage.DEFAULT_INSTANCE : this.payload).hashCode();
            }

            if (this.hasContext()) {
                hash = FieldHash.mix(hash, 37, 7, 53);
                hash += (this.context == null ? Context2.DEFAULT_INSTANCE : this.context).hashCode();
            }

            if (this.hasDevice()) {
                hash = FieldHash.mix(hash, 37, 8, 53);
                hash += (this.device == null ? PackedIntMessage.DEFAULT_INSTANCE : this.device).hashCode();
            }

            if (this.hasSession()) {
                hash = FieldHash.mix(hash, 37, 9, 53);
                hash += (this.session == null ? Config.DEFAULT_INSTANCE : this.session).hashCode();
            }

            if (this.hasExtra()) {
                hash = FieldHash.mix(hash, 37, 10, 53);
                hash += (this.extra == null ? TextEntry.DEFAULT_INSTANCE : this.extra).hashCode();
            }

            // Unknown fields enter last, after the running hash is scaled by 29.
            hash *= 29;
            hash += this.c.hashCode();
            this.a = hash;
            return hash;
        }
    }

    /**
     * Exposes c, the unknown fields collected for this message.
     */
    @Override
    public final UnknownFieldSet a() {
        return this.c;
    }

    /**
     * The default instance needs nothing copied, so it gets a bare builder; any other message gets
     * a builder filled through mergeFrom(this).
     */
    @Override
    public final SettingsBuilder3 f() {
        return this == DEFAULT_INSTANCE ? new SettingsBuilder3() : (new SettingsBuilder3()).mergeFrom(this);
    }

    @Override
    public final c_2 e() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Looks up the field accessors for this class paired with SettingsBuilder3, used for field
     * access by descriptor.
     */
    @Override
    public final FieldAccessorTable l() {
        return Descriptors.eventBatchAccessorTable.a(EventBatch.class, SettingsBuilder3.class);
    }

    /**
     * Returns a fresh empty builder, since DEFAULT_INSTANCE.f() takes the no-merge branch.
     */
    @Override
    public final a_2 i() {
        return DEFAULT_INSTANCE.f();
    }

    /**
     * Presence tests are plain null checks, so a sub-message set to an empty instance still counts
     * as present and is written.
     */
    public final boolean hasExtra() {
        return this.extra != null;
    }

    public final boolean hasMetadata() {
        return this.metadata != null;
    }

    public final boolean hasPayload() {
        return this.payload != null;
    }

    public final boolean hasContext() {
        return this.context != null;
    }

    public final boolean hasDevice() {
        return this.device != null;
    }

    public final boolean hasSession() {
        return this.session != null;
    }

    public final boolean hasHeader() {
        return this.header != null;
    }

    /**
     * Builds DEFAULT_INSTANCE and plain instances: both strings start as empty strings,
     * sub-messages as null and sequence as 0.
     */
    public EventBatch() {
        this.eventId = "";
        this.sessionId = "";
    }
}
