/*
 * Builds ConfigFetchJob messages, holding the same six values, mode, timeout, label, retries,
 * limit and flags, as plain mutable fields. Values come from another ConfigFetchJob through the
 * typed mergeFrom, which copies only nonzero ints and a nonempty label, or from a CodedReader,
 * whose input is parsed with the shared parser and merged the same way. buildPartial copies the
 * six fields into a new ConfigFetchJob, and build and buildMessage add an isInitialized check on
 * top of it.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.DefaultTextProvider;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.FieldDescriptor;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageDescriptor;
import com.dalmeria.sdk.proto2.UnknownFieldSet;

public final class LoadVastJob extends GeneratedBuilder {
    public int mode;
    public int timeout;
    /**
     * Starts empty, so a builder that never receives a label builds a message whose label writeTo
     * skips.
     */
    public String label = "";
    public int retries;
    public int limit;
    public int flags;

    public LoadVastJob() {
        super(null);
        // Reading the default instance makes sure the message class is initialized.
        ConfigFetchJob defaultInstance = ConfigFetchJob.defaultInstance;
    }

    @Override
    public final GeneratedBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
        // Merges into the current set; setUnknownFields and setUnknownFieldsInternal replace it
        // outright.
        return (LoadVastJob) mergeUnknownFieldSet(unknownFields);
    }

    @Override
    public final GeneratedBuilder setUnknownFields(UnknownFieldSet unknownFields) {
        this.unknownFields = unknownFields;
        this.onChanged();
        return this;
    }

    @Override
    public final GeneratedBuilder setUnknownFieldsInternal(UnknownFieldSet unknownFields) {
        this.unknownFields = unknownFields;
        this.onChanged();
        return this;
    }

    @Override
    public final GeneratedBuilder mergeFrom(BaseResponse message) {
        // Typed merge for ConfigFetchJob; other message types use the generic base-class merge.
        if (message instanceof ConfigFetchJob) {
            return this.mergeFrom((ConfigFetchJob) message);
        } else {
            super.mergeFrom(message);
            return this;
        }
    }

    @Override
    public final GeneratedBuilder mergeFromMessage(BaseResponse message) {
        if (message instanceof ConfigFetchJob) {
            return this.mergeFrom((ConfigFetchJob) message);
        } else {
            super.mergeFrom(message);
            return this;
        }
    }

    @Override
    public final LoadVastJob mergeFrom(CodedReader input, ExtensionRegistry registry) {
        try {
            ConfigFetchJob unfinished = null;
            try {
                // A partial parse still yields a message, which is merged in one step.
                ConfigFetchJob parsed = (ConfigFetchJob) ConfigFetchJob.parser.parsePartialFrom(input, registry);
                this.mergeFrom(parsed);
            } catch (InvalidMessageException protocolException) {
                // If parsing fails midway the partial message is kept and merged in the finally
                // block, so fields read before the error stay in this builder while the underlying
                // I/O exception propagates.
                unfinished = (ConfigFetchJob) protocolException.unfinishedMessage;
                throw protocolException.unwrapIOException();
            } finally {
                if (unfinished != null) {
                    this.mergeFrom(unfinished);
                }
            }
            return this;
        } catch (Throwable thrown) {
            // Rethrows whatever was caught unchanged, including checked exceptions this override
            // does not declare.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final MessageDescriptor getDescriptorForType() {
        return Descriptors.settingsDescriptor;
    }

    @Override
    public final FieldAccessorTable internalGetFieldAccessorTable() {
        // Same table as ConfigFetchJob.internalGetFieldAccessorTable, initialized on first use.
        return Descriptors.settingsTable.ensureFieldAccessorsInitialized(ConfigFetchJob.class, LoadVastJob.class);
    }

    @Override
    public final boolean isInitialized() {
        return true;
    }

    @Override
    public final GeneratedBuilder setField(FieldDescriptor field, Object value) {
        // Reflective writes go through the accessor for the given descriptor rather than the typed
        // fields.
        FieldAccessorTable.fieldAccessor(
                Descriptors.settingsTable.ensureFieldAccessorsInitialized(ConfigFetchJob.class, LoadVastJob.class),
                field).set(this, value);
        return this;
    }

    @Override
    public final GeneratedBuilder addRepeatedField(FieldDescriptor field, Object value) {
        FieldAccessorTable.fieldAccessor(
                Descriptors.settingsTable.ensureFieldAccessorsInitialized(ConfigFetchJob.class, LoadVastJob.class),
                field).addRepeated(this, value);
        return this;
    }

    @Override
    public final BaseResponse build() {
        // Builds first, then rejects a result whose isInitialized is false; ConfigFetchJob caches
        // that answer in its initialized byte.
        ConfigFetchJob result = this.buildPartial();
        if (!result.isInitialized()) {
            throw GeneratedBuilder.newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public final ConfigFetchJob buildPartial() {
        // Creates the message through the builder constructor, then copies all six fields, zero
        // and empty values included, so the message matches the builder exactly.
        ConfigFetchJob configFetchJob = new ConfigFetchJob(this);
        configFetchJob.mode = this.mode;
        configFetchJob.timeout = this.timeout;
        configFetchJob.label = this.label;
        configFetchJob.retries = this.retries;
        configFetchJob.limit = this.limit;
        configFetchJob.flags = this.flags;
        this.onBuilt();
        return configFetchJob;
    }

    public final LoadVastJob mergeFrom(ConfigFetchJob other) {
        // Merging the default instance changes nothing and skips even the unknown-field merge.
        if (other == ConfigFetchJob.defaultInstance) {
            return this;
        }
        int mode = other.mode;
        // Zero means unset here: merging timeout 0 over a builder timeout of 3000 keeps 3000,
        // while merging 5000 replaces it; the other ints follow the same rule.
        if (mode != 0) {
            this.mode = mode;
            this.onChanged();
        }
        int timeout = other.timeout;
        if (timeout != 0) {
            this.timeout = timeout;
            this.onChanged();
        }

        // The label may still hold its raw encoded form; convert and cache it as text.
        String label = other.label;
        if (label == null) {
            label = ((DefaultTextProvider) (Object) label).toStringUtf8();
            other.label = label;
        }
        // An empty label leaves the builder's label unchanged; a nonempty one replaces it.
        if (!label.isEmpty()) {
            this.label = other.label;
            this.onChanged();
        }
        int retries = other.retries;
        if (retries != 0) {
            this.retries = retries;
            this.onChanged();
        }
        int limit = other.limit;
        if (limit != 0) {
            this.limit = limit;
            this.onChanged();
        }
        int flags = other.flags;
        if (flags != 0) {
            this.flags = flags;
            this.onChanged();
        }
        // Unknown fields are merged, not replaced, and onChanged runs even when no field above
        // changed.
        this.mergeUnknownFieldSet(other.unknownFields);
        this.onChanged();
        return this;
    }

    @Override
    public final BaseResponse getDefaultInstanceForType() {
        return ConfigFetchJob.defaultInstance;
    }

    @Override
    public final BaseResponse buildMessage() {
        // Identical to build.
        ConfigFetchJob result = this.buildPartial();
        if (!result.isInitialized()) {
            throw GeneratedBuilder.newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public final Object clone() {
        return (LoadVastJob) this.cloneBuilder();
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
