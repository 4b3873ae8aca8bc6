/*
 * Builds an AdContentInfo from a CodedReader by switching on one tag at a time until the reader
 * yields tag 0 or unknownFields.a returns false for a tag. Each recognised tag writes one field.
 * Nested message fields are read through that message's own parser. When such a field already
 * holds a value from an earlier occurrence, the two are merged through the message's builder
 * instead of the later one replacing it. Two repeated fields collect ListRecord entries into lists
 * created on first use. Whether the loop ends normally or by an exception, the lists are wrapped
 * read-only and the unknown-field result is stored on the message before control leaves.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UninitializedMessageException;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The class declares no fields, so all parse state lives in the locals of each call to a, and one
 * instance can serve any number of parses.
 */
public final class AdContentInfoParser extends MessageParser {
    /**
     * Returns the finished AdContentInfo or throws InvalidMessageException; a tag that never
     * appears leaves its field at whatever the no-argument constructor set.
     */
    @Override
    public final Object a(CodedReader input, ExtensionRegistry extensionRegistry) throws InvalidMessageException {
        AdContentInfo adContentInfo = new AdContentInfo();
        // Calling getClass() on a null registry throws NullPointerException here, before any input
        // is read; the same registry is then passed to every nested parse below.
        extensionRegistry.getClass();
        // Receives, through unknownFields.a(tag, input), every tag the switch has no case for; its
        // c() result is taken only at the two exits.
        UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
        int done = 0; // set once the end of input or an unhandled tag is reached
        int clickUrlsFlags = 0; // bit 2: clickUrls list created
        int impressionUrlsFlags = 0; // bit 1: impressionUrls list created
        // Each pass handles exactly one tag; apart from tags 0 and rejected unknown tags, the loop
        // only ends by an exception.
        while (done == 0) {
            try {
                try {
                    int tag = input.s();
                    switch (tag) {
                        case 0:
                            done = 1;
                            break;
                        // Tags 10 through 58, and the other plain assignments below, overwrite the
                        // field each time they occur, so the last occurrence wins, unlike the
                        // nested-message tags, which merge.
                        case 10:
                            adContentInfo.title = input.r();
                            break;
                        case 18:
                            adContentInfo.subtitle = input.r();
                            break;
                        case 26:
                            adContentInfo.imageUrl = input.r();
                            break;
                        case 34:
                            adContentInfo.clickUrl = input.r();
                            break;
                        case 42:
                            adContentInfo.iconUrl = input.r();
                            break;
                        case 50:
                            adContentInfo.landingUrl = input.r();
                            break;
                        case 58:
                            adContentInfo.videoUrl = input.r();
                            break;
                        case 66:
                            // Merge path for a nested message field. With no earlier value the
                            // builder stays null and the parsed message is stored as is. With an
                            // earlier value, a builder is seeded from it, or left empty when it is
                            // the shared DEFAULT_INSTANCE (compared by identity). The new value is
                            // merged on top, and a fresh message replaces the field. So two tag-66
                            // entries in one input end as one merged MixedFieldMessage rather than
                            // only the second.
                            MixedFieldMessageBuilder mixedFieldMessageBuilder = null;
                            if (adContentInfo.mixedField != null) {
                                MixedFieldMessage mixedFieldMessage = adContentInfo.mixedField;
                                if (mixedFieldMessage == MixedFieldMessage.DEFAULT_INSTANCE) {
                                    mixedFieldMessageBuilder = new MixedFieldMessageBuilder();
                                } else {
                                    mixedFieldMessageBuilder = new MixedFieldMessageBuilder().mergeFrom(mixedFieldMessage);
                                }
                            }
                            // The field is overwritten before the merge, so the earlier value
                            // survives only inside the builder; the builder therefore has to be
                            // seeded before this line.
                            adContentInfo.mixedField = (MixedFieldMessage) input.a(MixedFieldMessage.parser(), extensionRegistry);
                            if (mixedFieldMessageBuilder != null) {
                                mixedFieldMessageBuilder.mergeFrom(adContentInfo.mixedField);
                                // The merged message is built by hand: it is constructed from the
                                // builder, the four values are copied across explicitly, and n()
                                // is called on the builder only after the copy.
                                MixedFieldMessage mergedMixedField = new MixedFieldMessage(mixedFieldMessageBuilder);
                                mergedMixedField.firstNumber = mixedFieldMessageBuilder.firstNumber;
                                mergedMixedField.secondNumber = mixedFieldMessageBuilder.secondNumber;
                                mergedMixedField.text = mixedFieldMessageBuilder.text;
                                mergedMixedField.thirdNumber = mixedFieldMessageBuilder.thirdNumber;
                                mixedFieldMessageBuilder.n();
                                adContentInfo.mixedField = mergedMixedField;
                            }
                            break;
                        case 74:
                            // Same merge path as tag 66, applied to rangeInfo with a
                            // ReportBuilder2 and a hand-built result.
                            ReportBuilder2 reportBuilder2 = null;
                            if (adContentInfo.rangeInfo != null) {
                                RangeInfo rangeInfo = adContentInfo.rangeInfo;
                                if (rangeInfo == RangeInfo.DEFAULT_INSTANCE) {
                                    reportBuilder2 = new ReportBuilder2();
                                } else {
                                    reportBuilder2 = new ReportBuilder2().mergeFrom(rangeInfo);
                                }
                            }
                            adContentInfo.rangeInfo = (RangeInfo) input.a(RangeInfo.parser(), extensionRegistry);
                            if (reportBuilder2 != null) {
                                reportBuilder2.mergeFrom(adContentInfo.rangeInfo);
                                RangeInfo mergedRangeInfo = new RangeInfo(reportBuilder2);
                                // start is taken from the builder's type and end from its count,
                                // so renaming either builder field must be mirrored here.
                                mergedRangeInfo.start = reportBuilder2.type;
                                mergedRangeInfo.end = reportBuilder2.count;
                                mergedRangeInfo.label = reportBuilder2.label;
                                reportBuilder2.n();
                                adContentInfo.rangeInfo = mergedRangeInfo;
                            }
                            break;
                        case 82:
                            // Same merge path for profile, except that the merged value comes from
                            // buildPartial() on the builder instead of a hand copy.
                            SessionBuilder2 sessionBuilder2 = null;
                            if (adContentInfo.profile != null) {
                                ProfileMessage profileMessage = adContentInfo.profile;
                                if (profileMessage == ProfileMessage.DEFAULT_INSTANCE) {
                                    sessionBuilder2 = new SessionBuilder2();
                                } else {
                                    sessionBuilder2 = new SessionBuilder2().mergeFrom(profileMessage);
                                }
                            }
                            adContentInfo.profile = (ProfileMessage) input.a(ProfileMessage.parser(), extensionRegistry);
                            if (sessionBuilder2 != null) {
                                sessionBuilder2.mergeFrom(adContentInfo.profile);
                                adContentInfo.profile = sessionBuilder2.buildPartial();
                            }
                            break;
                        // Tag 93 is the only case here read through i(); the other non-string
                        // scalars use j() or f().
                        case 93:
                            adContentInfo.rating = input.i();
                            break;
                        case 162:
                            adContentInfo.description = input.r();
                            break;
                        case 170:
                            adContentInfo.advertiser = input.r();
                            break;
                        case 178:
                            adContentInfo.category = input.r();
                            break;
                        // Tags 184 through 216 store values from j() or f(); as with the string
                        // tags, a repeated tag keeps only the last value.
                        case 184:
                            adContentInfo.duration = input.j();
                            break;
                        case 192:
                            adContentInfo.mediaType = input.f();
                            break;
                        case 200:
                            adContentInfo.platform = input.f();
                            break;
                        case 208:
                            adContentInfo.width = input.j();
                            break;
                        case 216:
                            adContentInfo.height = input.j();
                            break;
                        case 226:
                            // profileInfo follows the same merge path, but its default is compared
                            // against ProfileInfo.defaultInstance, its parser comes from
                            // getFactory(), and the merged value comes from j().
                            RequestBuilder requestBuilder = null;
                            if (adContentInfo.profileInfo != null) {
                                ProfileInfo profileInfo = adContentInfo.profileInfo;
                                if (profileInfo == ProfileInfo.defaultInstance) {
                                    requestBuilder = new RequestBuilder();
                                } else {
                                    requestBuilder = new RequestBuilder().mergeFrom(profileInfo);
                                }
                            }
                            adContentInfo.profileInfo = (ProfileInfo) input.a(ProfileInfo.getFactory(), extensionRegistry);
                            if (requestBuilder != null) {
                                requestBuilder.mergeFrom(adContentInfo.profileInfo);
                                adContentInfo.profileInfo = requestBuilder.j();
                            }
                            break;
                        case 234:
                            // Same merge path for listMessage, with the merged value taken from
                            // j() on the builder.
                            ListMessageBuilder listMessageBuilder = null;
                            if (adContentInfo.listMessage != null) {
                                ListMessage listMessage = adContentInfo.listMessage;
                                if (listMessage == ListMessage.DEFAULT_INSTANCE) {
                                    listMessageBuilder = new ListMessageBuilder();
                                } else {
                                    listMessageBuilder = new ListMessageBuilder().mergeFrom(listMessage);
                                }
                            }
                            adContentInfo.listMessage = (ListMessage) input.a(ListMessage.parser(), extensionRegistry);
                            if (listMessageBuilder != null) {
                                listMessageBuilder.mergeFrom(adContentInfo.listMessage);
                                adContentInfo.listMessage = listMessageBuilder.j();
                            }
                            break;
                        case 282:
                            adContentInfo.callToAction = input.r();
                            break;
                        case 290:
                            adContentInfo.deepLink = input.r();
                            break;
                        case 298:
                            adContentInfo.packageName = input.r();
                            break;
                        case 306:
                            adContentInfo.trackingUrl = input.r();
                            break;
                        // impressionUrls gets one ListRecord per tag-402 entry, appended in input
                        // order; entries are never merged with each other.
                        case 402:
                            // Bit 1 of impressionUrlsFlags, not a null check, marks the list as
                            // created in this call, so a list the field held before the first
                            // entry is replaced rather than appended to.
                            if ((impressionUrlsFlags & 1) == 0) {
                                adContentInfo.impressionUrls = new ArrayList();
                                impressionUrlsFlags |= 1;
                            }
                            ListRecord listRecord = (ListRecord) input.a(ListRecord.PARSER, extensionRegistry);
                            adContentInfo.impressionUrls.add(listRecord);
                            break;
                        case 410:
                            // Same lazy creation as impressionUrls, tracked by bit 2 of
                            // clickUrlsFlags; the test and the set must use the same bit, or each
                            // entry would create a new list and discard the ones before it.
                            if ((clickUrlsFlags & 2) == 0) {
                                adContentInfo.clickUrls = new ArrayList();
                                clickUrlsFlags |= 2;
                            }
                            adContentInfo.clickUrls.add((ListRecord) input.a(ListRecord.PARSER, extensionRegistry));
                            break;
                        // Tags 560, 568, 576 and 720 are plain overwrites from j(), like the
                        // earlier scalar tags.
                        case 560:
                            adContentInfo.kind = input.j();
                            break;
                        case 568:
                            adContentInfo.adFormat = input.j();
                            break;
                        case 576:
                            adContentInfo.clickCount = input.j();
                            break;
                        case 586:
                            // Same merge path for textPair with a hand-built result; the builder's
                            // firstValue and secondValue become firstText and secondText.
                            TextPairBuilder textPairBuilder = null;
                            if (adContentInfo.textPair != null) {
                                TextPair textPair = adContentInfo.textPair;
                                if (textPair == TextPair.DEFAULT_INSTANCE) {
                                    textPairBuilder = new TextPairBuilder();
                                } else {
                                    textPairBuilder = new TextPairBuilder().mergeFrom(textPair);
                                }
                            }
                            adContentInfo.textPair = (TextPair) input.a(TextPair.parser(), extensionRegistry);
                            if (textPairBuilder != null) {
                                textPairBuilder.mergeFrom(adContentInfo.textPair);
                                TextPair mergedTextPair = new TextPair(textPairBuilder);
                                mergedTextPair.firstText = textPairBuilder.firstValue;
                                mergedTextPair.secondText = textPairBuilder.secondValue;
                                textPairBuilder.n();
                                adContentInfo.textPair = mergedTextPair;
                            }
                            break;
                        case 594:
                            adContentInfo.creativeId = input.r();
                            break;
                        case 602:
                            adContentInfo.textExtra = input.r();
                            break;
                        case 610:
                            // Same merge path for intList, finished with j() on the builder.
                            IntListMessageBuilder intListMessageBuilder = null;
                            if (adContentInfo.intList != null) {
                                IntListMessage intList = adContentInfo.intList;
                                if (intList == IntListMessage.DEFAULT_INSTANCE) {
                                    intListMessageBuilder = new IntListMessageBuilder();
                                } else {
                                    intListMessageBuilder = new IntListMessageBuilder().mergeFrom(intList);
                                }
                            }
                            adContentInfo.intList = (IntListMessage) input.a(IntListMessage.parser(), extensionRegistry);
                            if (intListMessageBuilder != null) {
                                intListMessageBuilder.mergeFrom(adContentInfo.intList);
                                adContentInfo.intList = intListMessageBuilder.j();
                            }
                            break;
                        case 720:
                            adContentInfo.lifetimeMillis = input.j();
                            break;
                        case 730:
                            // Same merge path for tripleRecord; its default is compared against
                            // TripleRecord.defaultInstance and the result comes from
                            // buildPartial().
                            RecordBuilder recordBuilder = null;
                            if (adContentInfo.tripleRecord != null) {
                                TripleRecord tripleRecord = adContentInfo.tripleRecord;
                                if (tripleRecord == TripleRecord.defaultInstance) {
                                    recordBuilder = new RecordBuilder();
                                } else {
                                    recordBuilder = new RecordBuilder().mergeFrom(tripleRecord);
                                }
                            }
                            adContentInfo.tripleRecord = (TripleRecord) input.a(TripleRecord.parser(), extensionRegistry);
                            if (recordBuilder != null) {
                                recordBuilder.mergeFrom(adContentInfo.tripleRecord);
                                adContentInfo.tripleRecord = recordBuilder.buildPartial();
                            }
                            break;
                        default:
                            // Any tag without a case is passed with the reader to unknownFields.a.
                            // A true result continues the loop; false stops it just as tag 0 does,
                            // and the message is returned with what was read so far.
                            if (unknownFields.a(tag, input)) {
                                break;
                            } else {
                                done = 1;
                                break;
                            }
                    }
                } catch (InvalidMessageException e) {
                    // Every failure leaves as InvalidMessageException, the declared exception type, and the message
                    // read so far is passed to it.
                    throw e.a(adContentInfo);
                } catch (UninitializedMessageException e) {
                    // The other two checked failures are converted to InvalidMessageException. The
                    // uninitialized case keeps only its message text, the I/O case passes the
                    // exception itself, and both attach adContentInfo the same way as the first
                    // catch.
                    throw new InvalidMessageException(e.getMessage()).a(adContentInfo);
                } catch (IOException e) {
                    throw new InvalidMessageException(e).a(adContentInfo);
                }
            } catch (Throwable th) {
                // Runs for any throwable, including those thrown by the inner catches and
                // unchecked ones. It repeats the normal-exit finishing steps on adContentInfo, so
                // the object is in the same shape whichever way the loop ends, then rethrows the
                // same throwable.
                if ((impressionUrlsFlags & 1) != 0) {
                    adContentInfo.impressionUrls = Collections.unmodifiableList(adContentInfo.impressionUrls);
                }
                if ((clickUrlsFlags & 2) != 0) {
                    adContentInfo.clickUrls = Collections.unmodifiableList(adContentInfo.clickUrls);
                }
                adContentInfo.c = unknownFields.c();
                throw th;
            }
        }
        // A list is wrapped only if this call created it; a field that never received an entry is
        // left untouched.
        if ((impressionUrlsFlags & 1) != 0) {
            adContentInfo.impressionUrls = Collections.unmodifiableList(adContentInfo.impressionUrls);
        }
        if ((clickUrlsFlags & 2) != 0) {
            adContentInfo.clickUrls = Collections.unmodifiableList(adContentInfo.clickUrls);
        }
        // Taken after the loop, so every unknownFields.a call made during parsing has happened
        // before c() is read.
        adContentInfo.c = unknownFields.c();
        return adContentInfo;
    }
}
