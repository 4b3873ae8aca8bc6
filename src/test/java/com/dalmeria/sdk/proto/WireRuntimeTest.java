/*
 * Round-trips generated messages through the SDK's wire runtime. Each test builds a message or
 * takes hand-written bytes, passes it through serialising and parsing, and compares fields,
 * equality, hash codes or exact bytes. Between them the tests cover nested and repeated fields,
 * fields unknown to the parsing type, packed ints with negatives, a builder that merges from a
 * CodedReader, a parsed repeated list that cannot be changed, and several report payloads with
 * long, float and nested values.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.MessageParser;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The generated messages over the SDK's wire runtime: what is written parses back the same. */
public class WireRuntimeTest {

    @Test
    public void nestedAndRepeatedFieldsRoundTrip() throws Exception {
        Item item = new Item();
        item.kind = 3;
        item.name = "banner";
        Int4MessageBuilder attachment = new Int4MessageBuilder();
        attachment.valueTwo = 42;
        attachment.caseTwo = 2;
        RequestBuilder builder = new RequestBuilder();
        builder.alias = "a";
        // 300 is above 127, so it needs two varint bytes rather than one.
        builder.count = 300;
        // The same item instance is listed twice, so the parsed list must still hold two entries
        // rather than collapsing them.
        builder.items = Arrays.asList(item, item);
        builder.attachment = attachment.j();
        ProfileInfo message = builder.j();

        ProfileInfo parsed = (ProfileInfo) ((MessageParser) ProfileInfo.factory).a(message.toByteArray());

        assertEquals("a", parsed.alias);
        assertEquals(300, parsed.count);
        assertEquals(2, parsed.items.size());
        assertEquals("banner", ((Item) parsed.items.get(1)).name);
        assertEquals(42, parsed.attachment.valueTwo.intValue());
        assertEquals(0, parsed.attachment.caseOne);
        // Equality and hashCode must both compare field values, because parsed is a different
        // object built from bytes.
        assertEquals(message, parsed);
        assertEquals(message.hashCode(), parsed.hashCode());
    }

    @Test
    public void unknownFieldsAreKeptAndWrittenAgain() throws Exception {
        // field 1 = 300, field 2 = "hi", field 9 (unknown to the type) = 7
        byte[] bytes = {8, -84, 2, 18, 2, 'h', 'i', 72, 7};
        IdTextMessage parsed = (IdTextMessage) IdTextMessage.PARSER.a(bytes);
        assertEquals(300, parsed.code);
        assertEquals("hi", parsed.label);
        // The unknown field sits last in the input, so the exact bytes come back only if it is
        // kept through parsing and written after the known fields.
        assertArrayEquals(bytes, parsed.toByteArray());
    }

    @Test
    public void packedIntsRoundTripWithNegatives() throws Exception {
        PageBatchBuilder builder = new PageBatchBuilder();
        builder.code_ = 5;
        builder.values_ = new com.dalmeria.sdk.proto2.IntArrayList();
        // -2 is included because a negative int is sign-extended in a protobuf varint, so it takes
        // far more bytes than 1 or 300, and the packed length must count them.
        builder.values_.addAll(Arrays.asList(1, 300, -2));
        PackedIntMessage message = builder.j();
        PackedIntMessage parsed = (PackedIntMessage) ((MessageParser) PackedIntMessage.PARSER).a(message.toByteArray());
        // assertEquals calls the expected list's equals, which accepts any List with the same
        // elements in the same order.
        assertEquals(Arrays.asList(1, 300, -2), parsed.values);
        assertTrue(parsed.equals(message));
    }

    @Test
    public void secondDialectMessageRoundTripsThroughItsBuilder() throws Exception {
        Vector3Builder builder = new Vector3Builder();
        builder.width = 3;
        builder.depth = -1;
        Vector3 message = (Vector3) builder.build();

        Vector3 parsed = (Vector3) Vector3.getParser().a(message.toByteArray());
        // This is a second decoding path: merging the same bytes into a fresh builder and calling
        // buildPartial must give an equal message.
        Vector3 merged = (Vector3) new Vector3Builder()
                .mergeFrom(com.dalmeria.sdk.proto2.CodedReader.newInstance(message.toByteArray()), com.dalmeria.sdk.proto2.ExtensionRegistry.EMPTY)
                .buildPartial();

        assertEquals(3, parsed.width);
        // height was never set, so it reads back as 0.
        assertEquals(0, parsed.height);
        assertEquals(-1, parsed.depth);
        assertEquals(message, parsed);
        assertEquals(message, merged);
        // getSerializedSize must agree with the number of bytes actually written for the parsed
        // copy.
        assertEquals(message.getSerializedSize(), parsed.toByteArray().length);
    }

    @Test
    public void trackingRecordKeepsItsRepeatedMacroKeysFrozen() throws Exception {
        // field 1 url "u", field 2 tag "t", field 3 twice: "A", "B"
        byte[] bytes = {10, 1, 'u', 18, 1, 't', 26, 1, 'A', 26, 1, 'B'};
        ListRecord parsed = (ListRecord) ListRecord.PARSER.a(bytes);

        assertEquals("u", parsed.url);
        assertEquals("t", parsed.tag);
        assertEquals(Arrays.asList("A", "B"), parsed.macroKeys);
        assertArrayEquals(bytes, parsed.toByteArray());
        // The list read from the wire cannot be changed: add must throw, and reaching fail means
        // it did not.
        try {
            parsed.macroKeys.add("C");
            org.junit.Assert.fail("the parsed keys stay as read");
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void reportPayloadsParseBackThroughTheirParsers() throws Exception {
        TrackInfoBuilder mediation = ResourceInfo.DEFAULT_INSTANCE.toBuilder();
        mediation.name = "max";
        mediation.target = "1.0";
        PayloadBuilder payload = Payload.DEFAULT_INSTANCE.toBuilder();
        payload.requestId = "r1";
        // 1L << 40 is 1,099,511,627,776, beyond the int range, so startTime must round-trip as a
        // 64-bit value.
        payload.startTime = 1L << 40;
        // 4.5f and the 2.5f below are exact in binary, so the float checks can use a delta of 0.
        payload.rating = 4.5f;
        payload.height = 250;
        payload.mediation = mediation.build();
        Payload parsedPayload = Payload.parseFrom(payload.build().toByteArray());
        assertEquals("r1", parsedPayload.requestId);
        assertEquals(1L << 40, parsedPayload.startTime);
        assertEquals(4.5f, parsedPayload.rating, 0f);
        assertEquals(250, parsedPayload.height);
        assertEquals("1.0", parsedPayload.mediation.target);

        DeviceInfoBuilder appStore = AppStoreEvent.DEFAULT_INSTANCE.newBuilderForType();
        appStore.token = "t";
        appStore.channel = 9;
        AppStoreEvent parsedAppStore = AppStoreEvent.parseFrom(appStore.j().toByteArray());
        assertEquals("t", parsedAppStore.token);
        assertEquals(9, parsedAppStore.channel);

        HeaderBuilder device = Device2.DEFAULT_INSTANCE.f();
        device.screenDensity = 2.5f;
        device.availableMemoryMb = 512;
        device.trackingId = "id";
        Device2 parsedDevice = Device2.parseFrom(device.build().toByteArray());
        assertEquals(2.5f, parsedDevice.screenDensity, 0f);
        assertEquals(512, parsedDevice.availableMemoryMb);
        assertEquals("id", parsedDevice.trackingId);
    }
}
