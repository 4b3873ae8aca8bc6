/*
 * Accumulates the fields of an AdContentInfo and produces the message. Values arrive from another
 * AdContentInfo through mergeFrom, from the generic a(c_2), which forwards AdContentInfo arguments
 * to mergeFrom, or from a CodedReader, whose parsed message is merged the same way. j() copies
 * every builder field into a new AdContentInfo, and i() adds the d() test on the result, throwing
 * when it fails. The built message receives the builder's string and nested message references,
 * not copies, while the two URL lists are wrapped as unmodifiable views.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageDescriptor;
import com.dalmeria.sdk.proto2.a_2;
import com.dalmeria.sdk.proto2.c2_2;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.z1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Builder for AdContentInfo. Merging follows proto3: a default value never overwrites a set one, a set message is merged, lists are appended. */
public final class AdContentInfoBuilder extends z1 {

    public String title = "";
    public String subtitle = "";
    public String imageUrl = "";
    public String clickUrl = "";
    public String iconUrl = "";
    public String landingUrl = "";
    public String videoUrl = "";
    /**
     * Nested message fields are null until set, and null is the unset state that mergeFrom tests
     * for them, while strings use the empty string and numbers use zero.
     */
    public MixedFieldMessage mixedField;
    public RangeInfo rangeInfo;
    public ProfileMessage profile;
    public float rating;
    public String description = "";
    public String advertiser = "";
    public String category = "";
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
     * Starts as the shared immutable empty list. mergeFrom only ever replaces this reference with
     * a fresh ArrayList and never adds to the current list, so neither the empty default nor a
     * list already wrapped into a built message is changed by a merge.
     */
    public List impressionUrls = Collections.emptyList();
    public List clickUrls = Collections.emptyList();
    public int kind;
    public int adFormat;
    public int clickCount;
    public TextPair textPair;
    public String creativeId = "";
    public String textExtra = "";
    public IntListMessage intList;
    public int lifetimeMillis;
    public TripleRecord tripleRecord;

    public AdContentInfoBuilder() {
        super(null);
    }

    public final AdContentInfoBuilder mergeFrom(AdContentInfo other) {
        // Identity check only. A different instance holding all default values still goes through
        // every test below, changes no field, and reaches the c(other.c) and o() calls that this
        // early return skips.
        if (other == AdContentInfo.DEFAULT_INSTANCE) {
            return this;
        }
        // An empty string in other counts as unset, so merging can never clear a string back to
        // empty. For example, a title of "Sale" merged with an empty other.title stays "Sale".
        if (!other.title.isEmpty()) {
            this.title = other.title;
        }
        if (!other.subtitle.isEmpty()) {
            this.subtitle = other.subtitle;
        }
        if (!other.imageUrl.isEmpty()) {
            this.imageUrl = other.imageUrl;
        }
        if (!other.clickUrl.isEmpty()) {
            this.clickUrl = other.clickUrl;
        }
        if (!other.iconUrl.isEmpty()) {
            this.iconUrl = other.iconUrl;
        }
        if (!other.landingUrl.isEmpty()) {
            this.landingUrl = other.landingUrl;
        }
        if (!other.videoUrl.isEmpty()) {
            this.videoUrl = other.videoUrl;
        }
        if (other.mixedField != null) {
            // When this side has no message yet, other's instance is taken by reference, not
            // copied. The same null test and combination repeat for the seven other nested message
            // fields below.
            this.mixedField = this.mixedField == null ? other.mixedField : (MixedFieldMessage) ((z1) ((z1) this.mixedField.f()).a((c_2) other.mixedField)).j();
        }
        if (other.rangeInfo != null) {
            this.rangeInfo = this.rangeInfo == null ? other.rangeInfo : (RangeInfo) ((z1) ((z1) this.rangeInfo.f()).a((c_2) other.rangeInfo)).j();
        }
        if (other.profile != null) {
            this.profile = this.profile == null ? other.profile : (ProfileMessage) ((z1) ((z1) this.profile.f()).a((c_2) other.profile)).j();
        }
        // Tests the raw bits rather than comparing with 0.0f, so only positive zero counts as
        // unset. -0.0f (bits 0x80000000) and every NaN have nonzero bits and do overwrite: a
        // rating of 4.5f merged with other.rating -0.0f becomes -0.0f.
        if (Float.floatToRawIntBits(other.rating) != 0) {
            this.rating = other.rating;
        }
        if (!other.description.isEmpty()) {
            this.description = other.description;
        }
        if (!other.advertiser.isEmpty()) {
            this.advertiser = other.advertiser;
        }
        if (!other.category.isEmpty()) {
            this.category = other.category;
        }
        // For the int fields, zero means unset. A width of 320 merged with other.width 0 stays
        // 320, and merged with 480 becomes 480. Any negative value also counts as set and
        // overwrites.
        if (other.duration != 0) {
            this.duration = other.duration;
        }
        if (other.mediaType != 0) {
            this.mediaType = other.mediaType;
        }
        if (other.platform != 0) {
            this.platform = other.platform;
        }
        if (other.width != 0) {
            this.width = other.width;
        }
        if (other.height != 0) {
            this.height = other.height;
        }
        if (other.profileInfo != null) {
            this.profileInfo = this.profileInfo == null ? other.profileInfo : (ProfileInfo) ((z1) ((z1) this.profileInfo.f()).a((c_2) other.profileInfo)).j();
        }
        if (other.listMessage != null) {
            this.listMessage = this.listMessage == null ? other.listMessage : (ListMessage) ((z1) ((z1) this.listMessage.f()).a((c_2) other.listMessage)).j();
        }
        if (!other.callToAction.isEmpty()) {
            this.callToAction = other.callToAction;
        }
        if (!other.deepLink.isEmpty()) {
            this.deepLink = other.deepLink;
        }
        if (!other.packageName.isEmpty()) {
            this.packageName = other.packageName;
        }
        if (!other.trackingUrl.isEmpty()) {
            this.trackingUrl = other.trackingUrl;
        }
        // Appends instead of replacing: [a] merged with other's [b, c] gives a new list [a, b, c],
        // and duplicates are kept. An empty other list leaves the current reference untouched.
        if (!other.impressionUrls.isEmpty()) {
            List merged = new ArrayList(this.impressionUrls);
            merged.addAll(other.impressionUrls);
            this.impressionUrls = merged;
        }
        if (!other.clickUrls.isEmpty()) {
            List merged = new ArrayList(this.clickUrls);
            merged.addAll(other.clickUrls);
            this.clickUrls = merged;
        }
        if (other.kind != 0) {
            this.kind = other.kind;
        }
        if (other.adFormat != 0) {
            this.adFormat = other.adFormat;
        }
        if (other.clickCount != 0) {
            this.clickCount = other.clickCount;
        }
        if (other.textPair != null) {
            this.textPair = this.textPair == null ? other.textPair : (TextPair) ((z1) ((z1) this.textPair.f()).a((c_2) other.textPair)).j();
        }
        if (!other.creativeId.isEmpty()) {
            this.creativeId = other.creativeId;
        }
        if (!other.textExtra.isEmpty()) {
            this.textExtra = other.textExtra;
        }
        if (other.intList != null) {
            this.intList = this.intList == null ? other.intList : (IntListMessage) ((z1) ((z1) this.intList.f()).a((c_2) other.intList)).j();
        }
        if (other.lifetimeMillis != 0) {
            this.lifetimeMillis = other.lifetimeMillis;
        }
        if (other.tripleRecord != null) {
            this.tripleRecord = this.tripleRecord == null ? other.tripleRecord : (TripleRecord) ((z1) ((z1) this.tripleRecord.f()).a((c_2) other.tripleRecord)).j();
        }
        c(other.c);
        o();
        return this;
    }

    @Override
    public final a_2 a(c_2 other) {
        // Only an AdContentInfo takes the field-by-field path; any other message type goes to the
        // superclass's a().
        if (other instanceof AdContentInfo) {
            return mergeFrom((AdContentInfo) other);
        }
        return super.a(other);
    }

    @Override
    public final a_2 b(c_2 other) {
        return a(other);
    }

    @Override
    public final AdContentInfoBuilder a(CodedReader input, ExtensionRegistry registry) throws IOException {
        // parsed stays null if the parser throws anything other than InvalidMessageException, and
        // in that case nothing is merged.
        AdContentInfo parsed = null;
        try {
            parsed = (AdContentInfo) ((MessageParser) AdContentInfo.PARSER).a(input, registry);
        } catch (InvalidMessageException e) {
            // Whatever message the exception carries in e.a is merged by the finally block before
            // the exception leaves. This way, fields read before a failure still reach the
            // builder.
            parsed = (AdContentInfo) e.a;
            throw e.a();
        } finally {
            if (parsed != null) {
                mergeFrom(parsed);
            }
        }
        return this;
    }

    @Override
    public final c2_2 c() {
        return i();
    }

    @Override
    public final c_2 i() {
        // j() runs in full, copying every field and calling n(), before the d() test can throw.
        // buildPartial returns that same result without the test.
        AdContentInfo message = j();
        if (!message.d()) {
            throw a_2.c(message);
        }
        return message;
    }

    public final AdContentInfo buildPartial() {
        return j();
    }

    @Override
    public final AdContentInfo j() {
        // Each field is assigned by reference. Since mergeFrom swaps in new lists rather than
        // extending them, a message built here keeps the list contents it had at build time even
        // after later merges into the builder.
        AdContentInfo message = new AdContentInfo(this);
        message.title = this.title;
        message.subtitle = this.subtitle;
        message.imageUrl = this.imageUrl;
        message.clickUrl = this.clickUrl;
        message.iconUrl = this.iconUrl;
        message.landingUrl = this.landingUrl;
        message.videoUrl = this.videoUrl;
        message.mixedField = this.mixedField;
        message.rangeInfo = this.rangeInfo;
        message.profile = this.profile;
        message.rating = this.rating;
        message.description = this.description;
        message.advertiser = this.advertiser;
        message.category = this.category;
        message.duration = this.duration;
        message.mediaType = this.mediaType;
        message.platform = this.platform;
        message.width = this.width;
        message.height = this.height;
        message.profileInfo = this.profileInfo;
        message.listMessage = this.listMessage;
        message.callToAction = this.callToAction;
        message.deepLink = this.deepLink;
        message.packageName = this.packageName;
        message.trackingUrl = this.trackingUrl;
        message.impressionUrls = Collections.unmodifiableList(this.impressionUrls);
        message.clickUrls = Collections.unmodifiableList(this.clickUrls);
        message.kind = this.kind;
        message.adFormat = this.adFormat;
        message.clickCount = this.clickCount;
        message.textPair = this.textPair;
        message.creativeId = this.creativeId;
        message.textExtra = this.textExtra;
        message.intList = this.intList;
        message.lifetimeMillis = this.lifetimeMillis;
        message.tripleRecord = this.tripleRecord;
        n();
        return message;
    }

    @Override
    public final c_2 e() {
        return AdContentInfo.DEFAULT_INSTANCE;
    }

    @Override
    public final MessageDescriptor g() {
        return Descriptors.adContentInfoDescriptor;
    }

    @Override
    public final FieldAccessorTable m() {
        // Passes this message class and this builder class to the shared accessor table on every
        // call.
        return Descriptors.adContentInfoAccessorTable.a(AdContentInfo.class, AdContentInfoBuilder.class);
    }
}
