/*
 * Holds one string and six int fields and serializes them. a(CodedWriter) writes every non-default
 * field under numbers 1 to 7, and b() computes the matching size; both skip the same values, so
 * the size agrees with what is written. equals compares by value, including the unknown fields in
 * c, while hashCode and b() cache their results in the inherited a and b. Builders come from f(),
 * which starts empty for the default instance and otherwise copies this message in through
 * StatusMessageBuilder.mergeFrom; the static block creates DEFAULT_INSTANCE and PARSER.
 */
package com.dalmeria.sdk.settings;

import com.dalmeria.sdk.proto.Descriptors;
import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.hash.FieldHash;

public final class StatusMessage extends com.dalmeria.sdk.proto2.GeneratedMessage {

    public int status;
    /**
     * Set to "" only by the no-argument constructor; the builder constructor leaves it for whoever
     * fills the new instance.
     */
    public volatile String message;
    public int count;
    public int limit;
    public int offset;
    public int total;
    public int page;
    /**
     * Starts at -1 in both constructors; d() replaces that with 1 on its first call.
     */
    public byte memoizedIsInitialized;
    public static final StatusMessage DEFAULT_INSTANCE;
    public static final StatusParser PARSER;

    public StatusMessage(StatusMessageBuilder builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
    }

    public StatusMessage() {
        this.message = "";
        this.memoizedIsInitialized = -1;
    }

    /**
     * Returns the unknown fields kept in c, which a(CodedWriter), b(), equals and hashCode also
     * include.
     */
    @Override
    public final UnknownFieldSet a() {
        return this.c;
    }

    @Override
    public final com.dalmeria.sdk.proto2.FieldAccessorTable l() {
        return Descriptors.internal_static_settings_StatusMessage_accessor_table.a(StatusMessage.class, StatusMessageBuilder.class);
    }

    /**
     * Writes fields in number order, skipping each int equal to 0 and skipping the message when
     * GeneratedMessage.b reports it. Each int goes out as c(number, 0) then e(value), and the
     * unknown fields follow last. output must be a CodedWriterImpl whenever a non-zero int is
     * written, since it is cast for each one.
     */
    @Override
    public final void a(com.dalmeria.sdk.proto2.CodedWriter output) throws com.dalmeria.sdk.proto2.ProtoWriteException {
        if (this.status != 0) {
            com.dalmeria.sdk.proto2.CodedWriterImpl codedOutputStreamWriter = (com.dalmeria.sdk.proto2.CodedWriterImpl) output;
            codedOutputStreamWriter.c(1, 0);
            codedOutputStreamWriter.e(this.status);
        }

        if (!com.dalmeria.sdk.proto2.GeneratedMessage.b(this.message)) {
            com.dalmeria.sdk.proto2.GeneratedMessage.a(output, 2, this.message);
        }

        int i;
        com.dalmeria.sdk.proto2.CodedWriterImpl codedOutputStreamWriter;
        if (this.count != 0) {
            i = this.count;
            codedOutputStreamWriter = (com.dalmeria.sdk.proto2.CodedWriterImpl) output;
            codedOutputStreamWriter.c(3, 0);
            codedOutputStreamWriter.e(i);
        }

        if (this.limit != 0) {
            i = this.limit;
            codedOutputStreamWriter = (com.dalmeria.sdk.proto2.CodedWriterImpl) output;
            codedOutputStreamWriter.c(4, 0);
            codedOutputStreamWriter.e(i);
        }

        if (this.offset != 0) {
            i = this.offset;
            codedOutputStreamWriter = (com.dalmeria.sdk.proto2.CodedWriterImpl) output;
            codedOutputStreamWriter.c(5, 0);
            codedOutputStreamWriter.e(i);
        }

        if (this.total != 0) {
            i = this.total;
            codedOutputStreamWriter = (com.dalmeria.sdk.proto2.CodedWriterImpl) output;
            codedOutputStreamWriter.c(6, 0);
            codedOutputStreamWriter.e(i);
        }

        if (this.page != 0) {
            i = this.page;
            codedOutputStreamWriter = (com.dalmeria.sdk.proto2.CodedWriterImpl) output;
            codedOutputStreamWriter.c(7, 0);
            codedOutputStreamWriter.e(i);
        }

        this.c.a(output);
    }

    /**
     * Returns b unless it is -1. Otherwise it sums CodedWriter.a(number, value) for each non-zero
     * int, GeneratedMessage.a(2, message) when the message would be written, and c.b(), then
     * stores the total in b. For example, with status 5, every other int 0 and the message
     * skipped, the result is CodedWriter.a(1, 5) plus c.b().
     */
    @Override
    public final int b() {
        int size = this.b;
        if (size != -1) {
            return size;
        } else {
            int size_ = 0;
            if (this.status != 0) {
                size_ += com.dalmeria.sdk.proto2.CodedWriter.a(1, this.status);
            }

            if (!com.dalmeria.sdk.proto2.GeneratedMessage.b(this.message)) {
                size_ += com.dalmeria.sdk.proto2.GeneratedMessage.a(2, this.message);
            }

            if (this.count != 0) {
                size_ += com.dalmeria.sdk.proto2.CodedWriter.a(3, this.count);
            }

            if (this.limit != 0) {
                size_ += com.dalmeria.sdk.proto2.CodedWriter.a(4, this.limit);
            }

            if (this.offset != 0) {
                size_ += com.dalmeria.sdk.proto2.CodedWriter.a(5, this.offset);
            }

            if (this.total != 0) {
                size_ += com.dalmeria.sdk.proto2.CodedWriter.a(6, this.total);
            }

            if (this.page != 0) {
                size_ += com.dalmeria.sdk.proto2.CodedWriter.a(7, this.page);
            }

            this.b = size_ + this.c.b();
            return this.b;
        }
    }

    /**
     * The same object is equal at once, and a non-StatusMessage is left to super.equals. Otherwise
     * fields are compared in number order, returning false at the first difference, and the
     * unknown fields in c are compared last.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof StatusMessage)) {
            return super.equals(obj);
        } else {
            StatusMessage other = (StatusMessage) obj;
            if (this.status != other.status) {
                return false;
            }

            String message = this.message;
            if (message == null) {
                message = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) message).d();
                this.message = message;
            }
            String otherMessage = other.message;
            if (otherMessage == null) {
                otherMessage = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) otherMessage).d();
                other.message = otherMessage;
            }

            if (!message.equals(otherMessage)) {
                return false;
            } else if (this.count != other.count) {
                return false;
            } else if (this.limit != other.limit) {
                return false;
            } else if (this.offset != other.offset) {
                return false;
            } else if (this.total != other.total) {
                return false;
            } else if (this.page != other.page) {
                return false;
            } else {
                if (!this.c.equals(other.c)) {
                    return false;
                }

                return true;
            }
        }
    }

    /**
     * Returns a unless it is 0. Otherwise it folds the descriptor and then each field, in number
     * order, through nested FieldHash.mix calls, adds page, multiplies by 29, adds c.hashCode()
     * and stores the sum in a. A sum of exactly 0 is stored but not recognised as cached, so it is
     * worked out again on each call.
     */
    @Override
    public final int hashCode() {
        int hash = this.a;
        if (hash != 0) {
            return hash;
        } else {
            int statusHash = FieldHash.mix(FieldHash.mix(Descriptors.internal_static_settings_StatusMessage_descriptor, 779, 37, 1, 53), this.status, 37, 2, 53);
            String message = this.message;
            if (message == null) {
                message = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) message).d();
                this.message = message;
            }
            hash = (FieldHash.mix(FieldHash.mix(FieldHash.mix(FieldHash.mix(FieldHash.mix(message,
                    statusHash, 37, 3, 53), this.count, 37, 4, 53), this.limit, 37, 5, 53), this.offset, 37, 6, 53), this.total, 37, 7, 53) + this.page) * 29;
            this.a = this.c.hashCode() + hash;
            return this.a;
        }
    }

    /**
     * The first call, finding -1, stores 1 and returns true, and later calls return the stored
     * answer; false comes back only if memoizedIsInitialized was set to 0 outside this method.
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
     * Always starts from the default instance, so the builder returned is empty whatever this
     * message holds.
     */
    @Override
    public final com.dalmeria.sdk.proto2.a_2 i() {
        return DEFAULT_INSTANCE.f();
    }

    /**
     * The default instance gets a new empty builder with no merge; any other instance seeds its
     * builder through mergeFrom(this).
     */
    @Override
    public final StatusMessageBuilder f() {
        return this == DEFAULT_INSTANCE ? new StatusMessageBuilder() : (new StatusMessageBuilder()).mergeFrom(this);
    }

    public static StatusParser parser() {
        return PARSER;
    }

    @Override
    public final com.dalmeria.sdk.proto2.c_2 e() {
        return DEFAULT_INSTANCE;
    }

    static {
        // Built with the no-argument constructor, so message is "" and every int is 0; f()
        // compares against this instance, and i() starts from it.
        DEFAULT_INSTANCE = new StatusMessage();
        PARSER = new StatusParser();
    }
}
