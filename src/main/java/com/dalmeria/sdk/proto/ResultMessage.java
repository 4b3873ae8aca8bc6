/*
 * Holds a response message with an int `code`, a string `message`, a long `timestamp` and a nested
 * `EventBatch` `detail`, plus the inherited unknown-field set `c`. `a(CodedWriter)` writes fields
 * 1 to 4 in order, skipping each one that fails its own test. `b()` sizes exactly the same set and
 * caches the result. `equals` and `hashCode` read the text through `getMessage()` and treat
 * `detail` by presence through `hasDetail()`. `f()` and `i()` produce `UsageBuilder` instances,
 * either empty or filled from this message.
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

public final class ResultMessage extends GeneratedMessage {
    /**
     * Shared instance from the no-arg constructor; `i()` and `f()` give an empty builder for it.
     */
    public static final ResultMessage defaultInstance = new ResultMessage();
    /**
     * Single shared `AdConfigParser` instance.
     */
    public static final AdConfigParser parser = new AdConfigParser();
    /**
     * Only a nonzero value is written, as field 3; zero adds neither bytes nor a size term.
     */
    public long timestamp;
    /**
     * Null means absent, as `hasDetail()` reports; only a non-null value is written as field 4.
     */
    public EventBatch detail;
    public byte memoizedInitialized = -1;
    /**
     * Omitted from the output whenever it equals `LoadStatus.CONFIG_RESPONSE_CODE_UN.a()`.
     */
    public int code;
    public volatile String message;

    public ResultMessage() {
        this.code = 0;
        this.message = "";
    }

    /**
     * Does not assign `code` or `message`, unlike the no-arg constructor.
     */
    public ResultMessage(UsageBuilder builder) {
        super(builder);
    }

    @Override
    public final UnknownFieldSet a() {
        return this.c;
    }

    /**
     * Field order 1, 2, 3, 4 and then unknown fields; `b()` must keep the same tests so the
     * computed size matches the written bytes.
     */
    @Override
    public final void a(CodedWriter output) throws ProtoWriteException {
        if (this.code != LoadStatus.CONFIG_RESPONSE_CODE_UN.a()) {
            output.b(1, this.code);
        }

        if (!GeneratedMessage.b(this.message)) {
            GeneratedMessage.a(output, 2, this.message);
        }

        long timestamp = this.timestamp;
        if (timestamp != 0L) {
            // Precondition: with a nonzero `timestamp`, `output` must be a `CodedWriterImpl`, or
            // the cast throws `ClassCastException`.
            CodedWriterImpl stream = (CodedWriterImpl) output;
            stream.c(3, 0);
            stream.c(timestamp);
        }

        EventBatch detail = this.detail;
        if (detail != null) {
            output.b(4, detail);
        }

        this.c.a(output);
    }

    /**
     * Size cached in b, where -1 means not yet computed. It must mirror a(CodedWriter) field for field.
     */
    @Override
    public final int b() {
        int size = this.b;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (this.code != LoadStatus.CONFIG_RESPONSE_CODE_UN.a()) {
            size += CodedWriter.b(1) + CodedWriter.a(this.code);
        }

        if (!GeneratedMessage.b(this.message)) {
            size += GeneratedMessage.a(2, this.message);
        }

        long timestamp = this.timestamp;
        if (timestamp != 0L) {
            size += CodedWriter.b(3) + CodedWriter.a(timestamp);
        }

        EventBatch detail = this.detail;
        if (detail != null) {
            size += CodedWriter.a(4, detail);
        }

        // Nothing here resets `b` to -1, so the cached size holds only while fields stay unchanged
        // after the first call.
        return this.b = this.c.b() + size;
    }

    /**
     * The first call turns -1 into 1 and returns true; later calls return the stored memo.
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

    @Override
    public final c_2 e() {
        return defaultInstance;
    }

    /**
     * Non-`ResultMessage` objects go to `super.equals`. The order of checks is `code`, text,
     * `timestamp`, `detail` presence and content, then unknown fields, and the first difference
     * returns false.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ResultMessage)) {
            return super.equals(o);
        }
        ResultMessage other = (ResultMessage) o;
        if (this.code != other.code) {
            return false;
        }
        if (!this.getMessage().equals(other.getMessage())) {
            return false;
        }
        if (this.timestamp != other.timestamp) {
            return false;
        }
        if (this.hasDetail() != other.hasDetail()) {
            return false;
        }
        if (this.hasDetail()) {
            EventBatch detail = this.detail;
            EventBatch ownDetail = detail == null ? EventBatch.DEFAULT_INSTANCE : detail;
            EventBatch otherDetail = other.detail;
            if (!ownDetail.equals(otherDetail == null ? EventBatch.DEFAULT_INSTANCE : otherDetail)) {
                return false;
            }
        }
        if (!this.c.equals(other.c)) {
            return false;
        }
        return true;
    }

    /**
     * Cached in `a`, with 0 meaning not computed. `timestamp` is folded by XORing its high and low
     * halves. Example: 1L<<32 gives (1L<<32)^1, whose int value is 1.
     */
    @Override
    public final int hashCode() {
        int hash = this.a;
        if (hash != 0) {
            return hash;
        }
        int codeHash = FieldHash.mix(FieldHash.mix(Descriptors.resultMessageDescriptor, 779, 37, 1, 53), this.code, 37, 2, 53);
        hash = ((this.getMessage().hashCode() + codeHash) * 37 + 3) * 53;
        long timestamp = this.timestamp;
        hash += (int) (timestamp ^ timestamp >>> 32);
        if (this.hasDetail()) {
            int tagHash = FieldHash.mix(hash, 37, 4, 53);
            EventBatch detail = this.detail;
            hash = (detail == null ? EventBatch.DEFAULT_INSTANCE : detail).hashCode() + tagHash;
        }
        // Applied whether or not `detail` was mixed in, before the unknown-field hash is added.
        hash *= 29;
        return this.a = this.c.hashCode() + hash;
    }

    /**
     * Goes through `defaultInstance.f()`, which always yields a fresh empty `UsageBuilder`.
     */
    @Override
    public final a_2 i() {
        return defaultInstance.f();
    }

    /**
     * Fetches accessors from `Descriptors.resultMessageFieldAccessorTable`, passing this class and
     * `UsageBuilder.class`.
     */
    @Override
    public final FieldAccessorTable l() {
        return Descriptors.resultMessageFieldAccessorTable.a(ResultMessage.class, UsageBuilder.class);
    }

    /**
     * `equals` and `hashCode` read the text through this method rather than the field.
     */
    public final String getMessage() {
        String message = this.message;
        if (message != null) {
            return message;
        }
        return this.message = ((ProtoBytes) (Object) message).d();
    }

    public final boolean hasDetail() {
        return this.detail != null;
    }

    /**
     * The default instance yields an empty builder; any other instance yields one filled from this
     * message by `absorb`.
     */
    @Override
    public final UsageBuilder f() {
        if (this == defaultInstance) {
            return new UsageBuilder();
        }
        return new UsageBuilder().absorb(this);
    }
}
