/*
 * Holds four optional sub-messages, device, app, network and location, as fields 1 to 4, and
 * builds itself straight from a CodedReader in its parsing constructor. a(CodedWriter) writes only
 * the non-null ones plus the retained unknown fields, and b() computes and caches the matching
 * byte count in b. equals compares presence, then content, then unknown fields; hashCode folds the
 * same data and caches the result in a. A shared default instance and an EventParser are created
 * at class initialization, and f() and i() hand out SettingsBuilder instances for edits.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UninitializedMessageException;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.GeneratedMessage;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.a_2;
import com.dalmeria.sdk.proto2.b2_2;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ProtoWriteException;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.hash.FieldHash;

import java.io.IOException;

public final class AdContext extends GeneratedMessage {
    /**
     * Shared empty instance; e() returns it, and f() gives it a fresh builder instead of copying
     * it.
     */
    public static final AdContext defaultInstance;
    public static final EventParser parser;
    public RecordMessage location;
    public SixTextMessage network;
    public Profile2 app;
    public Device2 device;
    /**
     * -1 means not yet checked; d() turns it into 1 on the first call.
     */
    public byte memoizedIsInitialized = -1;

    public AdContext() {
    }

    public AdContext(SettingsBuilder builder) {
        super(builder);
    }

    /**
     * Parses the wire form directly into this object. Tags 10, 18, 26 and 34 are fields 1 to 4
     * with the length-delimited wire type (for example 34 = 4 × 8 + 2), matching the field numbers
     * a(CodedWriter) writes.
     */
    public AdContext(CodedReader input, ExtensionRegistry extensionRegistry) throws InvalidMessageException {
        // getClass here throws NullPointerException when the registry is null, before any tag is
        // read.
        extensionRegistry.getClass();
        UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
        boolean done = false;

        try {
            while(!done) {
                int tag = input.s();
                switch(tag) {
                    case 0:
                        done = true;
                        break;

                    case 10:
                        // When device is already set, subBuilder2 starts from the earlier value's
                        // f(), the newly read message is merged into it, and its j() result
                        // replaces the field, so a repeated field 1 is combined rather than
                        // overwritten; the other three cases follow the same steps.
                        HeaderBuilder subBuilder2 = null;
                        if(this.device != null) {
                            subBuilder2 = this.device.f();
                        }

                        this.device = (Device2) input.a(Device2.PARSER, extensionRegistry);
                        if(subBuilder2 != null) {
                            subBuilder2.mergeFrom(this.device);
                            this.device = subBuilder2.j();
                        }
                        break;

                    case 18:
                        ProfileBuilder2 subBuilder1 = null;
                        if(this.app != null) {
                            subBuilder1 = this.app.f();
                        }

                        this.app = (Profile2) input.a(Profile2.parser, extensionRegistry);
                        if(subBuilder1 != null) {
                            subBuilder1.mergeFrom(this.app);
                            this.app = subBuilder1.j();
                        }
                        break;

                    case 26:
                        SixTextMessageBuilder subBuilder3 = null;
                        if(this.network != null) {
                            subBuilder3 = this.network.f();
                        }

                        this.network = (SixTextMessage) input.a(SixTextMessage.PARSER, extensionRegistry);
                        if(subBuilder3 != null) {
                            subBuilder3.mergeFrom(this.network);
                            this.network = subBuilder3.j();
                        }
                        break;

                    case 34:
                        BodyBuilder subBuilder = null;
                        if(this.location != null) {
                            subBuilder = this.location.f();
                        }

                        this.location = (RecordMessage) input.a(RecordMessage.parser, extensionRegistry);
                        if(subBuilder != null) {
                            subBuilder.mergeFrom(this.location);
                            this.location = subBuilder.j();
                        }
                        break;

                    default:
                        // Unknown fields are kept; a false result ends the message.
                        if(!unknownFields.a(tag, input)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch(InvalidMessageException e) {
            // Every failure is rethrown as InvalidMessageException, with this partly parsed message stored in its
            // field a.
            e.a = this;
            throw e;
        } catch(UninitializedMessageException e) {
            // UninitializedMessageException passes on only its message text, while an IOException is kept as the cause.
            InvalidMessageException error = new InvalidMessageException(e.getMessage());
            error.a = this;
            throw error;
        } catch(IOException e) {
            InvalidMessageException error = new InvalidMessageException(e);
            error.a = this;
            throw error;
        } finally {
            // Runs whether the loop ends normally or by exception, so the partial message stored
            // in a thrown exception already carries the unknown fields seen so far.
            this.c = unknownFields.c();
        }
    }

    @Override
    public final UnknownFieldSet a() {
        return this.c;
    }

    @Override
    public final boolean d() {
        // No field is required, so the first call records 1 and every later call returns true from
        // the cache.
        byte isInitialized = this.memoizedIsInitialized;
        if(isInitialized == 1) {
            return true;
        } else if(isInitialized == 0) {
            return false;
        } else {
            this.memoizedIsInitialized = 1;
            return true;
        }
    }

    @Override
    public final void a(CodedWriter output) throws ProtoWriteException {
        // Present sub-messages are written in field-number order 1 to 4, absent ones are skipped,
        // and the retained unknown fields come last.
        if(this.device != null) {
            output.b(1, this.device);
        }

        if(this.app != null) {
            output.b(2, this.app);
        }

        if(this.network != null) {
            output.b(3, this.network);
        }

        if(this.location != null) {
            output.b(4, this.location);
        }

        this.c.a(output);
    }

    @Override
    public final int b() {
        // The size is cached in b with -1 as not computed. It must count exactly what
        // a(CodedWriter) writes, under the same null checks and field numbers, or the declared
        // size and the written bytes disagree.
        int size = this.b;
        if(size != -1) {
            return size;
        } else {
            size = 0;
            if(this.device != null) {
                size += CodedWriter.a(1, this.device);
            }

            if(this.app != null) {
                size += CodedWriter.a(2, this.app);
            }

            if(this.network != null) {
                size += CodedWriter.a(3, this.network);
            }

            if(this.location != null) {
                size += CodedWriter.a(4, this.location);
            }

            size += this.c.b();
            this.b = size;
            return size;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if(obj == this) {
            return true;
        } else if(!(obj instanceof AdContext)) {
            // Anything that is not an AdContext is left to the superclass comparison.
            return super.equals(obj);
        } else {
            AdContext other = (AdContext) obj;
            // Presence is compared before content, so a set sub-message never equals an absent
            // one.
            if((this.device != null) != (other.device != null)) {
                return false;
            } else if(this.device != null && !this.device.equals(other.device == null ? Device2.DEFAULT_INSTANCE : other.device)) {
                return false;
            } else if((this.app != null) != (other.app != null)) {
                return false;
            } else if(this.app != null && !this.app.equals(other.app == null ? Profile2.defaultInstance : other.app)) {
                return false;
            } else if((this.network != null) != (other.network != null)) {
                return false;
            } else if(this.network != null && !this.network.equals(other.network == null ? SixTextMessage.DEFAULT_INSTANCE : other.network)) {
                return false;
            } else if((this.location != null) != (other.location != null)) {
                return false;
            } else if(this.location != null && !this.location.equals(other.location == null ? RecordMessage.defaultInstance : other.location)) {
                return false;
            } else {
                // Unknown fields take part, so two messages with the same known fields but
                // different leftover wire data are unequal.
                return this.c.equals(other.c);
            }
        }
    }

    @Override
    public final int hashCode() {
        // The hash is cached in a with 0 as not computed, so a hash that works out to exactly 0 is
        // recomputed on each call.
        int hash = this.a;
        if(hash != 0) {
            return hash;
        } else {
            // Seeded from the descriptor's hash. Each present sub-message goes through
            // FieldHash.mix with its field number before its own hash is added, and the unknown
            // fields close the result as 29 * hash plus their hash.
            hash = 779 + Descriptors.AD_CONTEXT_DESCRIPTOR.hashCode();
            if(this.device != null) {
                hash = FieldHash.mix(hash, 37, 1, 53) + this.device.hashCode();
            }

            if(this.app != null) {
                hash = FieldHash.mix(hash, 37, 2, 53) + this.app.hashCode();
            }

            if(this.network != null) {
                hash = FieldHash.mix(hash, 37, 3, 53) + this.network.hashCode();
            }

            if(this.location != null) {
                hash = FieldHash.mix(hash, 37, 4, 53) + this.location.hashCode();
            }

            hash = 29 * hash + this.c.hashCode();
            this.a = hash;
            return hash;
        }
    }

    @Override
    public final FieldAccessorTable l() {
        // The accessor table is asked for AdContext paired with SettingsBuilder as its builder
        // type.
        return Descriptors.AD_CONTEXT_FIELD_TABLE.a(AdContext.class, SettingsBuilder.class);
    }

    @Override
    public final b2_2 f() {
        // The default instance gets an empty builder; any other message gets a builder merged from
        // itself.
        return this == defaultInstance?new SettingsBuilder():(new SettingsBuilder()).mergeFrom(this);
    }

    @Override
    public final a_2 i() {
        // Always a new empty builder, never a copy of this message.
        return new SettingsBuilder();
    }

    @Override
    public final c_2 e() {
        return defaultInstance;
    }

    static {
        // Creates the default instance and the parser when the class initializes.
        defaultInstance = new AdContext();
        parser = new EventParser();
    }

    /**
     * Static initializers run in textual order, so this alias sees the value set in the static
     * block above; moving it above that block would leave it null.
     */
    public static final AdContext DEFAULT_INSTANCE = defaultInstance;
}
