/*
 * Holds up to five nested messages, fields 1 to 4 and 10, each null when absent, and parses,
 * serialises, sizes, compares and hashes them. The parsing constructor reads tags straight into
 * this object and keeps unrecognised ones in c. a(CodedWriter), b(), equals and hashCode all
 * handle c after the known fields. b() and hashCode() cache their results in the inherited fields
 * b and a, and d() caches its answer in memoizedIsInitialized. Builders come from f() and i(), and
 * DEFAULT_INSTANCE is the shared empty message returned by e().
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

public final class Envelope extends GeneratedMessage {
    /**
     * Field 1, read from tag 10 and written as output.b(1, header). Every method tests it for null
     * before use.
     */
    public Device2 header;

    /**
     * Field 2, read from tag 18.
     */
    public Profile2 trailer;

    /**
     * Field 3, read from tag 26.
     */
    public SixTextMessage footer;

    /**
     * Field 4, read from tag 34.
     */
    public RecordMessage body;

    /**
     * Field 10, read from tag 82, since 82 is 10 shifted left three bits plus wire type 2.
     */
    public ReportEvent extra;

    /**
     * -1 means not yet checked, 1 initialised and 0 not initialised. d() only ever stores 1.
     */
    public byte memoizedIsInitialized = -1;

    /**
     * Leaves all five fields null. DEFAULT_INSTANCE is built this way.
     */
    public Envelope() {
    }

    public Envelope(ExtendedSettingsBuilder builder) {
        super(builder);
    }

    /**
     * Parses into this instance itself, so a failure hands the caller this partly filled message
     * through the exception's field a.
     */
    public Envelope(CodedReader input, ExtensionRegistry extensionRegistry) {
        try {
            if (extensionRegistry == null) throw new NullPointerException();
            UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
            boolean done = false;

            try {
                while (!done) {
                    try {
                        int tag = input.s();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10: {
                                // On the first occurrence of field 1, the read message is stored
                                // as is. When it occurs again, the earlier header's builder from
                                // f() takes the new message through mergeFrom and j() builds the
                                // value kept. Fields 2, 3, 4 and 10 below follow the same pattern
                                // with their own builder types.
                                HeaderBuilder subBuilder = null;
                                if (header != null) {
                                    subBuilder = header.f();
                                }
                                header = (Device2) input.a(
                                        Device2.PARSER,
                                        extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(header);
                                    header = subBuilder.j();
                                }

                                break;
                            }
                            case 18: {
                                ProfileBuilder2 subBuilder2 = null;
                                if (trailer != null) {
                                    subBuilder2 = trailer.f();
                                }
                                trailer = (Profile2) input.a(
                                        Profile2.PARSER,
                                        extensionRegistry);
                                if (subBuilder2 != null) {
                                    subBuilder2.mergeFrom(trailer);
                                    trailer = subBuilder2.j();
                                }

                                break;
                            }
                            case 26: {
                                SixTextMessageBuilder subBuilder3 = null;
                                if (footer != null) {
                                    subBuilder3 = footer.f();
                                }
                                footer = (SixTextMessage) input.a(
                                        SixTextMessage.PARSER,
                                        extensionRegistry);
                                if (subBuilder3 != null) {
                                    subBuilder3.mergeFrom(footer);
                                    footer = subBuilder3.j();
                                }

                                break;
                            }
                            case 34: {
                                BodyBuilder subBuilder4 = null;
                                if (body != null) {
                                    subBuilder4 = body.f();
                                }
                                body = (RecordMessage) input.a(
                                        RecordMessage.PARSER,
                                        extensionRegistry);
                                if (subBuilder4 != null) {
                                    subBuilder4.mergeFrom(body);
                                    body = subBuilder4.j();
                                }

                                break;
                            }
                            case 82: {
                                BidResponseBuilder subBuilder5 = null;
                                if (extra != null) {
                                    subBuilder5 = extra.f();
                                }
                                extra = (ReportEvent) input.a(
                                        ReportEvent.PARSER,
                                        extensionRegistry);
                                if (subBuilder5 != null) {
                                    subBuilder5.mergeFrom(extra);
                                    extra = subBuilder5.j();
                                }

                                break;
                            }
                            // Unrecognised tags are kept in unknownFields so they are written out
                            // again by a(CodedWriter). A false result ends the loop the same way tag 0
                            // does.
                            default: {
                                if (!unknownFields.a(tag, input)) {
                                    done = true;
                                }

                                break;
                            }
                        }
                    }
                    catch (InvalidMessageException e) {
                        // Every failure leaves as an InvalidMessageException holding the partly built message in its
                        // field a. UninitializedMessageException and IOException are wrapped, so callers only have to handle
                        // InvalidMessageException.
                        e.a = this;
                        throw e;
                    }
                    catch (UninitializedMessageException e) {
                        InvalidMessageException exception = new InvalidMessageException(e.getMessage());
                        exception.a = this;
                        throw exception;
                    }
                    catch (IOException e) {
                        InvalidMessageException exception = new InvalidMessageException(e);
                        exception.a = this;
                        throw exception;
                    }
                }
            }
            finally {
                // Runs on success and failure alike, so the partial message attached to an
                // exception also has its unknown fields set.
                this.c = unknownFields.c();
            }
        }
        catch (Throwable undeclared) {
            // Rethrows every Throwable unchanged, including the NullPointerException for a null
            // registry, without declaring checked exceptions.
            throw rethrow(undeclared);
        }
    }

    @Override
    public final FieldAccessorTable l() {
        // Binds the shared envelope accessor table to this class and its builder class.
        return Descriptors.envelopeAccessorTable
                .a(Envelope.class, ExtendedSettingsBuilder.class);
    }

    @Override
    public final UnknownFieldSet a() {
        return this.c;
    }

    @Override
    public final b2_2 f() {
        // DEFAULT_INSTANCE gets an empty builder. Any other instance seeds a new builder through
        // mergeFrom(this).
        return this == DEFAULT_INSTANCE
                ? new ExtendedSettingsBuilder() : new ExtendedSettingsBuilder().mergeFrom(this);
    }

    @Override
    public final a_2 i() {
        // Always an empty builder, whatever this instance holds.
        return new ExtendedSettingsBuilder();
    }

    public static final Envelope DEFAULT_INSTANCE;

    static {
        // Built with the no-argument constructor, so all five fields are null.
        DEFAULT_INSTANCE = new Envelope();
    }

    public static final ConfigParser2 PARSER = new ConfigParser2();

    @Override
    public final c_2 e() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final boolean d() {
        // No field is checked here, so the first call stores 1 and every later call returns the
        // cached true.
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final void a(CodedWriter output)
            throws ProtoWriteException {
        // Fields are written in ascending number, 1 to 4 and then 10, followed by the unknown
        // fields. Each uses the same number under which b() sizes it.
        if (header != null) {
            output.b(1, header);
        }
        if (trailer != null) {
            output.b(2, trailer);
        }
        if (footer != null) {
            output.b(3, footer);
        }
        if (body != null) {
            output.b(4, body);
        }
        if (extra != null) {
            output.b(10, extra);
        }
        c.a(output);
    }

    @Override
    public final int b() {
        // -1 in the inherited field b means not yet computed. Once stored, the size is returned
        // without recomputing, so it reflects the fields as they were at the first call.
        int size = b;
        if (size != -1) {
            return size;
        }

        size = 0;
        // Each present field adds CodedWriter.a for its number. These numbers must match the ones
        // a(CodedWriter) writes, or the computed size and the written bytes differ.
        if (header != null) {
            size += CodedWriter
                    .a(1, header);
        }
        if (trailer != null) {
            size += CodedWriter
                    .a(2, trailer);
        }
        if (footer != null) {
            size += CodedWriter
                    .a(3, footer);
        }
        if (body != null) {
            size += CodedWriter
                    .a(4, body);
        }
        if (extra != null) {
            size += CodedWriter
                    .a(10, extra);
        }
        size += c.b();
        b = size;
        return size;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        // Any object that is not an Envelope falls back to the superclass comparison.
        if (!(obj instanceof Envelope)) {
            return super.equals(obj);
        }
        Envelope other = (Envelope) obj;

        boolean result = true;
        // Presence must match first. Because && short-circuits, equals on a nested message is
        // reached only when both sides hold that field.
        result = result && ((header != null) == (other.header != null));
        if (header != null) {
            result = result && header
                                     .equals(other.header == null ? Device2.DEFAULT_INSTANCE : other.header);
        }
        result = result && ((trailer != null) == (other.trailer != null));
        if (trailer != null) {
            result = result && trailer
                                     .equals(other.trailer == null ? Profile2.DEFAULT_INSTANCE : other.trailer);
        }
        result = result && ((footer != null) == (other.footer != null));
        if (footer != null) {
            result = result && footer
                                     .equals(other.footer == null ? SixTextMessage.DEFAULT_INSTANCE : other.footer);
        }
        result = result && ((body != null) == (other.body != null));
        if (body != null) {
            result = result && body
                                   .equals(other.body == null ? RecordMessage.DEFAULT_INSTANCE : other.body);
        }
        result = result && ((extra != null) == (other.extra != null));
        if (extra != null) {
            result = result && extra
                                    .equals(other.extra == null ? ReportEvent.DEFAULT_INSTANCE : other.extra);
        }
        // Unknown fields take part, so two envelopes that differ only in unrecognised data are
        // unequal.
        result = result && c.equals(other.c);
        return result;
    }

    @Override
    public final int hashCode() {
        // 0 in the inherited field a means not cached, so a hash that comes out as 0 is recomputed
        // on every call.
        if (a != 0) {
            return a;
        }
        // 779 == 19 * 41
        int hash = Descriptors.envelopeDescriptor.hashCode() + 779;
        // Only present fields contribute. Each one is first passed through FieldHash.mix with its
        // own field number, and then the nested message's hash is added.
        if (header != null) {
            hash = FieldHash.mix(hash, 37, 1, 53) + header.hashCode();
        }
        if (trailer != null) {
            hash = FieldHash.mix(hash, 37, 2, 53) + trailer.hashCode();
        }
        if (footer != null) {
            hash = FieldHash.mix(hash, 37, 3, 53) + footer.hashCode();
        }
        if (body != null) {
            hash = FieldHash.mix(hash, 37, 4, 53) + body.hashCode();
        }
        if (extra != null) {
            hash = FieldHash.mix(hash, 37, 10, 53) + extra.hashCode();
        }
        // Unknown fields are folded in last, after scaling by 29.
        hash = (29 * hash) + c.hashCode();
        a = hash;
        return hash;
    }

    /**
     * Throws the given Throwable unchanged through an unchecked cast to the erased T. It never
     * returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }

}
