/*
 * Holds the server's ad content as a protobuf-style message and encodes it: a(CodedWriter) writes
 * each set field in ascending field number, and b() computes and caches the same byte count. The
 * builder and parser methods create and read instances. The fields are public and mutable and are
 * read directly elsewhere: videoUrl decides whether a video must be cached first, adFormat picks
 * the rewarded path and duration drives the countdown.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.GeneratedMessage;
import com.dalmeria.sdk.proto2.a_2;
import com.dalmeria.sdk.proto2.b2_2;
import com.dalmeria.sdk.proto2.c2_2;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto2.ProtoWriteException;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * An ad's content as the server sends it with the ad response: texts, image, video, click and landing URLs, size, timing, the impression and click tracking URL lists (fields 50 and 51) and the sub-messages that the parser reads.
 */
public final class AdContentInfo extends GeneratedMessage {
    /**
     * Built by the no-arg constructor, so its texts are "", its numbers zero and its messages
     * null; e() returns it, and f() gives it a plain builder.
     */
    public static final AdContentInfo DEFAULT_INSTANCE = new AdContentInfo();
    /**
     * The one shared parser; parser() hands out this same instance.
     */
    public static final AdContentInfoParser PARSER = new AdContentInfoParser();

    /**
     * Texts start as "" rather than null, which matches the empty-text skip in a(CodedWriter) and
     * b(), so an unset text is never written.
     */
    public String title = "";
    public String subtitle = "";
    public String imageUrl = "";
    public String clickUrl = "";
    public String iconUrl = "";
    public String landingUrl = "";
    /**
     * Empty means no video: SlotAdLoader then hands the ad on at once and FullScreenAdActivity
     * skips the media template.
     */
    public String videoUrl = "";
    public MixedFieldMessage mixedField;
    public RangeInfo rangeInfo;
    public ProfileMessage profile;
    /**
     * Because the test compares raw bits, 0.0f is skipped but -0.0f and NaN are written.
     */
    public float rating;
    public String description = "";
    public String advertiser = "";
    public String category = "";
    /**
     * In seconds: FullScreenAdActivity multiplies it by 1000L for a rewarded ad's countdown, so 15
     * becomes 15000 ms.
     */
    public int duration;
    public int mediaType;
    public int platform;
    public int width;
    public int height;
    public ProfileInfo profileInfo;
    public ListMessage listMessage;
    public String callToAction = "";
    public String deepLink = "";
    public String packageName = "";
    public String trackingUrl = "";
    /**
     * Both lists start as Collections.emptyList(), which cannot be added to, so items come by
     * assigning a new list; each raw element is cast to c2_2 on write, so a non-message item fails
     * with ClassCastException.
     */
    public List impressionUrls = Collections.emptyList();
    public List clickUrls = Collections.emptyList();
    public int kind;
    /**
     * FullScreenAdActivity compares it with AdType2.RW_VIDEO.a() to choose between the
     * interstitial card and the rewarded path.
     */
    public int adFormat;
    public int clickCount;
    public TextPair textPair;
    public String creativeId = "";
    public String textExtra = "";
    public IntListMessage intList;
    public int lifetimeMillis;
    /**
     * Null when absent; FullScreenAdActivity passes its second to the video and end-card
     * templates, or null in its place.
     */
    public TripleRecord tripleRecord;

    /**
     * Stays -1 until d() runs, which always sets it to 1.
     */
    public byte memoizedIsInitialized = -1;

    public AdContentInfo() {
    }

    public AdContentInfo(AdContentInfoBuilder builder) {
        super(builder);
    }

    public static AdContentInfoParser parser() {
        return PARSER;
    }

    @Override
    public final UnknownFieldSet a() {
        // Returns the unknown fields kept in c, which a(CodedWriter) writes after the known fields
        // and b() adds to the size.
        return this.c;
    }

    /** Writes the set fields in number order (a zero number, an empty text or list and a null message are left out), then the unknown fields. */
    @Override
    public final void a(CodedWriter output) throws ProtoWriteException {
        try {
            // Each field has its own skip test, and b() uses the same tests in the same order, so
            // the two must change together or the cached size will not match the bytes written.
            if (!b(title)) {
                a(output, 1, title);
            }
            if (!b(subtitle)) {
                a(output, 2, subtitle);
            }
            if (!b(imageUrl)) {
                a(output, 3, imageUrl);
            }
            if (!b(clickUrl)) {
                a(output, 4, clickUrl);
            }
            if (!b(iconUrl)) {
                a(output, 5, iconUrl);
            }
            if (!b(landingUrl)) {
                a(output, 6, landingUrl);
            }
            if (!b(videoUrl)) {
                a(output, 7, videoUrl);
            }
            if (mixedField != null) {
                // A sub-message is passed to the writer whenever it is non-null; there is no
                // emptiness test.
                output.b(8, (c2_2) mixedField);
            }
            if (rangeInfo != null) {
                output.b(9, (c2_2) rangeInfo);
            }
            if (profile != null) {
                output.b(10, (c2_2) profile);
            }
            if (Float.floatToRawIntBits(rating) != 0) {
                output.out.writeFloat(11, rating);
            }
            if (!b(description)) {
                a(output, 20, description);
            }
            if (!b(advertiser)) {
                a(output, 21, advertiser);
            }
            if (!b(category)) {
                a(output, 22, category);
            }
            // Ints are skipped only at exactly zero; a negative value is written and, as an int32
            // varint, takes ten data bytes.
            if (duration != 0) {
                output.out.writeInt32(23, duration);
            }
            if (mediaType != 0) {
                output.out.writeInt32(24, mediaType);
            }
            if (platform != 0) {
                output.out.writeInt32(25, platform);
            }
            if (width != 0) {
                output.out.writeInt32(26, width);
            }
            if (height != 0) {
                output.out.writeInt32(27, height);
            }
            if (profileInfo != null) {
                output.b(28, (c2_2) profileInfo);
            }
            if (listMessage != null) {
                output.b(29, (c2_2) listMessage);
            }
            if (!b(callToAction)) {
                a(output, 35, callToAction);
            }
            if (!b(deepLink)) {
                a(output, 36, deepLink);
            }
            if (!b(packageName)) {
                a(output, 37, packageName);
            }
            if (!b(trackingUrl)) {
                a(output, 38, trackingUrl);
            }
            // Repeated fields write one entry per item in list order; an empty list writes
            // nothing.
            for (Object item : impressionUrls) {
                output.b(50, (c2_2) item);
            }
            for (Object item : clickUrls) {
                output.b(51, (c2_2) item);
            }
            if (kind != 0) {
                output.out.writeInt32(70, kind);
            }
            if (adFormat != 0) {
                output.out.writeInt32(71, adFormat);
            }
            if (clickCount != 0) {
                output.out.writeInt32(72, clickCount);
            }
            if (textPair != null) {
                output.b(73, (c2_2) textPair);
            }
            if (!b(creativeId)) {
                a(output, 74, creativeId);
            }
            if (!b(textExtra)) {
                a(output, 75, textExtra);
            }
            if (intList != null) {
                output.b(76, (c2_2) intList);
            }
            if (lifetimeMillis != 0) {
                output.out.writeInt32(90, lifetimeMillis);
            }
            if (tripleRecord != null) {
                output.b(91, (c2_2) tripleRecord);
            }
        } catch (ProtoWriteException e) {
            throw e;
        } catch (IOException e) {
            throw new ProtoWriteException(e);
        }
        // Unknown fields go last, after field 91.
        this.c.a(output);
    }

    /** The size that a(CodedWriter) writes, cached in b. */
    @Override
    public final int b() {
        // -1 marks the size as not yet computed; nothing here resets it, so the cached value
        // reflects the fields as they were on the first call.
        if (this.b != -1) {
            return this.b;
        }
        int size = 0;
        if (!b(title)) {
            size += a(1, title);
        }
        if (!b(subtitle)) {
            size += a(2, subtitle);
        }
        if (!b(imageUrl)) {
            size += a(3, imageUrl);
        }
        if (!b(clickUrl)) {
            size += a(4, clickUrl);
        }
        if (!b(iconUrl)) {
            size += a(5, iconUrl);
        }
        if (!b(landingUrl)) {
            size += a(6, landingUrl);
        }
        if (!b(videoUrl)) {
            size += a(7, videoUrl);
        }
        if (mixedField != null) {
            size += CodedWriter.a(8, (c2_2) mixedField);
        }
        if (rangeInfo != null) {
            size += CodedWriter.a(9, (c2_2) rangeInfo);
        }
        if (profile != null) {
            size += CodedWriter.a(10, (c2_2) profile);
        }
        if (Float.floatToRawIntBits(rating) != 0) {
            // Field 11 with wire type 5 has tag 93, a single byte, so a written rating always adds
            // 5 bytes.
            size += CodedOutputStream.computeFloatSize(11, rating);
        }
        if (!b(description)) {
            size += a(20, description);
        }
        if (!b(advertiser)) {
            size += a(21, advertiser);
        }
        if (!b(category)) {
            size += a(22, category);
        }
        if (duration != 0) {
            // Field 23's tag is 184, which needs two varint bytes, so a duration of 30 adds 2 + 1
            // = 3 bytes.
            size += CodedOutputStream.computeInt32Size(23, duration);
        }
        if (mediaType != 0) {
            size += CodedOutputStream.computeInt32Size(24, mediaType);
        }
        if (platform != 0) {
            size += CodedOutputStream.computeInt32Size(25, platform);
        }
        if (width != 0) {
            size += CodedOutputStream.computeInt32Size(26, width);
        }
        if (height != 0) {
            size += CodedOutputStream.computeInt32Size(27, height);
        }
        if (profileInfo != null) {
            size += CodedWriter.a(28, (c2_2) profileInfo);
        }
        if (listMessage != null) {
            size += CodedWriter.a(29, (c2_2) listMessage);
        }
        if (!b(callToAction)) {
            size += a(35, callToAction);
        }
        if (!b(deepLink)) {
            size += a(36, deepLink);
        }
        if (!b(packageName)) {
            size += a(37, packageName);
        }
        if (!b(trackingUrl)) {
            size += a(38, trackingUrl);
        }
        for (Object item : impressionUrls) {
            size += CodedWriter.a(50, (c2_2) item);
        }
        for (Object item : clickUrls) {
            size += CodedWriter.a(51, (c2_2) item);
        }
        if (kind != 0) {
            // Field numbers 16 to 2047 need two tag bytes, so a kind of 1 adds 3 bytes.
            size += CodedOutputStream.computeInt32Size(70, kind);
        }
        if (adFormat != 0) {
            size += CodedOutputStream.computeInt32Size(71, adFormat);
        }
        if (clickCount != 0) {
            size += CodedOutputStream.computeInt32Size(72, clickCount);
        }
        if (textPair != null) {
            size += CodedWriter.a(73, (c2_2) textPair);
        }
        if (!b(creativeId)) {
            size += a(74, creativeId);
        }
        if (!b(textExtra)) {
            size += a(75, textExtra);
        }
        if (intList != null) {
            size += CodedWriter.a(76, (c2_2) intList);
        }
        if (lifetimeMillis != 0) {
            size += CodedOutputStream.computeInt32Size(90, lifetimeMillis);
        }
        if (tripleRecord != null) {
            size += CodedWriter.a(91, (c2_2) tripleRecord);
        }
        // The unknown fields' size is added before caching, matching what a(CodedWriter) writes
        // last.
        this.b = size + this.c.b();
        return this.b;
    }

    @Override
    public final boolean d() {
        // No field is checked as required, so it reports initialized on every call and records
        // that.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final c_2 e() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final b2_2 i() {
        return new AdContentInfoBuilder();
    }

    @Override
    public final b2_2 f() {
        // The default instance gets a plain empty builder; any other message is passed to
        // mergeFrom on a new builder.
        return this == DEFAULT_INSTANCE ? new AdContentInfoBuilder() : new AdContentInfoBuilder().mergeFrom(this);
    }

    public final String getAdvertiser() {
        return advertiser;
    }

    /** The ad's language (field 75); the interstitial shows its disclaimer for "ru". */
    public final String getLocale() {
        return textExtra;
    }

    @Override
    public final FieldAccessorTable l() {
        // Binds this class and its builder to their entry in the shared descriptor accessor table.
        return Descriptors.adContentInfoAccessorTable.a(AdContentInfo.class, AdContentInfoBuilder.class);
    }
}
