/*
 * Feeds TombstoneFormatter protobuf bytes produced by a small test writer and checks the text it
 * prints. Proto appends tags, varints and length-delimited fields to one buffer, and message nests
 * one writer's bytes inside another. tombstone uses it to build one crash with signal, process,
 * thread and frame data. The second test covers input without the fingerprint field, input cut
 * near its end and input cut inside the fingerprint.
 */
package com.fenritro.crashhandler;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class TombstoneFormatterTest {

    /** A minimal protobuf writer for tombstone test data. */
    static final class Proto {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Proto varint(int field, long value) {
            // The tag is the field number shifted left by 3 with wire type 0; for example, field 5
            // gives 40.
            raw((field << 3));
            raw(value);
            return this;
        }

        Proto bytes(int field, byte[] value) {
            // Wire type 2 marks a length-delimited field, and its length goes first as a varint.
            raw((field << 3) | 2);
            raw(value.length);
            out.write(value, 0, value.length);
            return this;
        }

        Proto string(int field, String value) {
            return bytes(field, value.getBytes(StandardCharsets.UTF_8));
        }

        Proto message(int field, Proto value) {
            return bytes(field, value.out.toByteArray());
        }

        /**
         * Writes 7 bits per byte, low bits first, with the top bit set on every byte but the last:
         * 300 gives 0xAC and then 0x02. The unsigned shift makes a negative value end after ten
         * bytes.
         */
        private void raw(long value) {
            while ((value & ~0x7FL) != 0) {
                out.write((int) ((value & 0x7F) | 0x80));
                value >>>= 7;
            }
            out.write((int) value);
        }

        byte[] build() {
            return out.toByteArray();
        }
    }

    /** arm64, pid 42 / tid 43, SIGSEGV, crashing thread "GameThread" with one frame. */
    public static byte[] tombstone() {
        // The pc 0x1234 and the offset 8 appear in the formatted frame as 0000000000001234 and
        // crash_here+8.
        Proto frame = new Proto().varint(1, 0x1234).string(4, "crash_here").varint(5, 8).string(6, "/data/app/libgame.so");
        Proto thread = new Proto().varint(1, 43).string(2, "GameThread").message(4, frame);
        return new Proto()
                .varint(1, 1)
                .string(2, "vendor/device:15/AP1/1:user/release-keys")
                .varint(5, 42)
                .varint(6, 43)
                .message(10, new Proto().varint(1, 11).string(2, "SIGSEGV").varint(3, 1).string(4, "SEGV_MAPERR"))
                .message(16, new Proto().varint(1, 43).message(2, thread))
                .build();
    }

    @Test
    public void formatsTheCrashingThreadAndSignal() throws Exception {
        String text = TombstoneFormatter.format(new ByteArrayInputStream(tombstone()));
        assertTrue(text, text.contains("Build fingerprint: 'vendor/device:15/AP1/1:user/release-keys'"));
        assertTrue(text, text.contains("ABI: 'arm64'"));
        assertTrue(text, text.contains("pid: 42, tid: 43, name: GameThread"));
        assertTrue(text, text.contains("signal 11 (SIGSEGV), code 1 (SEGV_MAPERR), fault addr --------"));
        assertTrue(text, text.contains("#00 pc 0000000000001234  /data/app/libgame.so (crash_here+8)"));
    }

    @Test
    public void withoutFingerprintNothingAndCutStreamsAsFarAsPlausible() throws Exception {
        // No field 2 is written, so the formatter returns null.
        byte[] noFingerprint = new Proto().varint(5, 42).message(10, new Proto().varint(1, 6)).build();
        assertNull(TombstoneFormatter.format(new ByteArrayInputStream(noFingerprint)));

        byte[] whole = tombstone();
        // The last field is the nested thread message, which is longer than five bytes, so
        // dropping five bytes cuts inside it.
        byte[] cutInThreads = Arrays.copyOf(whole, whole.length - 5);
        String text = TombstoneFormatter.format(new ByteArrayInputStream(cutInThreads));
        assertTrue(text, text.contains("not found in tombstone (tombstone is truncated)"));

        // Ten bytes hold field 1 (two bytes), the field 2 tag, its length of 40 and only six of
        // the fingerprint's bytes, so reading the fingerprint hits the end of the stream.
        byte[] cutInFingerprint = Arrays.copyOf(whole, 10);
        assertThrows(EOFException.class, () -> TombstoneFormatter.format(new ByteArrayInputStream(cutInFingerprint)));
    }
}
