/*
 * Holds one queued report and converts it three ways: from a cursor row (fromCursor), to
 * ContentValues for writing a row (toContentValues), and to a ReportEvent protobuf for sending
 * (toMessage). The bid Payload is stored as text through ReportConstants.toText and read back
 * through ReportConstants.toBytes and Payload.parseFrom. The event text is kept as stored and
 * becomes bytes only in toMessage, where the action decides which message type it is parsed as.
 * fromCursor also fills rowId, the id that ReportDb uses to delete rows.
 */
package com.dalmeria.sdk.eventstore;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.dalmeria.sdk.util.ReportConstants;
import com.dalmeria.sdk.util.StatusMapper;
import com.dalmeria.sdk.proto.AdResponseEvent;
import com.dalmeria.sdk.proto.AppStoreEvent;
import com.dalmeria.sdk.proto.AuctionEvent;
import com.dalmeria.sdk.proto.CreativeInfo;
import com.dalmeria.sdk.proto.DeviceInfo;
import com.dalmeria.sdk.proto.EventType;
import com.dalmeria.sdk.proto.IdTextMessage;
import com.dalmeria.sdk.proto.Identity;
import com.dalmeria.sdk.proto.Heartbeat;
import com.dalmeria.sdk.proto.ImpressionEvent;
import com.dalmeria.sdk.proto.Item2;
import com.dalmeria.sdk.proto.Payload;
import com.dalmeria.sdk.proto.Profile;
import com.dalmeria.sdk.proto.Profile2;
import com.dalmeria.sdk.proto.Record;
import com.dalmeria.sdk.proto.Record2;
import com.dalmeria.sdk.proto.Record3;
import com.dalmeria.sdk.proto.RecordInfo;
import com.dalmeria.sdk.proto.RecordInfo2;
import com.dalmeria.sdk.proto.ReportEvent;
import com.dalmeria.sdk.proto.BidResponseBuilder;
import com.dalmeria.sdk.proto.Segment;
import com.dalmeria.sdk.proto.Settings2;
import com.dalmeria.sdk.proto.StringRecord;
import com.dalmeria.sdk.proto.SizeHint;
import com.dalmeria.sdk.proto.Vector3;
import com.dalmeria.sdk.proto2.GeneratedBuilder;

public final class ReportRecord {

    public final EventType action;
    public final Payload bid;
    public final String event;
    public final long createTime;
    public final long expTime;
    public final int maxRetry;
    /**
     * Set from the constructor argument; fromCursor always passes true.
     */
    public final boolean valid;

    /**
     * Mutable, unlike the fields above; starts at 0.
     */
    public int attempts;
    /**
     * The row's _id; it stays 0 for records built directly with the constructor.
     */
    public long rowId;

    /**
     * Sets every final field; attempts and rowId keep their default of 0.
     */
    public ReportRecord(EventType action,
                 Payload bid,
                 String event,
                 int maxRetry,
                 long createTime,
                 long expTime,
                 boolean valid) {
        this.action = action;
        this.bid = bid;
        this.event = event;
        this.createTime = createTime;
        this.expTime = expTime;
        this.maxRetry = maxRetry;
        this.valid = valid;
    }

    /**
     * Reads the current cursor row by column name. A missing column, or bid text that fails to
     * parse as a Payload, makes it return null, and queryExpired then deletes that row. It does
     * not move the cursor.
     */
    public static ReportRecord fromCursor(Cursor cursor) {
        try {
            final long rowId = cursor.getLong(cursor.getColumnIndexOrThrow(ReportDb.KEY_ID));
            EventType action =
                    EventType.forNumber(cursor.getInt(cursor.getColumnIndexOrThrow(ReportDb.KEY_ACTION)));
            // An action number that EventType.forNumber does not recognise becomes
            // REPORT_ACTION_UN instead of rejecting the row.
            if (action == null) {
                action = EventType.REPORT_ACTION_UN;
            }
            final String bidText = cursor.getString(cursor.getColumnIndexOrThrow(ReportDb.KEY_BID));
            Payload bid = null;
            // Null or empty bid text leaves bid null, which matches the "" that toContentValues
            // writes when bid is null.
            if (!TextUtils.isEmpty(bidText)) {
                byte[] data = ReportConstants.toBytes(bidText);
                bid = Payload.parseFrom(data);
            }
            final String event = cursor.getString(cursor.getColumnIndexOrThrow(ReportDb.KEY_EVENT));
            final int maxRetry =
                    cursor.getInt(cursor.getColumnIndexOrThrow(ReportDb.KEY_MAX_RETRY));
            final long createTime =
                    cursor.getLong(cursor.getColumnIndexOrThrow(ReportDb.KEY_CREATE_TIME));
            final long expTime = cursor.getLong(cursor.getColumnIndexOrThrow(ReportDb.KEY_EXP_TIME));
            final ReportRecord record =
                    new ReportRecord(action, bid, event, maxRetry, createTime, expTime, true);
            record.rowId = rowId;
            return record;
        } catch (Throwable ignore) {
        }
        return null;
    }

    /**
     * Puts the action number in bitField, createTime in timestamp and the bid, when present, in
     * deviceInfo. It then parses the event bytes into the one field chosen by the action. A parse
     * failure there is swallowed and leaves that field unset, but an uninitialized result still
     * throws.
     */
    public ReportEvent toMessage() {
        BidResponseBuilder builder = ReportEvent.newBuilder();
        builder.bitField = action.getNumber();
        builder.timestamp = createTime;
        if (bid != null) {
            builder.deviceInfo = bid;
        }
        final byte[] data = ReportConstants.toBytes(event);
        // An empty event skips payload parsing entirely.
        if (data.length > 0) {
            try {
                // the payload type follows the action's position in EventType
                switch (action.ordinal()) {
                    // Because the switch uses ordinal(), reordering or inserting EventType
                    // constants changes which type each event is parsed as. For example, ordinal 4
                    // parses the bytes as RecordInfo into imageInfo.
                    case 1: {
                        SizeHint msg = SizeHint.parseFrom(data);
                        builder.seatBid = msg;
                        break;
                    }
                    case 2: {
                        Record msg = Record.parseFrom(data);
                        builder.bidExt = msg;
                        break;
                    }
                    case 3: {
                        Settings2 msg = Settings2.parseFrom(data);
                        builder.adInfo = msg;
                        break;
                    }
                    case 4: {
                        RecordInfo msg = RecordInfo.parseFrom(data);
                        builder.imageInfo = msg;
                        break;
                    }
                    case 5: {
                        Record2 msg = Record2.parseFrom(data);
                        builder.videoInfo = msg;
                        break;
                    }
                    case 6: {
                        AdResponseEvent msg = AdResponseEvent.parseFrom(data);
                        builder.nativeInfo = msg;
                        break;
                    }
                    case 7: {
                        Identity msg = Identity.parseFrom(data);
                        builder.trackingInfo = msg;
                        break;
                    }
                    case 8: {
                        Segment msg = Segment.parseFrom(data);
                        builder.extInfo = msg;
                        break;
                    }
                    case 9: {
                        ImpressionEvent msg = ImpressionEvent.parseFrom(data);
                        builder.pricing = msg;
                        break;
                    }
                    // Ordinals 9 and 10 both parse an ImpressionEvent but store it in different
                    // fields.
                    case 10: {
                        ImpressionEvent msg = ImpressionEvent.parseFrom(data);
                        builder.regionInfo = msg;
                        break;
                    }
                    case 11: {
                        // Parsed through the parser object StringRecord.parser rather than a
                        // parseFrom method, with the result cast. Ordinal 14 does the same.
                        StringRecord msg = (StringRecord) StringRecord.parser.a(data);
                        builder.auctionInfo = msg;
                        break;
                    }
                    case 12: {
                        CreativeInfo msg = CreativeInfo.parseFrom(data);
                        builder.creativeInfo = msg;
                        break;
                    }
                    case 13: {
                        Profile msg = Profile.parseFrom(data);
                        builder.geoInfo = msg;
                        break;
                    }
                    case 14: {
                        StringRecord msg = (StringRecord) StringRecord.parser.a(data);
                        builder.appInfo = msg;
                        break;
                    }
                    case 15: {
                        Heartbeat msg = Heartbeat.parseFrom(data);
                        builder.bannerInfo = msg;
                        break;
                    }
                    case 16: {
                        Record3 msg = Record3.parseFrom(data);
                        builder.splashInfo = msg;
                        break;
                    }
                    case 17: {
                        RecordInfo2 msg = RecordInfo2.parseFrom(data);
                        builder.interstitialInfo = msg;
                        break;
                    }
                    case 18: {
                        AppStoreEvent msg = AppStoreEvent.parseFrom(data);
                        builder.rewardInfo = msg;
                        break;
                    }
                    case 19: {
                        Vector3 msg = Vector3.parseFrom(data);
                        builder.feedInfo = msg;
                        break;
                    }
                    case 20: {
                        IdTextMessage msg = IdTextMessage.parseFrom(data);
                        builder.dspInfo = msg;
                        break;
                    }
                    case 21: {
                        DeviceInfo msg = DeviceInfo.parseFrom(data);
                        builder.sspInfo = msg;
                        break;
                    }
                    case 22: {
                        Item2 msg = Item2.parseFrom(data);
                        builder.extensionA = msg;
                        break;
                    }
                    case 24: {
                        AuctionEvent msg = AuctionEvent.parseFrom(data);
                        builder.extensionC = msg;
                        break;
                    }
                    // Ordinals with no case, such as 0 and 23, leave every payload field unset.
                    default: {
                    }
                }
            } catch (Throwable ignore) {
            }
        }
        final ReportEvent message = builder.j();
        // Unlike payload parsing, a missing required field is not swallowed: the caller gets the
        // exception.
        if (!message.isInitialized()) {
            throw GeneratedBuilder.newUninitializedMessageException(message);
        }
        return message;
    }

    /**
     * No _id is written. The action goes in as StatusMapper.toCode(action), but fromCursor reads
     * it back with EventType.forNumber, so the two must use the same numbering for a row to
     * round-trip.
     */
    public ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put(ReportDb.KEY_ACTION, StatusMapper.toCode(action));
        if (bid != null) {
            values.put(ReportDb.KEY_BID, ReportConstants.toText(bid.toByteArray()));
        } else {
            // An empty string stands for "no bid", which fromCursor reads back as null.
            values.put(ReportDb.KEY_BID, "");
        }
        // Stored as the text given; it is turned into bytes only when toMessage runs.
        values.put(ReportDb.KEY_EVENT, event);
        values.put(ReportDb.KEY_MAX_RETRY, maxRetry);
        values.put(ReportDb.KEY_CREATE_TIME, createTime);
        values.put(ReportDb.KEY_EXP_TIME, expTime);
        return values;
    }
}
