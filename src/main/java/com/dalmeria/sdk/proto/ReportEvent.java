/*
 * Defines the ReportEvent message: an int action, a long timeMillis and twenty-five optional
 * nested messages, each tied to a fixed field number. The stream constructor reads tagged fields
 * until a zero tag, or until the unknown-field builder's a returns false. A nested field that
 * repeats is merged into the value already held, and tags no case matches are kept in c. Writing
 * through a(CodedWriter) and sizing through b() visit the same fields in the same ascending order
 * and skip the same unset values, so the two must change together. equals and hashCode cover every
 * field plus c, and f() and i() turn instances into BidResponseBuilder objects.
 */
package com.dalmeria.sdk.proto;


import com.dalmeria.sdk.proto2.UninitializedMessageException;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.GeneratedMessage;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.a_2;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.CodedWriterImpl;
import com.dalmeria.sdk.proto2.ProtoWriteException;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.hash.FieldHash;

import java.io.IOException;
import java.nio.charset.Charset;

public final class ReportEvent extends GeneratedMessage {
    /**
     * Built with the no-argument constructor, so action is 0, timeMillis is 0 and every message
     * field is null. e() returns it, and f() checks identity against it to hand out an empty
     * builder instead of filling one from a message.
     */
    public static final ReportEvent DEFAULT_INSTANCE = new ReportEvent();
    /**
     * Created once when the class loads, like DEFAULT_INSTANCE, and shared by every caller.
     */
    public static final AdResponseParser PARSER = new AdResponseParser();

    /**
     * Each call returns a new builder; nothing is shared with DEFAULT_INSTANCE or with builders
     * from earlier calls.
     */
    public static BidResponseBuilder newBuilder() {
        return new BidResponseBuilder();
    }
    /**
     * Cache for d(): -1 means not yet checked, 1 means true and 0 means false. d() only ever
     * stores 1, so a 0 can come only from code that writes this public field directly.
     */
    public byte memoizedIsInitialized = -1;
    /**
     * Field 1, kept as a raw int. The stream constructor stores whatever number arrives without
     * checking it against EventType. Writing and sizing skip it when it equals
     * EventType.REPORT_ACTION_UN.a().
     */
    public int action;
    /**
     * This and the other message fields use null for absent, and writing, sizing, equals and
     * hashCode all test for null first. Field numbers: header 2, context 10, timing 11, page 12,
     * event 13, error 14, config 15, account 16, device 17, os 18, carrier 19, locale 20,
     * permission 21, app 22, sensor 23, location 24, cpu 25, memory 26, storage 27, screen 28,
     * battery 29, session 30, network 31, detail 32, extra 33.
     */
    public Payload header;
    /**
     * Field 6. It is written and sized only when non-zero, but hashCode folds it in even when it
     * is zero.
     */
    public long timeMillis;
    public SizeHint context;
    public Record timing;
    public Settings2 page;
    public RecordInfo event;
    public Record2 error;
    public AdResponseEvent config;
    public Identity account;
    public Segment device;
    public ImpressionEvent os;
    public ImpressionEvent carrier;
    public StringRecord locale;
    public CreativeInfo permission;
    public Profile app;
    public StringRecord sensor;
    public Heartbeat location;
    public Record3 cpu;
    public RecordInfo2 memory;
    public AppStoreEvent storage;
    public Vector3 screen;
    public IdTextMessage battery;
    public DeviceInfo session;
    public Item2 network;
    public ActionEvent detail;
    public AuctionEvent extra;

    /**
     * Sets action to 0, the same as its Java default. The stream constructor runs this first, so
     * every parse starts from this state.
     */
    public ReportEvent() {
        this.action = 0;
    }

    /**
     * Only the superclass receives the builder; this class copies no field from it. action,
     * timeMillis and every message field stay at 0 or null until the caller assigns them, the same
     * pattern the stream constructor uses when it builds merged SizeHint and Segment values.
     */
    public ReportEvent(BidResponseBuilder builder) {
        super(builder);

    }

    /**
     * For a parsed message, returns the set filled from tags that reached the default case; it is
     * assigned in the stream constructor's finally block.
     */
    @Override
    public final UnknownFieldSet a() {
        return this.c;
    }

    /**
     * Parses a message from input. Scalar fields keep the last value seen. A message field that
     * appears twice is merged instead: the held value is turned into a builder, the newly read
     * value is merged into it, and the built result is stored. For example, two tag-18 entries end
     * with a header built from a builder that started as the first and had the second merged in.
     */
    public ReportEvent(CodedReader input, ExtensionRegistry extensionRegistry) throws InvalidMessageException {
        this();
        if (extensionRegistry == null) {
            // The throw is outside the try, so it is not wrapped in InvalidMessageException, no
            // partial message is attached, and the finally block does not run.
            throw new NullPointerException();
        } else {
            // Receives, together with the reader, each tag that reaches the default case.
            UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
            boolean done = false;

            try {
                // The loop stops on tag 0 or when the unknown-field builder declines a tag; an
                // exception from the reader leaves through the catch blocks below.
                while(!done) {
                    int tag;
                    // The builder variables are declared inside the loop, so each iteration starts
                    // with them null, and a builder made for one tag is never merged into a value
                    // read for a later tag. Some cases share a variable (subBuilder11 for os and
                    // carrier, subBuilder10 for locale and sensor), which works because each
                    // iteration runs only one case.
                    BidDetailBuilder subBuilder = null;
                    PayloadBuilder subBuilder1 = null;
                    TwoIntMessageBuilder subBuilder2 = null;
                    ReportBuilder subBuilder3 = null;
                    SettingsBuilder2 subBuilder4 = null;
                    RecordInfoBuilder subBuilder5 = null;
                    SessionBuilder subBuilder6 = null;
                    ConfigMessageBuilder subBuilder7 = null;
                    HeaderBuilder2 subBuilder8 = null;
                    AdSlotBuilder subBuilder9 = null;
                    SummaryBuilder subBuilder10 = null;
                    RecordMessageBuilder subBuilder11 = null;
                    ProfileBuilder subBuilder12 = null;
                    CreativeInfoBuilder subBuilder13 = null;
                    HeartbeatBuilder subBuilder14 = null;
                    RecordBuilder2 subBuilder15 = null;
                    ProfileBuilder3 subBuilder16 = null;
                    DeviceInfoBuilder subBuilder17 = null;
                    Vector3Builder subBuilder18 = null;
                    IdTextMessageBuilder subBuilder19 = null;
                    Initializer subBuilder20 = null;
                    ItemBuilder subBuilder21 = null;
                    DetailBuilder subBuilder22 = null;
                    // Each case value is the field number times eight plus a small low part: 8 is
                    // field 1 with 0, 18 is field 2 with 2, 48 is field 6 with 0 and 258 is field
                    // 32 with 2. These match the numbers a(CodedWriter) writes. Any other value
                    // goes to default.
                    switch(tag = input.s()) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            // Stored as read; a later tag 8 overwrites it.
                            int rawValue = input.f();
                            this.action = rawValue;
                            break;
                        case 18: {
                            // A builder is taken only when a header is already held. On a first
                            // occurrence the parsed value is stored directly and the merge step is
                            // skipped.
                            if (this.header != null) {
                                subBuilder1 = this.header.f();
                            }

                            // The same registry is passed down for every nested message read in
                            // this loop.
                            Payload parsed = (Payload)input.a(Payload.getParser(), extensionRegistry);
                            this.header = parsed;
                            // Merge path: the parsed value is stored first and then replaced by
                            // the builder's j() result, so after a merge the field holds the built
                            // value, not the raw parsed one.
                            if (subBuilder1 != null) {
                                subBuilder1.mergeFrom(parsed);
                                this.header = subBuilder1.j();
                            }
                            break;
                        }
                        case 48:
                            // Last occurrence wins; scalar fields are never merged.
                            this.timeMillis = input.u();
                            break;
                        case 82: {
                            if (this.context != null) {
                                subBuilder2 = this.context.f();
                            }

                            SizeHint parsed = (SizeHint)input.a(SizeHint.getParser(), extensionRegistry);
                            this.context = parsed;
                            if (subBuilder2 != null) {
                                subBuilder2.mergeFrom(parsed);
                                // The merged value is assembled by copying the two sizes from
                                // the builder instead of calling j(). A field added to SizeHint
                                // has to be copied here too, or it is lost on merge.
                                SizeHint merged = new SizeHint(subBuilder2);
                                merged.minWidth_ = subBuilder2.firstNumber;
                                merged.minHeight_ = subBuilder2.secondNumber;
                                subBuilder2.n();
                                this.context = merged;
                            }
                            break;
                        }
                        case 90: {
                            if (this.timing != null) {
                                subBuilder3 = this.timing.f();
                            }

                            Record parsed = (Record)input.a(Record.getParser(), extensionRegistry);
                            this.timing = parsed;
                            if (subBuilder3 != null) {
                                subBuilder3.mergeFrom(parsed);
                                this.timing = subBuilder3.j();
                            }
                            break;
                        }
                        case 98: {
                            if (this.page != null) {
                                subBuilder4 = this.page.f();
                            }

                            Settings2 parsed = (Settings2)input.a(Settings2.getParser(), extensionRegistry);
                            this.page = parsed;
                            if (subBuilder4 != null) {
                                subBuilder4.mergeFrom(parsed);
                                this.page = subBuilder4.j();
                            }
                            break;
                        }
                        case 106: {
                            if (this.event != null) {
                                subBuilder5 = this.event.f();
                            }

                            RecordInfo parsed = (RecordInfo)input.a(RecordInfo.parser(), extensionRegistry);
                            this.event = parsed;
                            if (subBuilder5 != null) {
                                subBuilder5.mergeFrom(parsed);
                                this.event = subBuilder5.j();
                            }
                            break;
                        }
                        case 114: {
                            if (this.error != null) {
                                subBuilder6 = this.error.f();
                            }

                            Record2 parsed = (Record2)input.a(Record2.getParser(), extensionRegistry);
                            this.error = parsed;
                            if (subBuilder6 != null) {
                                subBuilder6.mergeFrom(parsed);
                                this.error = subBuilder6.j();
                            }
                            break;
                        }
                        case 122: {
                            if (this.config != null) {
                                subBuilder7 = this.config.f();
                            }

                            AdResponseEvent parsed = (AdResponseEvent)input.a(AdResponseEvent.getParser(), extensionRegistry);
                            this.config = parsed;
                            if (subBuilder7 != null) {
                                subBuilder7.mergeFrom(parsed);
                                this.config = subBuilder7.j();
                            }
                            break;
                        }
                        case 130: {
                            if (this.account != null) {
                                subBuilder8 = this.account.f();
                            }

                            Identity parsed = (Identity)input.a(Identity.getParser(), extensionRegistry);
                            this.account = parsed;
                            if (subBuilder8 != null) {
                                subBuilder8.mergeFrom(parsed);
                                this.account = subBuilder8.j();
                            }
                            break;
                        }
                        case 138: {
                            if (this.device != null) {
                                subBuilder9 = this.device.f();
                            }

                            Segment parsed = (Segment)input.a(Segment.getParser(), extensionRegistry);
                            this.device = parsed;
                            if (subBuilder9 != null) {
                                subBuilder9.mergeFrom(parsed);
                                // As with SizeHint, the merged Segment takes its four fields
                                // straight from the builder, so any new Segment field must be
                                // added to this list.
                                Segment merged = new Segment(subBuilder9);
                                merged.index = subBuilder9.width;
                                merged.label = subBuilder9.title;
                                merged.offset = subBuilder9.height;
                                merged.tag = subBuilder9.subtitle;
                                subBuilder9.n();
                                this.device = merged;
                            }
                            break;
                        }
                        case 146: {
                            // os and carrier both hold ImpressionEvent and read through
                            // ImpressionEvent.PARSER; they differ only in tag, 146 for field 18
                            // and 154 for field 19.
                            if (this.os != null) {
                                subBuilder11 = this.os.f();
                            }

                            ImpressionEvent parsed = (ImpressionEvent)input.a(ImpressionEvent.PARSER, extensionRegistry);
                            this.os = parsed;
                            if (subBuilder11 != null) {
                                subBuilder11.mergeFrom(parsed);
                                this.os = subBuilder11.j();
                            }
                            break;
                        }
                        case 154: {
                            if (this.carrier != null) {
                                subBuilder11 = this.carrier.f();
                            }

                            ImpressionEvent parsed = (ImpressionEvent)input.a(ImpressionEvent.PARSER, extensionRegistry);
                            this.carrier = parsed;
                            if (subBuilder11 != null) {
                                subBuilder11.mergeFrom(parsed);
                                this.carrier = subBuilder11.j();
                            }
                            break;
                        }
                        case 162: {
                            if (this.locale != null) {
                                // locale and sensor both hold StringRecord and merge with absorb
                                // rather than mergeFrom.
                                subBuilder10 = this.locale.f();
                            }

                            StringRecord parsed = (StringRecord)input.a(StringRecord.parser, extensionRegistry);
                            this.locale = parsed;
                            if (subBuilder10 != null) {
                                subBuilder10.absorb(parsed);
                                this.locale = subBuilder10.j();
                            }
                            break;
                        }
                        case 170: {
                            if (this.permission != null) {
                                subBuilder13 = this.permission.f();
                            }

                            CreativeInfo parsed = (CreativeInfo)input.a(CreativeInfo.getParser(), extensionRegistry);
                            this.permission = parsed;
                            if (subBuilder13 != null) {
                                subBuilder13.mergeFrom(parsed);
                                this.permission = subBuilder13.j();
                            }
                            break;
                        }
                        case 178: {
                            if (this.app != null) {
                                subBuilder12 = this.app.f();
                            }

                            Profile parsed = (Profile)input.a(Profile.PARSER, extensionRegistry);
                            this.app = parsed;
                            if (subBuilder12 != null) {
                                subBuilder12.mergeFrom(parsed);
                                this.app = subBuilder12.j();
                            }
                            break;
                        }
                        case 186: {
                            if (this.sensor != null) {
                                subBuilder10 = this.sensor.f();
                            }

                            StringRecord parsed = (StringRecord)input.a(StringRecord.parser, extensionRegistry);
                            this.sensor = parsed;
                            if (subBuilder10 != null) {
                                subBuilder10.absorb(parsed);
                                this.sensor = subBuilder10.j();
                            }
                            break;
                        }
                        case 194: {
                            if (this.location != null) {
                                subBuilder14 = this.location.f();
                            }

                            Heartbeat parsed = (Heartbeat)input.a(Heartbeat.getParser(), extensionRegistry);
                            this.location = parsed;
                            if (subBuilder14 != null) {
                                subBuilder14.mergeFrom(parsed);
                                // The merged Heartbeat is built by copying sequence and name from
                                // the builder, so a new Heartbeat field must be copied here as
                                // well.
                                Heartbeat merged = new Heartbeat(subBuilder14);
                                merged.sequence = subBuilder14.sequence;
                                merged.name = subBuilder14.name;
                                subBuilder14.n();
                                this.location = merged;
                            }
                            break;
                        }
                        case 202: {
                            if (this.cpu != null) {
                                subBuilder15 = this.cpu.f();
                            }

                            Record3 parsed = (Record3)input.a(Record3.getParser(), extensionRegistry);
                            this.cpu = parsed;
                            if (subBuilder15 != null) {
                                subBuilder15.mergeFrom(parsed);
                                this.cpu = subBuilder15.j();
                            }
                            break;
                        }
                        case 210: {
                            if (this.memory != null) {
                                subBuilder16 = this.memory.f();
                            }

                            RecordInfo2 parsed = (RecordInfo2)input.a(RecordInfo2.getParser(), extensionRegistry);
                            this.memory = parsed;
                            if (subBuilder16 != null) {
                                subBuilder16.mergeFrom(parsed);
                                this.memory = subBuilder16.j();
                            }
                            break;
                        }
                        case 218: {
                            if (this.storage != null) {
                                subBuilder17 = this.storage.f();
                            }

                            AppStoreEvent parsed = (AppStoreEvent)input.a(AppStoreEvent.getParser(), extensionRegistry);
                            this.storage = parsed;
                            if (subBuilder17 != null) {
                                subBuilder17.mergeFrom(parsed);
                                this.storage = subBuilder17.j();
                            }
                            break;
                        }
                        case 226: {
                            if (this.screen != null) {
                                subBuilder18 = this.screen.f();
                            }

                            Vector3 parsed = (Vector3)input.a(Vector3.getParser(), extensionRegistry);
                            this.screen = parsed;
                            if (subBuilder18 != null) {
                                subBuilder18.mergeFrom(parsed);
                                // Like the SizeHint and Segment cases, the merged Vector3 takes
                                // width, height and depth from the builder after mergeFrom, and
                                // n() is called on the builder only after all three are copied.
                                Vector3 merged = new Vector3(subBuilder18);
                                merged.width = subBuilder18.width;
                                merged.height = subBuilder18.height;
                                merged.depth = subBuilder18.depth;
                                subBuilder18.n();
                                this.screen = merged;
                            }
                            break;
                        }
                        case 234: {
                            if (this.battery != null) {
                                subBuilder19 = this.battery.f();
                            }

                            IdTextMessage parsed = (IdTextMessage)input.a(IdTextMessage.getParser(), extensionRegistry);
                            this.battery = parsed;
                            if (subBuilder19 != null) {
                                subBuilder19.mergeFrom(parsed);
                                // The merged IdTextMessage is assembled the same way, with code
                                // and label copied from the builder before n() is called.
                                IdTextMessage merged = new IdTextMessage(subBuilder19);
                                merged.code = subBuilder19.code;
                                merged.label = subBuilder19.label;
                                subBuilder19.n();
                                this.battery = merged;
                            }
                            break;
                        }
                        case 242: {
                            if (this.session != null) {
                                subBuilder20 = this.session.f();
                            }

                            DeviceInfo parsed = (DeviceInfo)input.a(DeviceInfo.getParser(), extensionRegistry);
                            this.session = parsed;
                            if (subBuilder20 != null) {
                                subBuilder20.mergeFrom(parsed);
                                this.session = subBuilder20.j();
                            }
                            break;
                        }
                        case 250: {
                            if (this.network != null) {
                                subBuilder21 = this.network.f();
                            }

                            Item2 parsed = (Item2)input.a(Item2.getParser(), extensionRegistry);
                            this.network = parsed;
                            if (subBuilder21 != null) {
                                subBuilder21.mergeFrom(parsed);
                                this.network = subBuilder21.j();
                            }
                            break;
                        }
                        case 258: {
                            // Unlike the other message cases, detail is not turned into a builder
                            // through f(). When it is the shared ActionEvent.defaultInstance, an
                            // empty BidDetailBuilder is used because there is nothing to copy.
                            // Otherwise a new BidDetailBuilder is filled from the held value
                            // through mergeFromMessage.
                            if (this.detail != null) {
                                if (this.detail == com.dalmeria.sdk.proto.ActionEvent.defaultInstance) {
                                    subBuilder = new BidDetailBuilder();
                                } else {
                                    subBuilder = (new BidDetailBuilder()).mergeFromMessage(this.detail);
                                }
                            }

                            com.dalmeria.sdk.proto.ActionEvent parsed = (com.dalmeria.sdk.proto.ActionEvent)input.a(com.dalmeria.sdk.proto.ActionEvent.getParser(), extensionRegistry);
                            this.detail = parsed;
                            if (subBuilder != null) {
                                subBuilder.mergeFromMessage(parsed);
                                this.detail = subBuilder.j();
                            }
                            break;
                        }
                        // Field 33, the last known field; any tag not listed in these cases goes
                        // to default.
                        case 266: {
                            if (this.extra != null) {
                                subBuilder22 = this.extra.f();
                            }

                            AuctionEvent parsed = (AuctionEvent)input.a(AuctionEvent.getParser(), extensionRegistry);
                            this.extra = parsed;
                            if (subBuilder22 != null) {
                                subBuilder22.mergeFrom(parsed);
                                this.extra = subBuilder22.j();
                            }
                            break;
                        }
                        default:
                            // When the unknown-field builder's a returns false, the loop ends as
                            // it does for tag 0, and this constructor reads no further from input.
                            if (!unknownFields.a(tag, input)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidMessageException e) {
                // Each failure leaves as an InvalidMessageException that is given this partly filled message. UninitializedMessageException and
                // IOException are wrapped first, and UninitializedMessageException keeps only its message text.
                throw e.a(this);
            } catch (UninitializedMessageException e) {

                throw (new InvalidMessageException(e.getMessage())).a(this);
            } catch (IOException e) {
                throw (new InvalidMessageException(e)).a(this);
            } finally {
                // Runs on success and on failure. The throw expressions above have already
                // attached this message to the exception, but the exception reaches its catcher
                // only after this block, so the partial message seen there already has c set.
                this.c = unknownFields.c();

            }
        }
    }

    /**
     * Writes set fields in ascending field-number order, 1, 2, 6, then 10 through 33, and writes
     * the unknown fields last. Each condition here must match the one in b(), or the size b()
     * reports will differ from the bytes written.
     */
    @Override
    public final void a(CodedWriter output) throws ProtoWriteException {
        // Skipped when action equals EventType.REPORT_ACTION_UN.a(), the same test b() uses, so a
        // message left at that value writes nothing for field 1.
        if (this.action != EventType.REPORT_ACTION_UN.a()) {
            output.b(1, this.action);
        }

        // Message fields are written whenever they are non-null, even when the nested message
        // holds only default values, so presence is carried in the output.
        if (this.header != null) {
            output.b(2, this.header);
        }

        // Zero is skipped, so a timeMillis of 0 writes the same bytes as a message that never set
        // it.
        if (this.timeMillis != 0L) {
            // output must be an CodedWriterImpl here, otherwise the cast throws before anything is written for
            // field 6.
            CodedWriterImpl arrayOutput = (CodedWriterImpl) output;
            arrayOutput.c(6, 0);
            arrayOutput.c(this.timeMillis);
        }

        if (this.context != null) {
            output.b(10, this.context);
        }

        if (this.timing != null) {
            output.b(11, this.timing);
        }

        if (this.page != null) {
            output.b(12, this.page);
        }

        if (this.event != null) {
            output.b(13, this.event);
        }

        if (this.error != null) {
            output.b(14, this.error);
        }

        if (this.config != null) {
            output.b(15, this.config);
        }

        if (this.account != null) {
            output.b(16, this.account);
        }

        if (this.device != null) {
            output.b(17, this.device);
        }

        if (this.os != null) {
            output.b(18, this.os);
        }

        if (this.carrier != null) {
            output.b(19, this.carrier);
        }

        if (this.locale != null) {
            output.b(20, this.locale);
        }

        if (this.permission != null) {
            output.b(21, this.permission);
        }

        if (this.app != null) {
            output.b(22, this.app);
        }

        if (this.sensor != null) {
            output.b(23, this.sensor);
        }

        if (this.location != null) {
            output.b(24, this.location);
        }

        if (this.cpu != null) {
            output.b(25, this.cpu);
        }

        if (this.memory != null) {
            output.b(26, this.memory);
        }

        if (this.storage != null) {
            output.b(27, this.storage);
        }

        if (this.screen != null) {
            output.b(28, this.screen);
        }

        if (this.battery != null) {
            output.b(29, this.battery);
        }

        if (this.session != null) {
            output.b(30, this.session);
        }

        if (this.network != null) {
            output.b(31, this.network);
        }

        // Written as field 32 and read back by the stream constructor under tag 258.
        if (this.detail != null) {
            output.b(32, this.detail);
        }

        if (this.extra != null) {
            output.b(33, this.extra);
        }

        // Unknown fields kept from parsing go out after all known fields, so a message that is
        // read and written again keeps them, placed at the end.
        this.c.a(output);
    }

    /**
     * Serialized size. A stored value other than -1 is returned at once. Otherwise each set field
     * adds its share, the unknown fields are added, and the sum is stored in b. Later changes to
     * the public fields are not reflected in the size returned after that.
     */
    @Override
    public final int b() {
        int size = this.b;
        if (size != -1) {
            return size;
        } else {
            size = 0;
            if (this.action != EventType.REPORT_ACTION_UN.a()) {
                // Field 1 adds one term from the value and one from field number 1; field 6 below
                // uses the same two-term form with its own number.
                size += CodedWriter.a(this.action) + CodedWriter.b(1);
            }

            // Each message field adds one term built from its field number and the nested message,
            // under the same null test as the writer.
            if (this.header != null) {
                size += CodedWriter.a(2, this.header);
            }

            // Same zero test as the writer, so a timeMillis of 0 adds nothing.
            if (this.timeMillis != 0L) {
                size += CodedWriter.a(this.timeMillis) + CodedWriter.b(6);
            }

            if (this.context != null) {
                size += CodedWriter.a(10, this.context);
            }

            if (this.timing != null) {
                size += CodedWriter.a(11, this.timing);
            }

            if (this.page != null) {
                size += CodedWriter.a(12, this.page);
            }

            if (this.event != null) {
                size += CodedWriter.a(13, this.event);
            }

            if (this.error != null) {
                size += CodedWriter.a(14, this.error);
            }

            if (this.config != null) {
                size += CodedWriter.a(15, this.config);
            }

            if (this.account != null) {
                size += CodedWriter.a(16, this.account);
            }

            if (this.device != null) {
                size += CodedWriter.a(17, this.device);
            }

            if (this.os != null) {
                size += CodedWriter.a(18, this.os);
            }

            if (this.carrier != null) {
                size += CodedWriter.a(19, this.carrier);
            }

            if (this.locale != null) {
                size += CodedWriter.a(20, this.locale);
            }

            if (this.permission != null) {
                size += CodedWriter.a(21, this.permission);
            }

            if (this.app != null) {
                size += CodedWriter.a(22, this.app);
            }

            if (this.sensor != null) {
                size += CodedWriter.a(23, this.sensor);
            }

            if (this.location != null) {
                size += CodedWriter.a(24, this.location);
            }

            if (this.cpu != null) {
                size += CodedWriter.a(25, this.cpu);
            }

            if (this.memory != null) {
                size += CodedWriter.a(26, this.memory);
            }

            if (this.storage != null) {
                size += CodedWriter.a(27, this.storage);
            }

            if (this.screen != null) {
                size += CodedWriter.a(28, this.screen);
            }

            if (this.battery != null) {
                size += CodedWriter.a(29, this.battery);
            }

            if (this.session != null) {
                size += CodedWriter.a(30, this.session);
            }

            if (this.network != null) {
                size += CodedWriter.a(31, this.network);
            }

            if (this.detail != null) {
                size += CodedWriter.a(32, this.detail);
            }

            if (this.extra != null) {
                size += CodedWriter.a(33, this.extra);
            }

            // The unknown fields' size is added last, matching their place at the end of the
            // written output.
            size += this.c.b();
            this.b = size;
            return size;
        }
    }

    /**
     * No required fields are checked. Starting from -1, it stores 1 and returns true, and it
     * returns false only if memoizedIsInitialized already holds 0.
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
     * Returns the shared empty instance, the same object f() compares against.
     */
    @Override
    public final c_2 e() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Looks up the accessor table held by Descriptors for this message class and
     * BidResponseBuilder; this class keeps no cached copy, so the lookup runs on every call.
     */
    @Override
    public final FieldAccessorTable l() {
        return Descriptors.reportEventFieldAccessorTable.a(ReportEvent.class, com.dalmeria.sdk.proto.BidResponseBuilder.class);
    }

    /**
     * Compares fields in field-number order and stops at the first difference; the unknown fields
     * are compared last. An object of another type goes to super.equals. For each message field,
     * presence is compared before content, so an absent header is not equal to a header equal to
     * Payload.DEFAULT_INSTANCE.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof ReportEvent)) {
            return super.equals(obj);
        } else {
            ReportEvent other = (ReportEvent)obj;
            // action and timeMillis are compared as plain numbers with no presence test, because 0
            // stands for unset.
            if (this.action != other.action) {
                return false;
            } else if (this.header != null != (other.header != null)) {
                return false;
            } else if (this.header != null && !this.header.equals(other.header == null ? Payload.DEFAULT_INSTANCE : other.header)) {
                return false;
            } else if (this.timeMillis != other.timeMillis) {
                return false;
            } else if (this.context != null != (other.context != null)) {
                return false;
            } else if (this.context != null && !this.context.equals(other.context == null ? SizeHint.DEFAULT_INSTANCE : other.context)) {
                return false;
            } else if (this.timing != null != (other.timing != null)) {
                return false;
            } else if (this.timing != null && !this.timing.equals(other.timing == null ? Record.DEFAULT_INSTANCE : other.timing)) {
                return false;
            } else if (this.page != null != (other.page != null)) {
                return false;
            } else if (this.page != null && !this.page.equals(other.page == null ? Settings2.DEFAULT_INSTANCE : other.page)) {
                return false;
            } else if (this.event != null != (other.event != null)) {
                return false;
            } else if (this.event != null && !this.event.equals(other.event == null ? RecordInfo.DEFAULT_INSTANCE : other.event)) {
                return false;
            } else if (this.error != null != (other.error != null)) {
                return false;
            } else if (this.error != null && !this.error.equals(other.error == null ? Record2.DEFAULT_INSTANCE : other.error)) {
                return false;
            } else if (this.config != null != (other.config != null)) {
                return false;
            } else if (this.config != null && !this.config.equals(other.config == null ? AdResponseEvent.DEFAULT_INSTANCE : other.config)) {
                return false;
            } else if (this.account != null != (other.account != null)) {
                return false;
            } else if (this.account != null && !this.account.equals(other.account == null ? Identity.DEFAULT_INSTANCE : other.account)) {
                return false;
            } else if (this.device != null != (other.device != null)) {
                return false;
            } else if (this.device != null && !this.device.equals(other.device == null ? Segment.DEFAULT_INSTANCE : other.device)) {
                return false;
            } else if (this.os != null != (other.os != null)) {
                return false;
            } else if (this.os != null && !this.os.equals(other.os == null ? ImpressionEvent.DEFAULT_INSTANCE : other.os)) {
                return false;
            } else if (this.carrier != null != (other.carrier != null)) {
                return false;
            } else if (this.carrier != null && !this.carrier.equals(other.carrier == null ? ImpressionEvent.DEFAULT_INSTANCE : other.carrier)) {
                return false;
            } else if (this.locale != null != (other.locale != null)) {
                return false;
            } else if (this.locale != null && !this.locale.equals(other.locale == null ? StringRecord.DEFAULT_INSTANCE : other.locale)) {
                return false;
            } else if (this.permission != null != (other.permission != null)) {
                return false;
            } else if (this.permission != null && !this.permission.equals(other.permission == null ? CreativeInfo.DEFAULT_INSTANCE : other.permission)) {
                return false;
            }  else if (this.app != null != (other.app != null)) {
                return false;
            } else if (this.app != null && !this.app.equals(other.app == null ? Profile.DEFAULT_INSTANCE : other.app)) {
                return false;
            }  else if (this.sensor != null != (other.sensor != null)) {
                return false;
            } else if (this.sensor != null && !this.sensor.equals(other.sensor == null ? StringRecord.DEFAULT_INSTANCE : other.sensor)) {
                return false;
            } else if (this.location != null != (other.location != null)) {
                return false;
            } else if (this.location != null && !this.location.equals(other.location == null ? Heartbeat.DEFAULT_INSTANCE : other.location)) {
                return false;
            } else if (this.cpu != null != (other.cpu != null)) {
                return false;
            } else if (this.cpu != null && !this.cpu.equals(other.cpu == null ? Record3.DEFAULT_INSTANCE : other.cpu)) {
                return false;
            } else if (this.memory != null != (other.memory != null)) {
                return false;
            } else if (this.memory != null && !this.memory.equals(other.memory == null ? RecordInfo2.DEFAULT_INSTANCE : other.memory)) {
                return false;
            } else if (this.storage != null != (other.storage != null)) {
                return false;
            } else if (this.storage != null && !this.storage.equals(other.storage == null ? AppStoreEvent.DEFAULT_INSTANCE : other.storage)) {
                return false;
            } else if (this.screen != null != (other.screen != null)) {
                return false;
            } else if (this.screen != null && !this.screen.equals(other.screen == null ? Vector3.DEFAULT_INSTANCE : other.screen)) {
                return false;
            } else if (this.battery != null != (other.battery != null)) {
                return false;
            } else if (this.battery != null && !this.battery.equals(other.battery == null ? IdTextMessage.DEFAULT_INSTANCE : other.battery)) {
                return false;
            } else if (this.session != null != (other.session != null)) {
                return false;
            } else if (this.session != null && !this.session.equals(other.session == null ? DeviceInfo.DEFAULT_INSTANCE : other.session)) {
                return false;
            } else if (this.network != null != (other.network != null)) {
                return false;
            } else if (this.network != null && !this.network.equals(other.network == null ? Item2.DEFAULT_INSTANCE : other.network)) {
                return false;
            } else if (this.detail != null != (other.detail != null)) {
                return false;
            } else if (this.detail != null && !this.detail.equals(other.detail == null ? com.dalmeria.sdk.proto.ActionEvent.defaultInstance : other.detail)) {
                return false;
            } else if (this.extra != null != (other.extra != null)) {
                return false;
            } else if (this.extra != null && !this.extra.equals(other.extra == null ? AuctionEvent.DEFAULT_INSTANCE : other.extra)) {
                return false;
            } else {
                // Once every known field is equal, the result depends on the unknown fields alone,
                // so two messages read from inputs that differ only in unmatched tags are not
                // equal.
                return this.c.equals(other.c);
            }
        }
    }

    /**
     * The hash is cached in a, where 0 means not yet computed, so a hash that is itself 0 is
     * recomputed on every call. As with b(), later changes to the public fields do not change a
     * cached hash.
     */
    @Override
    public final int hashCode() {
        int hash = this.a;
        if (hash != 0) {
            return hash;
        } else {
            // The chain starts from the descriptor and mixes in each field number before adding
            // that field's hash, using the same field numbers a(CodedWriter) writes. action is
            // always included, even at its default.
            hash = FieldHash.mix(Descriptors.reportEventDescriptor, 779, 37, 1, 53) + this.action;
            if (this.header != null) {
                hash = FieldHash.mix(hash, 37, 2, 53) + this.header.hashCode();
            }

            // Field 6 is mixed in on every call, unlike the message fields, which contribute only
            // when non-null.
            hash = FieldHash.mix(hash, 37, 6, 53);
            Charset charset = com.dalmeria.sdk.proto2.WireFormat.a;
            // Folds the long into an int by XORing its high and low halves. For timeMillis
            // 0x100000002, the high half is 1 and the low half is 2, so the term is 3.
            hash += (int) (this.timeMillis ^ this.timeMillis >>> 32);
            if (this.context != null) {
                hash = FieldHash.mix(hash, 37, 10, 53) + this.context.hashCode();
            }

            if (this.timing != null) {
                hash = FieldHash.mix(hash, 37, 11, 53) + this.timing.hashCode();
            }

            if (this.page != null) {
                hash = FieldHash.mix(hash, 37, 12, 53) + this.page.hashCode();
            }

            if (this.event != null) {
                hash = FieldHash.mix(hash, 37, 13, 53) + this.event.hashCode();
            }

            if (this.error != null) {
                hash = FieldHash.mix(hash, 37, 14, 53) + this.error.hashCode();
            }

            if (this.config != null) {
                hash = FieldHash.mix(hash, 37, 15, 53) + this.config.hashCode();
            }

            if (this.account != null) {
                hash = FieldHash.mix(hash, 37, 16, 53) + this.account.hashCode();
            }

            if (this.device != null) {
                hash = FieldHash.mix(hash, 37, 17, 53) + this.device.hashCode();
            }

            if (this.os != null) {
                hash = FieldHash.mix(hash, 37, 18, 53) + this.os.hashCode();
            }

            if (this.carrier != null) {
                hash = FieldHash.mix(hash, 37, 19, 53) + this.carrier.hashCode();
            }

            if (this.locale != null) {
                hash = FieldHash.mix(hash, 37, 20, 53) + this.locale.hashCode();
            }

            if (this.permission != null) {
                hash = FieldHash.mix(hash, 37, 21, 53) + this.permission.hashCode();
            }

            if (this.app != null) {
                hash = FieldHash.mix(hash, 37, 22, 53) + this.app.hashCode();
            }

            if (this.sensor != null) {
                hash = FieldHash.mix(hash, 37, 23, 53) + this.sensor.hashCode();
            }

            if (this.location != null) {
                hash = FieldHash.mix(hash, 37, 24, 53) + this.location.hashCode();
            }

            if (this.cpu != null) {
                hash = FieldHash.mix(hash, 37, 25, 53) + this.cpu.hashCode();
            }

            if (this.memory != null) {
                hash = FieldHash.mix(hash, 37, 26, 53) + this.memory.hashCode();
            }

            if (this.storage != null) {
                hash = FieldHash.mix(hash, 37, 27, 53) + this.storage.hashCode();
            }

            if (this.screen != null) {
                hash = FieldHash.mix(hash, 37, 28, 53) + this.screen.hashCode();
            }

            if (this.battery != null) {
                hash = FieldHash.mix(hash, 37, 29, 53) + this.battery.hashCode();
            }

            if (this.session != null) {
                hash = FieldHash.mix(hash, 37, 30, 53) + this.session.hashCode();
            }

            if (this.network != null) {
                hash = FieldHash.mix(hash, 37, 31, 53) + this.network.hashCode();
            }

            if (this.detail != null) {
                hash = FieldHash.mix(hash, 37, 32, 53) + this.detail.hashCode();
            }

            if (this.extra != null) {
                hash = FieldHash.mix(hash, 37, 33, 53) + this.extra.hashCode();
            }

            // The unknown fields enter last after a multiply by 29, so hashCode covers the same
            // data that equals compares.
            hash = hash * 29 + this.c.hashCode();
            this.a = hash;
            return hash;
        }
    }


    /**
     * Returns a builder for the default instance; through f(), that is a new empty
     * BidResponseBuilder each time.
     */
    @Override
    public final a_2 i() {
        return DEFAULT_INSTANCE.f();
    }

    /**
     * The default instance skips the fill and gets an empty builder; any other instance gets a new
     * BidResponseBuilder filled from this message through mergeFromMessage.
     */
    @Override
    public final BidResponseBuilder f() {
        return this == DEFAULT_INSTANCE ? new BidResponseBuilder() : (new BidResponseBuilder()).mergeFromMessage(this);
    }
}
