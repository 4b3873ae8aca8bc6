/*
 * Builds ReportEvent messages from one int action, one long timestamp and 25 sub-message fields.
 * mergeFromMessage walks the source field by field. A non-zero scalar overwrites the held value. A
 * non-null sub-message is adopted as is when nothing is held; otherwise it is merged with the held
 * one through a fresh builder, held value first and incoming one second. The stream parse funnels
 * a parsed or partly parsed ReportEvent into the same merge, and j() copies every field into a new
 * ReportEvent. Builder field names do not match the message fields they feed, so j() shows which
 * feeds which.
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

public final class BidResponseBuilder extends z1 {
    /**
     * Holds the message's action value, not a set of presence bits; zero means unset and is what
     * j() writes when nothing was merged.
     */
    public int bitField = 0;
    public Payload deviceInfo;
    /**
     * Fed from timeMillis; 0L is treated as unset by the merge.
     */
    public long timestamp;
    /**
     * Each sub-message field below stays null until a merge supplies a non-null source value, and
     * j() passes null through unchanged.
     */
    public SizeHint seatBid;
    public Record bidExt;
    public Settings2 adInfo;
    public RecordInfo imageInfo;
    public Record2 videoInfo;
    public AdResponseEvent nativeInfo;
    public Identity trackingInfo;
    public Segment extInfo;
    public ImpressionEvent pricing;
    public ImpressionEvent regionInfo;
    public StringRecord auctionInfo;
    public CreativeInfo creativeInfo;
    public Profile geoInfo;
    public StringRecord appInfo;
    public Heartbeat bannerInfo;
    public Record3 splashInfo;
    public RecordInfo2 interstitialInfo;
    public AppStoreEvent rewardInfo;
    public Vector3 feedInfo;
    public IdTextMessage dspInfo;
    public DeviceInfo sspInfo;
    public Item2 extensionA;
    public ActionEvent extensionB;
    public AuctionEvent extensionC;

    /**
     * Passes null to z1's constructor; all sub-message fields start null and both scalars start at
     * zero.
     */
    public BidResponseBuilder() {
        super(null);
        ReportEvent defaultInstance = ReportEvent.DEFAULT_INSTANCE;
    }

    @Override
    public final a_2 a(c_2 message) {
        // A ReportEvent goes to the typed merge; any other message falls back to z1's generic
        // merge, and this builder is returned either way.
        if (message instanceof ReportEvent) {
            return mergeFromMessage((ReportEvent) message);
        }
        super.a(message);
        return this;
    }

    /**
     * Public entry that forwards to mergeFromMessage for callers holding a ReportEvent.
     */
    public final BidResponseBuilder mergeFrom(ReportEvent msg) {
        return mergeFromMessage(msg);
    }

    public final BidResponseBuilder mergeFromMessage(ReportEvent msg) {
        // The shared default instance holds nothing to merge, so it returns early and skips even
        // the unknown-field step at the end.
        if (msg == ReportEvent.DEFAULT_INSTANCE) {
            return this;
        }
        int action = msg.action;
        // Zero counts as unset: merging action 0 into a builder holding 7 leaves 7, while action 3
        // replaces it.
        if (action != 0) {
            this.bitField = action;
            o();
        }
        Payload header = msg.header;
        if (header != null) {
            Payload payload = this.deviceInfo;
            if (payload != null) {
                // The held and incoming Payload are both merged into a builder taken from the
                // default instance, the incoming one last. j() then produces a new Payload that
                // replaces the held reference.
                this.deviceInfo = Payload.DEFAULT_INSTANCE.f().mergeFromMessage(payload).mergeFromMessage(header).j();
            } else {
                // With nothing held, the incoming Payload object is stored by reference, not
                // copied; every later sub-message follows the same two-way choice.
                this.deviceInfo = header;
            }
            // o() runs whenever a source field was set, whether the value was adopted or merged.
            o();
        }
        long timeMillis = msg.timeMillis;
        if (timeMillis != 0L) {
            this.timestamp = timeMillis;
            o();
        }
        SizeHint context = msg.context;
        if (context != null) {
            SizeHint sizeHint = this.seatBid;
            if (sizeHint != null) {
                // The merged SizeHint is assembled here, with its two sizes copied from the
                // builder by hand. A field added to SizeHint must also be copied here. Segment,
                // Heartbeat, Vector3 and IdTextMessage below follow the same pattern.
                TwoIntMessageBuilder sizeHintBuilder = SizeHint.DEFAULT_INSTANCE.f().mergeFromMessage(sizeHint).mergeFromMessage(context);
                SizeHint merged = new SizeHint(sizeHintBuilder);
                merged.minWidth_ = sizeHintBuilder.firstNumber;
                merged.minHeight_ = sizeHintBuilder.secondNumber;
                // n() follows the hand copy, the same call each j() makes once its fields are set.
                sizeHintBuilder.n();
                this.seatBid = merged;
            } else {
                this.seatBid = context;
            }
            o();
        }
        Record timing = msg.timing;
        if (timing != null) {
            Record record = this.bidExt;
            if (record != null) {
                this.bidExt = Record.DEFAULT_INSTANCE.f().mergeFromMessage(record).mergeFromMessage(timing).j();
            } else {
                this.bidExt = timing;
            }
            o();
        }
        Settings2 page = msg.page;
        if (page != null) {
            Settings2 settings2 = this.adInfo;
            if (settings2 != null) {
                this.adInfo = Settings2.defaultInstance.f().mergeFromMessage(settings2).mergeFromMessage(page).j();
            } else {
                this.adInfo = page;
            }
            o();
        }
        RecordInfo event = msg.event;
        if (event != null) {
            RecordInfo recordInfo = this.imageInfo;
            if (recordInfo != null) {
                this.imageInfo = RecordInfo.DEFAULT_INSTANCE.f().mergeFromMessage(recordInfo).mergeFromMessage(event).j();
            } else {
                this.imageInfo = event;
            }
            o();
        }
        Record2 error = msg.error;
        if (error != null) {
            Record2 record2 = this.videoInfo;
            if (record2 != null) {
                this.videoInfo = Record2.defaultInstance.f().mergeFromMessage(record2).mergeFromMessage(error).j();
            } else {
                this.videoInfo = error;
            }
            o();
        }
        AdResponseEvent config = msg.config;
        if (config != null) {
            AdResponseEvent adResponseEvent = this.nativeInfo;
            if (adResponseEvent != null) {
                this.nativeInfo = AdResponseEvent.DEFAULT_INSTANCE.f().mergeFromMessage(adResponseEvent).mergeFromMessage(config).j();
            } else {
                this.nativeInfo = config;
            }
            o();
        }
        Identity account = msg.account;
        if (account != null) {
            Identity identity = this.trackingInfo;
            if (identity != null) {
                this.trackingInfo = Identity.defaultInstance.f().mergeFromMessage(identity).mergeFromMessage(account).j();
            } else {
                this.trackingInfo = account;
            }
            o();
        }
        Segment device = msg.device;
        if (device != null) {
            Segment segment = this.extInfo;
            if (segment != null) {
                // Segment merges through AdSlotBuilder, whose width, title, height and subtitle
                // feed the message's index, label, offset and tag.
                AdSlotBuilder segmentBuilder = Segment.defaultInstance.f().mergeFromMessage(segment).mergeFromMessage(device);
                Segment merged = new Segment(segmentBuilder);
                merged.index = segmentBuilder.width;
                merged.label = segmentBuilder.title;
                merged.offset = segmentBuilder.height;
                merged.tag = segmentBuilder.subtitle;
                segmentBuilder.n();
                this.extInfo = merged;
            } else {
                this.extInfo = device;
            }
            o();
        }
        ImpressionEvent os = msg.os;
        if (os != null) {
            ImpressionEvent impressionEvent = this.pricing;
            if (impressionEvent != null) {
                // pricing and regionInfo share the ImpressionEvent type but come from os and
                // carrier; swapping the two would still compile.
                this.pricing = ImpressionEvent.DEFAULT_INSTANCE.f().mergeFromMessage(impressionEvent).mergeFromMessage(os).j();
            } else {
                this.pricing = os;
            }
            o();
        }
        ImpressionEvent carrier = msg.carrier;
        if (carrier != null) {
            ImpressionEvent impressionEvent2 = this.regionInfo;
            if (impressionEvent2 != null) {
                // Second ImpressionEvent field; its merge reads regionInfo, never pricing.
                this.regionInfo = ImpressionEvent.DEFAULT_INSTANCE.f().mergeFromMessage(impressionEvent2).mergeFromMessage(carrier).j();
            } else {
                this.regionInfo = carrier;
            }
            o();
        }
        // locale and sensor are both StringRecord but go to auctionInfo and appInfo respectively.
        StringRecord locale = msg.locale;
        if (locale != null) {
            StringRecord profile3 = this.auctionInfo;
            if (profile3 != null) {
                this.auctionInfo = StringRecord.defaultInstance.f().mergeFromMessage(profile3).mergeFromMessage(locale).j();
            } else {
                this.auctionInfo = locale;
            }
            o();
        }
        CreativeInfo permission = msg.permission;
        if (permission != null) {
            CreativeInfo regionRecord = this.creativeInfo;
            if (regionRecord != null) {
                this.creativeInfo = CreativeInfo.DEFAULT_INSTANCE.f().mergeFromMessage(regionRecord).mergeFromMessage(permission).j();
            } else {
                this.creativeInfo = permission;
            }
            o();
        }
        Profile app = msg.app;
        if (app != null) {
            Profile profile = this.geoInfo;
            if (profile != null) {
                this.geoInfo = Profile.DEFAULT_INSTANCE.f().mergeFromMessage(profile).mergeFromMessage(app).j();
            } else {
                this.geoInfo = app;
            }
            o();
        }
        StringRecord sensor = msg.sensor;
        if (sensor != null) {
            StringRecord profile32 = this.appInfo;
            if (profile32 != null) {
                this.appInfo = StringRecord.defaultInstance.f().mergeFromMessage(profile32).mergeFromMessage(sensor).j();
            } else {
                this.appInfo = sensor;
            }
            o();
        }
        Heartbeat location = msg.location;
        if (location != null) {
            Heartbeat heartbeat = this.bannerInfo;
            if (heartbeat != null) {
                // Heartbeat takes the same hand-built path with HeartbeatBuilder, copying sequence
                // and name back before n().
                HeartbeatBuilder heartbeatBuilder = Heartbeat.DEFAULT_INSTANCE.f().mergeFromMessage(heartbeat).mergeFromMessage(location);
                Heartbeat merged = new Heartbeat(heartbeatBuilder);
                merged.sequence = heartbeatBuilder.sequence;
                merged.name = heartbeatBuilder.name;
                heartbeatBuilder.n();
                this.bannerInfo = merged;
            } else {
                this.bannerInfo = location;
            }
            o();
        }
        Record3 cpu = msg.cpu;
        if (cpu != null) {
            Record3 record3 = this.splashInfo;
            if (record3 != null) {
                this.splashInfo = Record3.defaultInstance.f().mergeFromMessage(record3).mergeFromMessage(cpu).j();
            } else {
                this.splashInfo = cpu;
            }
            o();
        }
        RecordInfo2 memory = msg.memory;
        if (memory != null) {
            RecordInfo2 recordInfo2 = this.interstitialInfo;
            if (recordInfo2 != null) {
                this.interstitialInfo = RecordInfo2.DEFAULT_INSTANCE.f().mergeFromMessage(recordInfo2).mergeFromMessage(memory).j();
            } else {
                this.interstitialInfo = memory;
            }
            o();
        }
        AppStoreEvent storage = msg.storage;
        if (storage != null) {
            AppStoreEvent appStoreEvent = this.rewardInfo;
            if (appStoreEvent != null) {
                this.rewardInfo = AppStoreEvent.DEFAULT_INSTANCE.f().mergeFromMessage(appStoreEvent).mergeFromMessage(storage).j();
            } else {
                this.rewardInfo = storage;
            }
            o();
        }
        Vector3 screen = msg.screen;
        if (screen != null) {
            Vector3 vector3 = this.feedInfo;
            if (vector3 != null) {
                // Vector3Builder's fields carry the same names as Vector3's, so each is copied
                // name for name.
                Vector3Builder vector3Builder = Vector3.defaultInstance.f().mergeFromMessage(vector3).mergeFromMessage(screen);
                Vector3 merged = new Vector3(vector3Builder);
                merged.width = vector3Builder.width;
                merged.height = vector3Builder.height;
                merged.depth = vector3Builder.depth;
                vector3Builder.n();
                this.feedInfo = merged;
            } else {
                this.feedInfo = screen;
            }
            o();
        }
        IdTextMessage battery = msg.battery;
        if (battery != null) {
            IdTextMessage idTextMessage = this.dspInfo;
            if (idTextMessage != null) {
                // IdTextMessage merges through IdTextMessageBuilder, and code and label are then
                // copied back before n().
                IdTextMessageBuilder idTextMessageBuilder = IdTextMessage.DEFAULT_INSTANCE.f().mergeFromMessage(idTextMessage).mergeFromMessage(battery);
                IdTextMessage merged = new IdTextMessage(idTextMessageBuilder);
                merged.code = idTextMessageBuilder.code;
                merged.label = idTextMessageBuilder.label;
                idTextMessageBuilder.n();
                this.dspInfo = merged;
            } else {
                this.dspInfo = battery;
            }
            o();
        }
        DeviceInfo session = msg.session;
        if (session != null) {
            DeviceInfo deviceInfo = this.sspInfo;
            if (deviceInfo != null) {
                this.sspInfo = DeviceInfo.DEFAULT_INSTANCE.f().mergeFromMessage(deviceInfo).mergeFromMessage(session).j();
            } else {
                this.sspInfo = session;
            }
            o();
        }
        Item2 network = msg.network;
        if (network != null) {
            Item2 item2 = this.extensionA;
            if (item2 != null) {
                this.extensionA = Item2.DEFAULT_INSTANCE.f().mergeFromMessage(item2).mergeFromMessage(network).j();
            } else {
                this.extensionA = network;
            }
            o();
        }
        ActionEvent detail = msg.detail;
        if (detail != null) {
            ActionEvent actionEvent = this.extensionB;
            if (actionEvent != null) {
                // ActionEvent is merged through a new BidDetailBuilder, whose j() builds the
                // result from its six copied fields.
                this.extensionB = new BidDetailBuilder().mergeFromMessage(actionEvent).mergeFromMessage(detail).j();
            } else {
                this.extensionB = detail;
            }
            o();
        }
        AuctionEvent extra = msg.extra;
        if (extra != null) {
            AuctionEvent auctionEvent = this.extensionC;
            if (auctionEvent != null) {
                // extensionC is the last sub-message merged; a field added to ReportEvent needs a
                // branch here, a line in j() and a builder field.
                this.extensionC = AuctionEvent.defaultInstance.f().mergeFromMessage(auctionEvent).mergeFromMessage(extra).j();
            } else {
                this.extensionC = extra;
            }
            o();
        }
        // Unknown fields from the source are handed to z1's c() last, after all known fields.
        c(msg.c);
        // o() runs here even when every field was unset, so any merge of a non-default message
        // ends with it.
        o();
        return this;
    }

    @Override
    public final boolean d() {
        // Always true, so c() and i() reject a build only when the built ReportEvent's own d()
        // fails.
        return true;
    }

    @Override
    public final c_2 i() {
        // Builds first, then validates the result; the incomplete message is passed to a_2.c to
        // form the thrown exception.
        ReportEvent buildPartial = j();
        if (!buildPartial.d()) {
            throw a_2.c(buildPartial);
        }
        return buildPartial;
    }

    @Override
    public final c_2 e() {
        // The default instance is also the early-exit marker in mergeFromMessage.
        return ReportEvent.DEFAULT_INSTANCE;
    }

    @Override
    public final MessageDescriptor g() {
        return Descriptors.reportEventDescriptor;
    }

    @Override
    public final FieldAccessorTable m() {
        // Accessor table keyed by the message and builder classes; the descriptor setters below
        // use the same lookup.
        return Descriptors.reportEventFieldAccessorTable.a(ReportEvent.class, BidResponseBuilder.class);
    }

    @Override
    public final a_2 a(UnknownFieldSet k2) {
        // Hands the unknown fields to z1's c() and narrows the result; b() and d() below store
        // them directly instead.
        return (BidResponseBuilder) c(k2);
    }

    @Override
    public final a_2 a(FieldDescriptor field, Object value) {
        // Generic field setter: looks up the accessor for the descriptor in the ReportEvent table
        // and delegates the write.
        FieldAccessorTable.a(Descriptors.reportEventFieldAccessorTable.a(ReportEvent.class, BidResponseBuilder.class), field).a(this, value);
        return this;
    }

    @Override
    public final a_2 b(FieldDescriptor field, Object value) {
        // Same lookup as above, with the accessor's b operation instead of a.
        FieldAccessorTable.a(Descriptors.reportEventFieldAccessorTable.a(ReportEvent.class, BidResponseBuilder.class), field).b(this, value);
        return this;
    }

    @Override
    public final a_2 b(c_2 message) {
        // Same dispatch as a(c_2): typed merge for ReportEvent, z1's generic merge otherwise.
        if (message instanceof ReportEvent) {
            return mergeFromMessage((ReportEvent) message);
        }
        super.a(message);
        return this;
    }

    @Override
    public final BidResponseBuilder a(CodedReader input, ExtensionRegistry extensionRegistry) {
        try {
            ReportEvent reportEvent = null;
            try {
                try {
                    // Parses by constructing ReportEvent straight from the stream rather than
                    // through a parser object.
                    ReportEvent parsePartialFrom = new ReportEvent(input, extensionRegistry);
                    return mergeFromMessage(parsePartialFrom);
                } catch (InvalidMessageException e) {
                    // The exception's a holds the partly read ReportEvent. The finally block
                    // merges it, so fields read before the failure reach this builder before e.a()
                    // is thrown.
                    reportEvent = (ReportEvent) e.a;
                    throw e.a();
                }
            } finally {
                if (reportEvent != null) {
                    mergeFromMessage(reportEvent);
                }
            }
        } catch (Throwable thrown) {
            // Lets the checked parse exception out of a method that declares none.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final a_2 b(UnknownFieldSet k2) {
        // Replaces b rather than merging into it. d(UnknownFieldSet) below does the same.
        this.b = k2;
        // o() follows the store, as after every field change in this builder.
        o();
        return this;
    }

    @Override
    public final z1 d(UnknownFieldSet k2) {
        this.b = k2;
        o();
        return this;
    }

    @Override
    public final Object clone() {
        // Copies through z1's k(); the cast narrows its result to this builder type.
        return (BidResponseBuilder) k();
    }

    @Override
    public final c2_2 c() {
        // c() and i() run the same build-then-check sequence; they differ only in declared return
        // type.
        ReportEvent buildPartial = j();
        if (!buildPartial.d()) {
            throw a_2.c(buildPartial);
        }
        return buildPartial;
    }

    @Override
    public final ReportEvent j() {
        // Sub-messages are copied by reference. A later merge stores a newly built or adopted
        // object in the builder field, so a message already returned by j() keeps the values it
        // was built with.
        ReportEvent reportEvent = new ReportEvent(this);
        reportEvent.action = this.bitField;
        reportEvent.header = this.deviceInfo;
        reportEvent.timeMillis = this.timestamp;
        reportEvent.context = this.seatBid;
        reportEvent.timing = this.bidExt;
        reportEvent.page = this.adInfo;
        reportEvent.event = this.imageInfo;
        reportEvent.error = this.videoInfo;
        reportEvent.config = this.nativeInfo;
        reportEvent.account = this.trackingInfo;
        reportEvent.device = this.extInfo;
        reportEvent.os = this.pricing;
        reportEvent.carrier = this.regionInfo;
        reportEvent.locale = this.auctionInfo;
        reportEvent.permission = this.creativeInfo;
        reportEvent.app = this.geoInfo;
        reportEvent.sensor = this.appInfo;
        reportEvent.location = this.bannerInfo;
        reportEvent.cpu = this.splashInfo;
        reportEvent.memory = this.interstitialInfo;
        reportEvent.storage = this.rewardInfo;
        reportEvent.screen = this.feedInfo;
        reportEvent.battery = this.dspInfo;
        reportEvent.session = this.sspInfo;
        reportEvent.network = this.extensionA;
        reportEvent.detail = this.extensionB;
        reportEvent.extra = this.extensionC;
        // n() is called only after every field has been copied into the new message.
        n();
        return reportEvent;
    }

    // Rethrows checked exceptions from methods that declare none.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
