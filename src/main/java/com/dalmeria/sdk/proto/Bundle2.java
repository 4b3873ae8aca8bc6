/*
 * Holds a message with five optional sub-messages and converts it to and from a tagged binary
 * form. The reading constructor fills the fields from a CodedReader, and when a field appears
 * again it merges the new value into the one already held. a(CodedWriter) writes the non-null
 * fields in field-number order 1, 2, 3, 4, 10, then the unknown-field set, and b() computes the
 * matching size. b() and hashCode() store their results on the instance and never recompute a
 * stored value, so fields must not change once either has run.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.hash.FieldHash;

import java.io.IOException;

public final class Bundle2 extends com.dalmeria.sdk.proto2.GeneratedMessage {
    /**
     * Created before PARSER because static initializers run in source order; f() compares against
     * it by identity to hand back an empty builder instead of a copy.
     */
    public static final Bundle2 DEFAULT_INSTANCE = new Bundle2();
    public static final BundleParser PARSER = new BundleParser();
    /**
     * Starts at -1; d() stores 1 on its first call and returns true, and returns false only if 0
     * has been stored here by other code.
     */
    public byte memoizedIsInitialized = -1;
    public EventRecord details;
    public RecordMessage limits;
    public SixTextMessage settings;
    public Profile2 options;
    public Device2 info;

    public Bundle2() {
    }

    public Bundle2(ContainerBuilder builder) {
        super(builder);
    }

    /**
     * Reads tags until a zero tag, or an unrecognised tag that the unknown-field builder rejects.
     * Each sub-message tag is the field number shifted left by three, with wire type 2 in the low
     * bits: 10, 18, 26, 34 and 82 are fields 1, 2, 3, 4 and 10, as written by a(CodedWriter).
     */
    public Bundle2(com.dalmeria.sdk.proto2.CodedReader input, com.dalmeria.sdk.proto2.ExtensionRegistry extensionRegistry) {
        try {
            // Dereferences the registry so that a null registry fails with NullPointerException
            // before any input is read.
            extensionRegistry.getClass();
            com.dalmeria.sdk.proto2.UnknownFieldSetBuilder unknownFields = new com.dalmeria.sdk.proto2.UnknownFieldSetBuilder();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        // keeps the catch below reachable
                        if (false) {
                            throw (com.dalmeria.sdk.proto2.InvalidMessageException) null;
                        }
                        int tag = input.s();
                        if (tag != 0) {
                            if (tag == 10) {
                                HeaderBuilder subBuilder = null;
                                Device2 info = this.info;
                                // On the first tag 10 the parsed Device2 is kept as is. If info
                                // already holds an earlier value, the new one is passed to
                                // mergeFrom on a builder taken from the old value, and the built
                                // result replaces info.
                                if (info != null) {
                                    subBuilder = info.f();
                                }
                                Device2 parsed = this.info = (Device2) input.a(Device2.PARSER, extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(parsed);
                                    this.info = subBuilder.j();
                                }
                                continue;
                            }
                            // Tags 18, 26 and 34 repeat the tag-10 pattern for options, settings
                            // and limits.
                            if (tag == 18) {
                                ProfileBuilder2 subBuilder = null;
                                Profile2 options = this.options;
                                if (options != null) {
                                    subBuilder = options.f();
                                }
                                Profile2 parsed = this.options = (Profile2) input.a(Profile2.PARSER, extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(parsed);
                                    this.options = subBuilder.j();
                                }
                                continue;
                            }
                            if (tag == 26) {
                                SixTextMessageBuilder subBuilder = null;
                                SixTextMessage settings = this.settings;
                                if (settings != null) {
                                    subBuilder = settings.f();
                                }
                                SixTextMessage parsed = this.settings =
                                        (SixTextMessage) input.a(SixTextMessage.PARSER, extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(parsed);
                                    this.settings = subBuilder.j();
                                }
                                continue;
                            }
                            if (tag == 34) {
                                BodyBuilder subBuilder = null;
                                RecordMessage limits = this.limits;
                                if (limits != null) {
                                    subBuilder = limits.f();
                                }
                                RecordMessage parsed = this.limits =
                                        (RecordMessage) input.a(RecordMessage.PARSER, extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(parsed);
                                    this.limits = subBuilder.j();
                                }
                                continue;
                            }
                            // Tag 82 is field 10 (10 << 3 | 2). The merged EventRecord is built
                            // directly from the builder's action, timestamp and timeNanos rather
                            // than through j().
                            if (tag == 82) {
                                EventRecordBuilder subBuilder = null;
                                EventRecord details = this.details;
                                if (details != null) {
                                    subBuilder = details.f();
                                }
                                EventRecord parsed = this.details =
                                        (EventRecord) input.a(EventRecord.PARSER, extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(parsed);
                                    EventRecord built = new EventRecord(subBuilder);
                                    built.action = subBuilder.action;
                                    built.timestamp = subBuilder.timestamp;
                                    built.timeNanos = subBuilder.timeNanos;
                                    subBuilder.n();
                                    this.details = built;
                                }
                                continue;
                            }
                            // Any other tag goes to the unknown-field builder; a false result ends
                            // the loop just like a zero tag.
                            if (unknownFields.a(tag, input)) {
                                continue;
                            }
                        }
                        done = true;
                    } catch (com.dalmeria.sdk.proto2.InvalidMessageException e) {
                        // Attaches this partly filled message to the exception so callers can
                        // still reach the fields parsed before the error.
                        e.a = this;
                        throw e;
                    } catch (com.dalmeria.sdk.proto2.UninitializedMessageException e) {
                        // Converts the uninitialized case into InvalidMessageException, keeping
                        // its message text, so callers deal with only one parse exception type.
                        com.dalmeria.sdk.proto2.InvalidMessageException wrapped = new com.dalmeria.sdk.proto2.InvalidMessageException(e.getMessage());
                        wrapped.a = this;
                        throw wrapped;
                    } catch (IOException e) {
                        // The IOException is kept as the cause of the wrapping exception.
                        com.dalmeria.sdk.proto2.InvalidMessageException wrapped = new com.dalmeria.sdk.proto2.InvalidMessageException(e);
                        wrapped.a = this;
                        throw wrapped;
                    }
                } catch (Throwable e) {
                    // Stores the unknown fields collected so far even on failure, so the partial
                    // message attached above carries them.
                    this.c = unknownFields.c();
                    throw e;
                }
            }
            this.c = unknownFields.c();
        } catch (Throwable undeclared) {
            // The throwable is rethrown as the same object; the outer catch exists only because
            // the constructor declares no checked exceptions.
            throw rethrow(undeclared);
        }
    }

    @Override
    public final UnknownFieldSet a() {
        return c;
    }

    @Override
    public final void a(com.dalmeria.sdk.proto2.CodedWriter output) throws com.dalmeria.sdk.proto2.ProtoWriteException {
        // Fields are written in ascending field-number order and null fields write nothing. This
        // keeps the output in step with b(), which skips the same fields.
        Device2 info = this.info;
        if (info != null) {
            output.b(1, info);
        }
        Profile2 options = this.options;
        if (options != null) {
            output.b(2, options);
        }
        SixTextMessage settings = this.settings;
        if (settings != null) {
            output.b(3, settings);
        }
        RecordMessage limits = this.limits;
        if (limits != null) {
            output.b(4, limits);
        }
        EventRecord details = this.details;
        if (details != null) {
            output.b(10, details);
        }
        c.a(output);
    }

    @Override
    public final int b() {
        // -1 marks a size not yet computed; any other value is returned without walking the
        // fields.
        int size = this.b;
        if (size != -1) {
            return size;
        }

        size = 0;
        Device2 info = this.info;
        if (info != null) {
            size += com.dalmeria.sdk.proto2.CodedWriter.a(1, info);
        }
        Profile2 options = this.options;
        if (options != null) {
            size += com.dalmeria.sdk.proto2.CodedWriter.a(2, options);
        }
        SixTextMessage settings = this.settings;
        if (settings != null) {
            size += com.dalmeria.sdk.proto2.CodedWriter.a(3, settings);
        }
        RecordMessage limits = this.limits;
        if (limits != null) {
            size += com.dalmeria.sdk.proto2.CodedWriter.a(4, limits);
        }
        EventRecord details = this.details;
        if (details != null) {
            size += com.dalmeria.sdk.proto2.CodedWriter.a(10, details);
        }
        // The stored total includes the unknown-field set's size, so later calls return it
        // directly.
        return this.b = c.b() + size;
    }

    @Override
    public final boolean d() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final com.dalmeria.sdk.proto2.c_2 e() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Objects of other types are handed to the superclass equality.
        if (!(obj instanceof Bundle2)) {
            return super.equals(obj);
        }
        Bundle2 other = (Bundle2) obj;

        Device2 info = this.info;
        Device2 otherInfo = other.info;
        // A field set on one side but null on the other makes the messages unequal before any
        // value comparison.
        if ((info != null) != (otherInfo != null)) return false;
        if (info != null && !info.equals(otherInfo == null ? Device2.DEFAULT_INSTANCE : otherInfo)) return false;
        Profile2 options = this.options;
        Profile2 otherOptions = other.options;
        if ((options != null) != (otherOptions != null)) return false;
        if (options != null
                && !options.equals(otherOptions == null ? Profile2.defaultInstance : otherOptions)) return false;
        SixTextMessage settings = this.settings;
        SixTextMessage otherSettings = other.settings;
        if ((settings != null) != (otherSettings != null)) return false;
        if (settings != null
                && !settings.equals(otherSettings == null ? SixTextMessage.DEFAULT_INSTANCE : otherSettings)) return false;
        RecordMessage limits = this.limits;
        RecordMessage otherLimits = other.limits;
        if ((limits != null) != (otherLimits != null)) return false;
        if (limits != null
                && !limits.equals(otherLimits == null ? RecordMessage.defaultInstance : otherLimits)) return false;
        EventRecord details = this.details;
        EventRecord otherDetails = other.details;
        if ((details != null) != (otherDetails != null)) return false;
        if (details != null
                && !details.equals(otherDetails == null ? EventRecord.defaultInstance : otherDetails)) return false;
        // The unknown-field sets must also match; two messages with equal known fields but
        // different unknown fields are unequal.
        if (!c.equals(other.c)) return false;
        return true;
    }

    @Override
    public final com.dalmeria.sdk.proto2.b2_2 f() {
        // The default instance yields an empty ContainerBuilder; any other instance yields a
        // builder already merged with this message.
        return this == DEFAULT_INSTANCE
                ? new ContainerBuilder() : new ContainerBuilder().mergeFrom(this);
    }

    @Override
    public final int hashCode() {
        // 0 means not yet computed, so a hash that really comes out as 0 is recomputed on every
        // call.
        int hash = this.a;
        if (hash != 0) return hash;
        // Starts from the descriptor's hash plus 779. Each non-null field then passes the running
        // hash, 37, its field number and 53 to FieldHash.mix and adds its own hash.
        hash = Descriptors.bundleDescriptor.hashCode() + 779;
        Device2 info = this.info;
        if (info != null) {
            hash = FieldHash.mix(hash, 37, 1, 53) + info.hashCode();
        }
        Profile2 options = this.options;
        if (options != null) {
            hash = FieldHash.mix(hash, 37, 2, 53) + options.hashCode();
        }
        SixTextMessage settings = this.settings;
        if (settings != null) {
            hash = FieldHash.mix(hash, 37, 3, 53) + settings.hashCode();
        }
        RecordMessage limits = this.limits;
        if (limits != null) {
            hash = FieldHash.mix(hash, 37, 4, 53) + limits.hashCode();
        }
        EventRecord details = this.details;
        // The details field is folded in the same way only when present; the running hash is then
        // multiplied by 29 before the unknown-field hash is added.
        int mixed = (details != null ? FieldHash.mix(hash, 37, 10, 53) + details.hashCode() : hash) * 29;
        return this.a = c.hashCode() + mixed;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 i() {
        DEFAULT_INSTANCE.getClass();
        // Always returns an empty builder; unlike f(), it never copies this message's fields.
        return new ContainerBuilder();
    }

    @Override
    public final com.dalmeria.sdk.proto2.FieldAccessorTable l() {
        // Looks up the reflective field accessors, keyed by the message class and its builder
        // class.
        return Descriptors.bundleFieldAccessorTable.a(
                        Bundle2.class, ContainerBuilder.class);
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable leaves unchanged. The
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
