/*
 * Builds and merges a Config2 message of nine int fields. The builder's total, success, failure,
 * retries, hits, misses, latency, peak and window hold Config2's version, mode, limit, interval,
 * threshold, timeout, maxSize, batchSize and retries, and j() copies them back in that order.
 * mergeFrom(Config2) copies only nonzero values. Parsing and the message overloads lead into it,
 * and c() and i() add the built Config2's d() check on top of j().
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageDescriptor;
import com.dalmeria.sdk.proto2.a_2;
import com.dalmeria.sdk.proto2.c2_2;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto2.FieldDescriptor;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.z1;

public final class StatsBuilder extends z1 {
    /**
     * All nine start at 0, the value mergeFrom treats as unset.
     */
    public int total;
    public int success;
    public int failure;
    /**
     * Holds Config2.interval; Config2.retries goes to window instead.
     */
    public int retries;
    public int hits;
    public int misses;
    public int latency;
    public int peak;
    public int window;

    public StatsBuilder() {
        super(null);
        Config2 config2 = Config2.defaultInstance;
    }

    @Override
    public final a_2 a(UnknownFieldSet unknownFields) {
        // Goes through the inherited c(...), unlike b(UnknownFieldSet) and d(UnknownFieldSet),
        // which assign this.b directly.
        return (StatsBuilder) c(unknownFields);
    }

    @Override
    public final a_2 a(c_2 message) {
        // Config2 takes the typed merge; other messages fall back to the superclass's generic
        // a(c_2).
        if (message instanceof Config2) {
            return mergeFrom((Config2) message);
        }
        super.a(message);
        return this;
    }

    @Override
    public final a_2 a(FieldDescriptor field, Object value) {
        // The configAccessors table picks the accessor for field, and that accessor's a(...)
        // applies value.
        FieldAccessorTable.a(Descriptors.configAccessors.a(Config2.class, StatsBuilder.class), field).a(this, value);
        return this;
    }

    @Override
    public final a_2 b(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        o();
        return this;
    }

    @Override
    public final a_2 b(c_2 message) {
        if (message instanceof Config2) {
            return mergeFrom((Config2) message);
        }
        // Non-Config2 messages reach super.a here as well, so both overloads behave alike.
        super.a(message);
        return this;
    }

    @Override
    public final a_2 b(FieldDescriptor field, Object value) {
        FieldAccessorTable.a(Descriptors.configAccessors.a(Config2.class, StatsBuilder.class), field).b(this, value);
        return this;
    }

    @Override
    public final StatsBuilder a(CodedReader input, ExtensionRegistry extensionRegistry) {
        try {
            Config2 unfinished = null;
            Config2 parsed;
            try {
                try {
                    // Keeps the checked exception catch below legal.
                    if (false) {
                        throw (InvalidMessageException) null;
                    }
                    // getClass() throws NullPointerException if parser is null; its result is
                    // discarded.
                    Config2.parser.getClass();
                    // An InvalidMessageException thrown here carries the partly built Config2. That partial record is
                    // merged before the error propagates, so values read earlier are kept.
                    parsed = new Config2(input, extensionRegistry);
                } catch (InvalidMessageException e) {
                    unfinished = (Config2) e.a;
                    throw e.a();
                }
            } catch (Throwable e) {
                if (unfinished != null) {
                    mergeFrom(unfinished);
                }
                throw e;
            }
            // Reached only after a full parse, since the partial case is merged in the catch
            // above.
            mergeFrom(parsed);
            return this;
        } catch (Throwable error) {
            // Every throwable leaves through rethrow, so checked exceptions need no throws clause.
            throw rethrow(error);
        }
    }

    @Override
    public final c2_2 c() {
        // Builds with j(), then throws whatever a_2.c returns when the d() check fails; i()
        // repeats these steps.
        Config2 build = j();
        if (!build.d()) {
            throw a_2.c(build);
        }
        return build;
    }

    @Override
    public final Object clone() {
        // The cast of the inherited k() result fails at runtime if k() returns another type.
        return (StatsBuilder) k();
    }

    @Override
    public final z1 d(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        o();
        return this;
    }

    @Override
    public final boolean d() {
        // Always true with no field check; the built Config2's d() does the real check.
        return true;
    }

    @Override
    public final c_2 e() {
        return Config2.defaultInstance;
    }

    @Override
    public final MessageDescriptor g() {
        return Descriptors.configDescriptor;
    }

    @Override
    public final c_2 i() {
        Config2 build = j();
        if (!build.d()) {
            throw a_2.c(build);
        }
        return build;
    }

    @Override
    public final Config2 j() {
        // Copies the nine fields under Config2's names with no validation, which c() and i() add
        // on top.
        Config2 result = new Config2(this);
        result.version = this.total;
        result.mode = this.success;
        result.limit = this.failure;
        result.interval = this.retries;
        result.threshold = this.hits;
        result.timeout = this.misses;
        result.maxSize = this.latency;
        result.batchSize = this.peak;
        result.retries = this.window;
        n();
        return result;
    }

    /**
     * Returns at once for the shared default instance. Each field overwrites the builder only when
     * it is nonzero, so a zero can never be merged in. Merging a Config2 with version 0 and mode 3
     * into a builder with total 7 leaves total at 7 and sets success to 3.
     */
    public final StatsBuilder mergeFrom(Config2 config2) {
        if (config2 == Config2.defaultInstance) {
            return this;
        }
        int version = config2.version;
        if (version != 0) {
            this.total = version;
            o();
        }
        int mode = config2.mode;
        if (mode != 0) {
            this.success = mode;
            o();
        }
        int limit = config2.limit;
        if (limit != 0) {
            this.failure = limit;
            o();
        }
        int interval = config2.interval;
        if (interval != 0) {
            this.retries = interval;
            o();
        }
        int threshold = config2.threshold;
        if (threshold != 0) {
            this.hits = threshold;
            o();
        }
        int timeout = config2.timeout;
        if (timeout != 0) {
            this.misses = timeout;
            o();
        }
        int maxSize = config2.maxSize;
        if (maxSize != 0) {
            this.latency = maxSize;
            o();
        }
        int batchSize = config2.batchSize;
        if (batchSize != 0) {
            this.peak = batchSize;
            o();
        }
        // Config2.retries fills window, not this builder's retries field.
        int configRetries = config2.retries;
        if (configRetries != 0) {
            this.window = configRetries;
            o();
        }
        // Config2's unknown fields (config2.c) go to the inherited c(...) last, and o() is called
        // even when no field changed.
        StatsBuilder merged = (StatsBuilder) c(config2.c);
        o();
        return this;
    }

    @Override
    public final FieldAccessorTable m() {
        return Descriptors.configAccessors.a(Config2.class, StatsBuilder.class);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast lets the throwable leave unchanged, and callers write throw rethrow(e)
        // only to satisfy the compiler.
        throw (T) thrown;
    }
}
