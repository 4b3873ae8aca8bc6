/*
 * Holds a result code and a message string, and writes them as fields 1 and 2 followed by the
 * unknown fields. b() sizes them with the same omission rules. The code is left out when it equals
 * REPORT_RESPONSE_CODE_UN.a(), and the message is left out when GeneratedMessage.b holds for it.
 * equals and hashCode cover both fields plus the unknown fields, with the hash cached in the
 * inherited a field and the size in b.
 */
package com.dalmeria.sdk.proto;


import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.GeneratedMessage;
import com.dalmeria.sdk.proto2.a_2;
import com.dalmeria.sdk.proto2.b2_2;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto2.ProtoBytes;
import com.dalmeria.sdk.proto2.ProtoWriteException;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.dalmeria.sdk.hash.FieldHash;

public final class ResultMessage2 extends GeneratedMessage {
    public static final ResultMessage2 DEFAULT_INSTANCE;
    public static final TagParser PARSER;
    /**
     * Stored as a plain int; the value of REPORT_RESPONSE_CODE_UN.a() counts as unset and is not
     * written.
     */
    public int resultCode_;
    public volatile String message_;
    public byte memoizedIsInitialized;

    public ResultMessage2(final ResultMessage2Builder builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
    }

    public ResultMessage2() {
        this.memoizedIsInitialized = -1;
        this.resultCode_ = 0;
        this.message_ = "";
    }

    @Override
    public final UnknownFieldSet a() {
        return this.c;
    }

    @Override
    public final void a(final CodedWriter output) throws ProtoWriteException {
        // Example: a code equal to REPORT_RESPONSE_CODE_UN.a() writes nothing for field 1, and any
        // other code is written with output.b(1, code).
        if (this.resultCode_ != ReportResponseCode.REPORT_RESPONSE_CODE_UN.a()) {
            output.b(1, this.resultCode_);
        }
        if (!GeneratedMessage.b(this.message_)) {
            GeneratedMessage.a(output, 2, this.message_);
        }
        this.c.a(output);
    }

    @Override
    public final int b() {
        final int b = this.b;
        // -1 means not yet computed; later calls return the cached size even if the fields change.
        if (b != -1) {
            return b;
        }
        int size;
        if (this.resultCode_ != ReportResponseCode.REPORT_RESPONSE_CODE_UN.a()) {
            final int resultCode_ = this.resultCode_;
            // The size is the tag size for field 1 plus CodedWriter.a of the value, to match
            // output.b(1, ...) in a(output).
            final int tagSize = CodedWriter.b(1);
            size = CodedWriter.a(resultCode_) + tagSize;
        } else {
            size = 0;
        }
        // Field 2 uses the same GeneratedMessage.b test as a(output), so an omitted message adds no bytes.
        final int total = !GeneratedMessage.b(this.message_) ? size + GeneratedMessage.a(2, this.message_) : size;
        return this.b = this.c.b() + total;
    }

    @Override
    public final boolean d() {
        final byte memoizedIsInitialized = this.memoizedIsInitialized;
        if (memoizedIsInitialized == 1) {
            return true;
        }
        if (memoizedIsInitialized == 0) {
            return false;
        }
        // The first call records 1 and returns true, and later calls read the cache.
        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final FieldAccessorTable l() {
        return Descriptors.RESULT_MESSAGE2_TABLE.a(ResultMessage2.class, ResultMessage2Builder.class);
    }

    @Override
    public final b2_2 f() {
        // The default instance gives a fresh ResultMessage2Builder with nothing merged.
        if (this == ResultMessage2.DEFAULT_INSTANCE) {
            // Any other instance is merged into a new builder.
            return new ResultMessage2Builder();
        } else {
            return new ResultMessage2Builder().mergeFrom(this);
        }
    }

    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof ResultMessage2)) {
            return super.equals(o);
        } else {
            final ResultMessage2 resultMessage2 = (ResultMessage2) o;
            // The codes are compared before the strings and unknown fields.
            if (this.resultCode_ != resultMessage2.resultCode_) {
                return false;
            }
            String message = this.message_;
            if (message == null) {
                message = ((ProtoBytes) (Object) message).d();
                this.message_ = message;
            }
            String otherMessage = resultMessage2.message_;
            if (otherMessage == null) {
                otherMessage = ((ProtoBytes) (Object) otherMessage).d();
                resultMessage2.message_ = otherMessage;
            }
            return message.equals(otherMessage) && this.c.equals(resultMessage2.c);
        }
    }

    @Override
    public final int hashCode() {
        final int a = this.a;
        if (a != 0) {
            return a;
        } else {
            // Folds the descriptor and the result code through FieldHash.mix, adds the message
            // hash and multiplies by 29, then adds the unknown-field hash. A result of 0 counts as
            // uncached.
            final int withCode = FieldHash.mix(FieldHash.mix(Descriptors.RESULT_MESSAGE2_DESCRIPTOR, 779, 37, 1, 53), this.resultCode_, 37, 2, 53);
            String message = this.message_;
            if (message == null) {
                message = ((ProtoBytes) (Object) message).d();
                this.message_ = message;
            }
            final int withMessage = (message.hashCode() + withCode) * 29;
            return this.a = this.c.hashCode() + withMessage;
        }
    }

    @Override
    public final a_2 i() {
        // Always returns a fresh builder, not seeded from this message.
        return new ResultMessage2Builder();
    }

    @Override
    public final c_2 e() {
        return ResultMessage2.DEFAULT_INSTANCE;
    }

    static {
        DEFAULT_INSTANCE = new ResultMessage2();
        PARSER = new TagParser();
    }
}
