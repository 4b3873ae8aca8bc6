/*
 * Reads a Profile message from a CodedReader one tag at a time until tag 0 arrives or the
 * unknown-field builder declines a tag. Scalar and string fields are assigned directly, so a later
 * occurrence replaces an earlier one. The two Entry lists grow with each occurrence, and a nested
 * message seen more than once is merged through its builder. Tags matched by no case are handed to
 * an UnknownFieldSetBuilder whose result is stored in profile.c. On both normal and exceptional
 * exits the lists are made unmodifiable and c is set before the profile leaves.
 * InvalidMessageException, UninitializedMessageException and IOException all surface as
 * InvalidMessageException.
 */
package com.dalmeria.sdk.settings;

import com.dalmeria.sdk.proto.DetailBuilder;

import com.dalmeria.sdk.proto2.UninitializedMessageException;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public final class ProfileParser extends MessageParser {
    @Override
    public final Object a(CodedReader input, ExtensionRegistry registry) throws InvalidMessageException {
        Profile profile = new Profile();
        // getClass() on a null registry throws NullPointerException, so a missing registry fails
        // before any input is read.
        registry.getClass();
        UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
        boolean done = false;
        // Bit 1 records that entries was replaced by a new ArrayList during this call, and bit 2
        // does the same for extraEntries. After one tag 402 and one tag 410 the value is 3. Only
        // lists created in this call are wrapped as unmodifiable at the end.
        int mutableBits = 0;
        // These builders are declared once but reset to null at the start of their case, so no
        // builder state carries from one tag to the next.
        HeaderBuilder headerBuilder;
        LabeledMessageBuilder labeledMessageBuilder;
        ScheduleBuilder scheduleBuilder;
        LayoutBuilder layoutBuilder;
        DetailBuilder detailBuilder;
        OptionBuilder optionBuilder;
        StatusBuilder statusBuilder;
        WindowBuilder windowBuilder;
        while (!done) {
            try {
                try {
                    int tag = input.s();
                    // Each case matches a complete tag value; any value not listed goes to the
                    // default branch.
                    switch (tag) {
                        case 0:
                            // Tag 0 ends the message normally, and the code after the loop
                            // finalises the profile.
                            done = true;
                            break;
                        case 10:
                            // String and scalar fields are simply assigned, so if the same tag
                            // appears twice, the last value wins.
                            profile.id = input.r();
                            break;
                        case 18:
                            profile.name = input.r();
                            break;
                        case 26:
                            profile.title = input.r();
                            break;
                        case 34:
                            profile.description = input.r();
                            break;
                        case 42:
                            profile.packageName = input.r();
                            break;
                        case 50:
                            profile.version = input.r();
                            break;
                        case 58:
                            profile.channel = input.r();
                            break;
                        case 66:
                            headerBuilder = null;
                            // A header left by an earlier tag 66 is loaded into a builder, so the
                            // newly parsed header is merged into it rather than replacing it. On
                            // the first occurrence the builder stays null and the parsed header is
                            // stored as is. The default instance gets an empty builder instead of
                            // a mergeFrom call.
                            if (profile.header != null) {
                                Header header = profile.header;
                                if (header != Header.DEFAULT_INSTANCE) {
                                    headerBuilder = new HeaderBuilder().mergeFrom(header);
                                } else {
                                    headerBuilder = new HeaderBuilder();
                                }
                            }
                            profile.header = (Header) input.a(Header.parser(), registry);
                            if (headerBuilder != null) {
                                headerBuilder.mergeFrom(profile.header);
                                // The merged Header is assembled here from the builder's four
                                // fields, with no validity test, so a field added to Header must
                                // also be copied here.
                                Header header2 = new Header(headerBuilder);
                                header2.version = headerBuilder.version;
                                header2.type = headerBuilder.type;
                                header2.title = headerBuilder.title;
                                header2.content = headerBuilder.content;
                                headerBuilder.n();
                                profile.header = header2;
                                break;
                            } else {
                                break;
                            }
                        case 74:
                            labeledMessageBuilder = null;
                            // Same merge-on-repeat scheme as the header; the merged LabeledMessage
                            // is assembled here from three builder fields.
                            if (profile.labeledMessage != null) {
                                LabeledMessage labeledMessage = profile.labeledMessage;
                                if (labeledMessage != LabeledMessage.DEFAULT_INSTANCE) {
                                    labeledMessageBuilder = new LabeledMessageBuilder().mergeFrom(labeledMessage);
                                } else {
                                    labeledMessageBuilder = new LabeledMessageBuilder();
                                }
                            }
                            profile.labeledMessage = (LabeledMessage) input.a(LabeledMessage.parser(), registry);
                            if (labeledMessageBuilder != null) {
                                labeledMessageBuilder.mergeFrom(profile.labeledMessage);
                                LabeledMessage labeledMessage2 = new LabeledMessage(labeledMessageBuilder);
                                labeledMessage2.label = labeledMessageBuilder.label;
                                labeledMessage2.text = labeledMessageBuilder.text;
                                labeledMessage2.type = labeledMessageBuilder.type;
                                labeledMessageBuilder.n();
                                profile.labeledMessage = labeledMessage2;
                                break;
                            } else {
                                break;
                            }
                        case 82:
                            windowBuilder = null;
                            // A repeated InitAction is merged through a WindowBuilder, and its
                            // buildInitAction supplies the replacement.
                            if (profile.initAction != null) {
                                InitAction initAction = profile.initAction;
                                if (initAction != InitAction.DEFAULT_INSTANCE) {
                                    windowBuilder = new WindowBuilder().mergeFrom(initAction);
                                } else {
                                    windowBuilder = new WindowBuilder();
                                }
                            }
                            profile.initAction = (InitAction) input.a(InitAction.parser(), registry);
                            if (windowBuilder != null) {
                                windowBuilder.mergeFrom(profile.initAction);
                                profile.initAction = windowBuilder.buildInitAction();
                                break;
                            } else {
                                break;
                            }
                        case 93:
                            profile.ratio = input.i();
                            break;
                        case 162:
                            profile.sourceId = input.r();
                            break;
                        case 170:
                            profile.sourceName = input.r();
                            break;
                        case 178:
                            profile.sourceType = input.r();
                            break;
                        case 184:
                            profile.priority = input.j();
                            break;
                        case 192:
                            profile.enabled = input.f();
                            break;
                        case 200:
                            profile.visible = input.f();
                            break;
                        case 208:
                            profile.width = input.j();
                            break;
                        case 216:
                            profile.height = input.j();
                            break;
                        case 226:
                            scheduleBuilder = null;
                            // Schedule, Layout, Option and Status merges finish with their
                            // builder's j(). Header, LabeledMessage and Detail are instead
                            // assembled field by field in this method.
                            if (profile.schedule != null) {
                                Schedule schedule = profile.schedule;
                                if (schedule != Schedule.DEFAULT_INSTANCE) {
                                    scheduleBuilder = new ScheduleBuilder().mergeFrom(schedule);
                                } else {
                                    scheduleBuilder = new ScheduleBuilder();
                                }
                            }
                            profile.schedule = (Schedule) input.a(Schedule.parser(), registry);
                            if (scheduleBuilder != null) {
                                scheduleBuilder.mergeFrom(profile.schedule);
                                profile.schedule = scheduleBuilder.j();
                                break;
                            } else {
                                break;
                            }
                        case 234:
                            layoutBuilder = null;
                            if (profile.layout != null) {
                                Layout layout = profile.layout;
                                if (layout != Layout.DEFAULT_INSTANCE) {
                                    layoutBuilder = new LayoutBuilder().mergeFrom(layout);
                                } else {
                                    layoutBuilder = new LayoutBuilder();
                                }
                            }
                            profile.layout = (Layout) input.a(Layout.parser(), registry);
                            if (layoutBuilder != null) {
                                layoutBuilder.mergeFrom(profile.layout);
                                profile.layout = layoutBuilder.j();
                                break;
                            } else {
                                break;
                            }
                        case 282:
                            profile.iconPath = input.r();
                            break;
                        case 290:
                            profile.imagePath = input.r();
                            break;
                        case 298:
                            profile.videoPath = input.r();
                            break;
                        case 306:
                            profile.targetPath = input.r();
                            break;
                        case 402:
                            // The first tag 402 in this call installs a new ArrayList, and later
                            // ones append to it. Three such tags therefore yield three entries in
                            // arrival order instead of only the last.
                            if ((mutableBits & 1) == 0) {
                                profile.entries = new ArrayList<>();
                                mutableBits |= 1;
                            }
                            profile.entries.add((Entry) input.a(Entry.PARSER, registry));
                            break;
                        case 410:
                            // Same scheme as entries, tracked by bit 2; entries and extraEntries
                            // use separate lists even though both hold Entry messages.
                            if ((mutableBits & 2) == 0) {
                                profile.extraEntries = new ArrayList<>();
                                mutableBits |= 2;
                            }
                            profile.extraEntries.add((Entry) input.a(Entry.PARSER, registry));
                            break;
                        case 560:
                            profile.interval = input.j();
                            break;
                        case 568:
                            profile.timeout = input.j();
                            break;
                        case 576:
                            profile.retryCount = input.j();
                            break;
                        case 586:
                            detailBuilder = null;
                            // Detail uses the same merge-on-repeat scheme as Header, with two
                            // fields copied from the DetailBuilder here.
                            if (profile.detail != null) {
                                Detail detail = profile.detail;
                                if (detail != Detail.DEFAULT_INSTANCE) {
                                    detailBuilder = new DetailBuilder().mergeFrom(detail);
                                } else {
                                    detailBuilder = new DetailBuilder();
                                }
                            }
                            profile.detail = (Detail) input.a(Detail.parser(), registry);
                            if (detailBuilder != null) {
                                detailBuilder.mergeFrom(profile.detail);
                                Detail detail2 = new Detail(detailBuilder);
                                detail2.name = detailBuilder.name;
                                detail2.value = detailBuilder.value;
                                detailBuilder.n();
                                profile.detail = detail2;
                                break;
                            } else {
                                break;
                            }
                        case 594:
                            profile.extraData = input.r();
                            break;
                        case 602:
                            profile.extraText = input.r();
                            break;
                        case 610:
                            optionBuilder = null;
                            if (profile.option != null) {
                                Option option = profile.option;
                                if (option != Option.DEFAULT_INSTANCE) {
                                    optionBuilder = new OptionBuilder().mergeFrom(option);
                                } else {
                                    optionBuilder = new OptionBuilder();
                                }
                            }
                            profile.option = (Option) input.a(Option.parser(), registry);
                            if (optionBuilder != null) {
                                optionBuilder.mergeFrom(profile.option);
                                profile.option = optionBuilder.j();
                                break;
                            } else {
                                break;
                            }
                        case 720:
                            profile.mode = input.j();
                            break;
                        case 730:
                            statusBuilder = null;
                            if (profile.status != null) {
                                Status status = profile.status;
                                if (status != Status.DEFAULT_INSTANCE) {
                                    statusBuilder = new StatusBuilder().mergeFrom(status);
                                } else {
                                    statusBuilder = new StatusBuilder();
                                }
                            }
                            profile.status = (Status) input.a(Status.parser(), registry);
                            if (statusBuilder != null) {
                                statusBuilder.mergeFrom(profile.status);
                                profile.status = statusBuilder.j();
                                break;
                            } else {
                                break;
                            }
                        default:
                            // A false result from unknownFields.a stops the loop like tag 0 does,
                            // and the profile read so far is finalised and returned normally.
                            if (!unknownFields.a(tag, input)) {
                                done = true;
                                break;
                            } else {
                                break;
                            }
                    }
                } catch (InvalidMessageException e) {
                    // Every failure leaves this method as InvalidMessageException with profile passed along, so the
                    // fields read so far are not lost.
                    throw e.a(profile);
                } catch (UninitializedMessageException e2) {
                    // UninitializedMessageException contributes only its message, while IOException is wrapped whole.
                    throw new InvalidMessageException(e2.getMessage()).a(profile);
                } catch (IOException e3) {
                    throw new InvalidMessageException(e3).a(profile);
                }
            } catch (Throwable th) {
                // The failure path finalises the profile the same way as the normal exit. The
                // partial profile attached to the exception thus has unmodifiable lists and its
                // unknown fields set.
                if ((mutableBits & 1) != 0) {
                    profile.entries = Collections.unmodifiableList(profile.entries);
                }
                if ((mutableBits & 2) != 0) {
                    profile.extraEntries = Collections.unmodifiableList(profile.extraEntries);
                }
                // Unknown fields gathered before the failure are kept on the partial profile.
                profile.c = unknownFields.c();
                throw th;
            }
        }
        // Lists not replaced in this call keep whatever the Profile constructor gave them and are
        // not wrapped.
        if ((mutableBits & 1) != 0) {
            profile.entries = Collections.unmodifiableList(profile.entries);
        }
        if ((mutableBits & 2) != 0) {
            profile.extraEntries = Collections.unmodifiableList(profile.extraEntries);
        }
        // Runs once, after the loop, so unknown fields from the whole message land in c together.
        profile.c = unknownFields.c();
        return profile;
    }
}
