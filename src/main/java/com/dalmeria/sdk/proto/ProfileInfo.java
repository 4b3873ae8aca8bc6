/*
 * Holds one message with ten string fields, a repeated list `items`, an int `count` and a nested
 * `Int4Message` `attachment`. It gets its wire form through the `GeneratedMessage` base. The
 * writer `a(CodedWriter)` and the sizer `b()` walk the same fields in the same order and apply the
 * same skip tests, so a change to one must be made in the other. `b()` caches its result in the
 * inherited field `b`, and `hashCode()` caches in the inherited field `a`. Equality, hashing,
 * writing and sizing each also take in the inherited unknown-field set `c`. `f()` and `i()` hand
 * out `RequestBuilder` instances, and `e()` hands back the shared `defaultInstance`.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.GeneratedMessage;
import com.dalmeria.sdk.proto2.a_2;
import com.dalmeria.sdk.proto2.b2_2;
import com.dalmeria.sdk.proto2.c2_2;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto2.ProtoBytes;
import com.dalmeria.sdk.proto2.CodedWriterImpl;
import com.dalmeria.sdk.proto2.ProtoWriteException;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.dalmeria.sdk.hash.FieldHash;

import java.util.Collections;
import java.util.List;

public final class ProfileInfo extends GeneratedMessage {
    /**
     * Shared instance built by the no-arg constructor; `e()` returns it, and `f()` gives an empty
     * builder for it instead of merging from it.
     */
    public static final ProfileInfo defaultInstance = new ProfileInfo();
    /**
     * Single shared `CatalogParser`, handed out by `getFactory()`.
     */
    public static final CatalogParser factory = new CatalogParser();
    /**
     * Zero is the default and costs no bytes; only a nonzero value is written, under field number
     * 20, and it is also added raw into the hash.
     */
    public int count;
    /**
     * Null means absent; only a non-null value is written (field 21), sized, or mixed into the
     * hash.
     */
    public Int4Message attachment;
    /**
     * Three states read by `d()`: -1 not yet checked, 1 initialized, 0 not initialized.
     */
    public byte memoizedInitialized = -1;
    /**
     * The string fields start as "" in the no-arg constructor; each one is written only when
     * `GeneratedMessage.b` returns false for it, and `b()` uses the same test.
     */
    public volatile String alias;
    public volatile String label;
    public volatile String region;
    public volatile String token;
    public volatile String host;
    public volatile String path;
    public volatile String origin;
    public volatile String agent;
    /**
     * Starts as the shared immutable `Collections.EMPTY_LIST`, so it must be replaced rather than
     * added to. Elements are cast to `c2_2` when written or sized, so any other element type fails
     * with `ClassCastException`.
     */
    public List items;
    public volatile String summary;
    public volatile String note;

    /**
     * Leaves `count` at 0 and `attachment` null, so every field is at its default;
     * `defaultInstance` is built this way.
     */
    public ProfileInfo() {
        this.alias = "";
        this.label = "";
        this.region = "";
        this.token = "";
        this.host = "";
        this.path = "";
        this.origin = "";
        this.agent = "";
        this.items = Collections.EMPTY_LIST;
        this.summary = "";
        this.note = "";
    }

    /**
     * Unlike the no-arg constructor, this one does not assign the string fields or `items`; only
     * the field initializers, such as `memoizedInitialized = -1`, run here.
     */
    public ProfileInfo(RequestBuilder builder) {
        super(builder);
    }

    public static CatalogParser getFactory() {
        return factory;
    }

    /**
     * Exposes the inherited unknown-field set `c`, which `a(CodedWriter)` writes last and `b()`
     * adds to the size.
     */
    @Override
    public final UnknownFieldSet a() {
        return this.c;
    }

    /**
     * Writes fields in ascending field-number order 1 to 11, then 20 and 21, then unknown fields.
     * `host` and `path` are declared in one order but numbered the other way, and it is the number
     * that decides the write order.
     */
    @Override
    public final void a(CodedWriter output) throws ProtoWriteException {
        if (!GeneratedMessage.b(this.alias)) {
            GeneratedMessage.a(output, 1, this.alias);
        }

        if (!GeneratedMessage.b(this.label)) {
            GeneratedMessage.a(output, 2, this.label);
        }

        if (!GeneratedMessage.b(this.region)) {
            GeneratedMessage.a(output, 3, this.region);
        }

        if (!GeneratedMessage.b(this.token)) {
            GeneratedMessage.a(output, 4, this.token);
        }

        if (!GeneratedMessage.b(this.path)) {
            GeneratedMessage.a(output, 5, this.path);
        }

        if (!GeneratedMessage.b(this.host)) {
            GeneratedMessage.a(output, 6, this.host);
        }

        if (!GeneratedMessage.b(this.origin)) {
            GeneratedMessage.a(output, 7, this.origin);
        }

        if (!GeneratedMessage.b(this.agent)) {
            GeneratedMessage.a(output, 8, this.agent);
        }

        // Each element is written on its own under field number 9, in list order; an empty list
        // writes nothing.
        for (int index = 0; index < this.items.size(); ++index) {
            output.b(9, (c2_2) this.items.get(index));
        }

        if (!GeneratedMessage.b(this.summary)) {
            GeneratedMessage.a(output, 10, this.summary);
        }

        if (!GeneratedMessage.b(this.note)) {
            GeneratedMessage.a(output, 11, this.note);
        }

        // Precondition: when `count` is nonzero, `output` must be a `CodedWriterImpl`, or the cast
        // throws `ClassCastException`.
        int count = this.count;
        if (count != 0) {
            CodedWriterImpl stream = (CodedWriterImpl) output;
            stream.c(20, 0);
            stream.e(count);
        }

        Int4Message attachment = this.attachment;
        if (attachment != null) {
            output.b(21, attachment);
        }

        // Unknown fields go after all known ones, so data kept from parsing is carried through
        // unchanged.
        this.c.a(output);
    }

    /**
     * Returns the cached size unless it is -1; otherwise it sums the same fields, with the same
     * tests, as `a(CodedWriter)`. Example: with every field at its default and an empty `c` set,
     * the size from `c.b()` is added to 0 and the result is stored. Any result other than -1, 0
     * included, is then returned directly by later calls.
     */
    @Override
    public final int b() {
        int size = this.b;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (!GeneratedMessage.b(this.alias)) {
            size += GeneratedMessage.a(1, this.alias);
        }

        if (!GeneratedMessage.b(this.label)) {
            size += GeneratedMessage.a(2, this.label);
        }

        if (!GeneratedMessage.b(this.region)) {
            size += GeneratedMessage.a(3, this.region);
        }

        if (!GeneratedMessage.b(this.token)) {
            size += GeneratedMessage.a(4, this.token);
        }

        if (!GeneratedMessage.b(this.path)) {
            size += GeneratedMessage.a(5, this.path);
        }

        if (!GeneratedMessage.b(this.host)) {
            size += GeneratedMessage.a(6, this.host);
        }

        if (!GeneratedMessage.b(this.origin)) {
            size += GeneratedMessage.a(7, this.origin);
        }

        if (!GeneratedMessage.b(this.agent)) {
            size += GeneratedMessage.a(8, this.agent);
        }

        // One term per element, mirroring the per-element writes above.
        for (int index = 0; index < this.items.size(); ++index) {
            size += CodedWriter.a(9, (c2_2) this.items.get(index));
        }

        if (!GeneratedMessage.b(this.summary)) {
            size += GeneratedMessage.a(10, this.summary);
        }

        if (!GeneratedMessage.b(this.note)) {
            size += GeneratedMessage.a(11, this.note);
        }

        int count = this.count;
        if (count != 0) {
            size += CodedWriter.a(20, count);
        }

        Int4Message attachment = this.attachment;
        if (attachment != null) {
            size += CodedWriter.a(21, attachment);
        }

        // Nothing in this class resets `b` to -1, so the cached size is only valid while the
        // fields stay unchanged after the first call.
        return this.b = this.c.b() + size;
    }

    /**
     * On the first call (memo -1) it records 1 and returns true; after that it returns the stored
     * memo.
     */
    @Override
    public final boolean d() {
        byte initialized = this.memoizedInitialized;
        if (initialized == 1) {
            return true;
        } else if (initialized == 0) {
            return false;
        } else {
            this.memoizedInitialized = 1;
            return true;
        }
    }

    /**
     * Returns the shared default instance, not a copy.
     */
    @Override
    public final c_2 e() {
        return defaultInstance;
    }

    /**
     * Any object that is not a `ProfileInfo` is passed to `super.equals`. Otherwise fields are
     * compared one by one and the first mismatch returns false. `count` is compared by value,
     * `items` by `List.equals`, `attachment` by presence and then by content, and finally the
     * unknown-field sets.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ProfileInfo)) {
            return super.equals(o);
        }
        ProfileInfo other = (ProfileInfo) o;

        String alias = this.alias;
        if (alias == null) {
            alias = ((ProtoBytes) (Object) alias).d();
            this.alias = alias;
        }
        String otherAlias = other.alias;
        if (otherAlias == null) {
            otherAlias = ((ProtoBytes) (Object) otherAlias).d();
            other.alias = otherAlias;
        }
        if (!alias.equals(otherAlias)) {
            return false;
        }

        String label = this.label;
        if (label == null) {
            label = ((ProtoBytes) (Object) label).d();
            this.label = label;
        }
        String otherLabel = other.label;
        if (otherLabel == null) {
            otherLabel = ((ProtoBytes) (Object) otherLabel).d();
            other.label = otherLabel;
        }
        if (!label.equals(otherLabel)) {
            return false;
        }

        String region = this.region;
        if (region == null) {
            region = ((ProtoBytes) (Object) region).d();
            this.region = region;
        }
        String otherRegion = other.region;
        if (otherRegion == null) {
            otherRegion = ((ProtoBytes) (Object) otherRegion).d();
            other.region = otherRegion;
        }
        if (!region.equals(otherRegion)) {
            return false;
        }

        String token = this.token;
        if (token == null) {
            token = ((ProtoBytes) (Object) token).d();
            this.token = token;
        }
        String otherToken = other.token;
        if (otherToken == null) {
            otherToken = ((ProtoBytes) (Object) otherToken).d();
            other.token = otherToken;
        }
        if (!token.equals(otherToken)) {
            return false;
        }

        String host = this.host;
        if (host == null) {
            host = ((ProtoBytes) (Object) host).d();
            this.host = host;
        }
        String otherHost = other.host;
        if (otherHost == null) {
            otherHost = ((ProtoBytes) (Object) otherHost).d();
            other.host = otherHost;
        }
        if (!host.equals(otherHost)) {
            return false;
        }

        String path = this.path;
        if (path == null) {
            path = ((ProtoBytes) (Object) path).d();
            this.path = path;
        }
        String otherPath = other.path;
        if (otherPath == null) {
            otherPath = ((ProtoBytes) (Object) otherPath).d();
            other.path = otherPath;
        }
        if (!path.equals(otherPath)) {
            return false;
        }

        String origin = this.origin;
        if (origin == null) {
            origin = ((ProtoBytes) (Object) origin).d();
            this.origin = origin;
        }
        String otherOrigin = other.origin;
        if (otherOrigin == null) {
            otherOrigin = ((ProtoBytes) (Object) otherOrigin).d();
            other.origin = otherOrigin;
        }
        if (!origin.equals(otherOrigin)) {
            return false;
        }

        String agent = this.agent;
        if (agent == null) {
            agent = ((ProtoBytes) (Object) agent).d();
            this.agent = agent;
        }
        String otherAgent = other.agent;
        if (otherAgent == null) {
            otherAgent = ((ProtoBytes) (Object) otherAgent).d();
            other.agent = otherAgent;
        }
        if (!agent.equals(otherAgent)) {
            return false;
        }

        // `List.equals` requires the same size and equal elements in the same order, so the order
        // of repeated entries matters.
        if (!this.items.equals(other.items)) {
            return false;
        }

        String summary = this.summary;
        if (summary == null) {
            summary = ((ProtoBytes) (Object) summary).d();
            this.summary = summary;
        }
        String otherSummary = other.summary;
        if (otherSummary == null) {
            otherSummary = ((ProtoBytes) (Object) otherSummary).d();
            other.summary = otherSummary;
        }
        if (!summary.equals(otherSummary)) {
            return false;
        }

        String note = this.note;
        if (note == null) {
            note = ((ProtoBytes) (Object) note).d();
            this.note = note;
        }
        String otherNote = other.note;
        if (otherNote == null) {
            otherNote = ((ProtoBytes) (Object) otherNote).d();
            other.note = otherNote;
        }
        if (!note.equals(otherNote)) {
            return false;
        }

        if (this.count != other.count) {
            return false;
        }

        Int4Message attachment = this.attachment;
        Int4Message otherAttachment = other.attachment;
        // Presence must match: a set attachment never equals a missing one, even if it equals
        // `Int4Message.DEFAULT_INSTANCE`.
        if ((attachment != null) != (otherAttachment != null)) {
            return false;
        }
        if (attachment != null && !attachment.equals(otherAttachment == null ? Int4Message.DEFAULT_INSTANCE : otherAttachment)) {
            return false;
        }

        // Unknown fields take part, so two messages with identical known fields but different
        // unknown data are unequal.
        if (!this.c.equals(other.c)) {
            return false;
        }
        return true;
    }

    /**
     * The default instance yields an empty builder; any other instance yields a builder merged
     * from this message.
     */
    @Override
    public final b2_2 f() {
        if (this == defaultInstance) {
            return new RequestBuilder();
        }
        return new RequestBuilder().mergeFrom(this);
    }

    /**
     * The result is cached in the inherited field `a`, with 0 meaning not yet computed, so a hash
     * that works out to 0 is recomputed on every call. The hash starts from the message descriptor
     * and folds in each field through `FieldHash.mix`. Equal messages feed the same values in the
     * same order, so they hash alike.
     */
    @Override
    public final int hashCode() {
        int hash = this.a;
        if (hash != 0) {
            return hash;
        }
        hash = FieldHash.mix(Descriptors.profileInfoDescriptor, 779, 37, 1, 53);

        String alias = this.alias;
        if (alias == null) {
            alias = ((ProtoBytes) (Object) alias).d();
            this.alias = alias;
        }
        hash = FieldHash.mix(alias, hash, 37, 2, 53);

        String label = this.label;
        if (label == null) {
            label = ((ProtoBytes) (Object) label).d();
            this.label = label;
        }
        hash = FieldHash.mix(label, hash, 37, 3, 53);

        String region = this.region;
        if (region == null) {
            region = ((ProtoBytes) (Object) region).d();
            this.region = region;
        }
        hash = FieldHash.mix(region, hash, 37, 4, 53);

        String token = this.token;
        if (token == null) {
            token = ((ProtoBytes) (Object) token).d();
            this.token = token;
        }
        hash = FieldHash.mix(token, hash, 37, 6, 53);

        String host = this.host;
        if (host == null) {
            host = ((ProtoBytes) (Object) host).d();
            this.host = host;
        }
        hash = FieldHash.mix(host, hash, 37, 5, 53);

        String path = this.path;
        if (path == null) {
            path = ((ProtoBytes) (Object) path).d();
            this.path = path;
        }
        hash = FieldHash.mix(path, hash, 37, 7, 53);

        String origin = this.origin;
        if (origin == null) {
            origin = ((ProtoBytes) (Object) origin).d();
            this.origin = origin;
        }
        hash = FieldHash.mix(origin, hash, 37, 8, 53);

        String agent = this.agent;
        if (agent == null) {
            agent = ((ProtoBytes) (Object) agent).d();
            this.agent = agent;
        }
        // `agent` is added by its own `String.hashCode()` without a `FieldHash.mix` step, unlike
        // the other strings.
        hash = agent.hashCode() + hash;

        // An empty list adds nothing, just as it writes nothing in a(CodedWriter).
        if (this.items.size() > 0) {
            int tagHash = FieldHash.mix(hash, 37, 9, 53);
            hash = this.items.hashCode() + tagHash;
        }

        hash = FieldHash.mix(hash, 37, 10, 53);

        String summary = this.summary;
        if (summary == null) {
            summary = ((ProtoBytes) (Object) summary).d();
            this.summary = summary;
        }
        hash = FieldHash.mix(summary, hash, 37, 11, 53);

        String note = this.note;
        if (note == null) {
            note = ((ProtoBytes) (Object) note).d();
            this.note = note;
        }
        // `count` is added raw after `note` has been mixed in.
        hash = FieldHash.mix(note, hash, 37, 20, 53) + this.count;

        Int4Message attachment = this.attachment;
        // `attachment` contributes only when present; the running value is multiplied by 29 either
        // way.
        hash = (attachment != null ? FieldHash.mix(hash, 37, 21, 53) + attachment.hashCode() : hash) * 29;
        // The unknown-field hash is added last, and the total is stored for later calls.
        return this.a = this.c.hashCode() + hash;
    }

    /**
     * Always returns a fresh, empty builder, whereas `f()` copies this message.
     */
    @Override
    public final a_2 i() {
        return new RequestBuilder();
    }

    /**
     * Fetches accessors from `Descriptors.profileInfoFieldAccessorTable`, passing this class and
     * `RequestBuilder.class`.
     */
    @Override
    public final FieldAccessorTable l() {
        return Descriptors.profileInfoFieldAccessorTable.a(ProfileInfo.class, RequestBuilder.class);
    }
}
