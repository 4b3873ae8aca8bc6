/*
 * Turns a binary protobuf tombstone stream into the plain-text crash report layout. format drives
 * readTombstone over the top-level fields. Nested messages (signal, cause, thread, frame) are
 * copied into byte arrays by WireReader.readMessage, and each is decoded by its own parser over a
 * fresh WireReader. Parsed values build up in one Tombstone object, which renders the text.
 * Reading stops once the crashing thread is found, so later fields are never read; a stream cut
 * short still renders if the partial record passes isPlausible.
 */
package com.fenritro.crashhandler;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Formats Android binary (protobuf) tombstone files into the textual tombstone form. */
public final class TombstoneFormatter {
  private TombstoneFormatter() {}

  /**
   * Returns null when the stream ends cleanly at a field boundary but the record is not plausible.
   * On an EOFException with a plausible record, it marks the record truncated and renders it;
   * otherwise it rethrows. A MalformedTombstoneException is not an EOFException, so it always
   * propagates.
   */
  public static String format(InputStream input) throws IOException {
    WireReader reader = new WireReader(input);
    Tombstone tombstone = new Tombstone();
    try {
      if (!readTombstone(reader, tombstone)) {
        // Reached when the stream ended without a matching crash thread, so the output carries the
        // "not found" backtrace line.
        return tombstone.isPlausible() ? tombstone.format() : null;
      }
    } catch (EOFException e) {
      if (!tombstone.isPlausible()) {
        throw e;
      }
      // The flag only shows in the "crashing thread not found" line. An EOF raised while a thread
      // message is being parsed leaves crashThread unset, so that is the line printed.
      tombstone.truncated = true;
    }
    return tombstone.format();
  }

  /**
   * Returns true as soon as the crash thread is decoded, leaving the rest of the stream unread,
   * and false on a clean end of stream. Scalar fields that repeat overwrite earlier values;
   * command-line and cause entries append.
   */
  private static boolean readTombstone(WireReader in, Tombstone tombstone) throws IOException {
    while (true) {
      int tag = in.readTag();
      if (tag == 0) {
        return false;
      }
      // The low three bits give the wire type and the rest give the field number. For example, tag
      // bytes 0x82 0x01 decode to 130, which is field 16 (threads) with wire type 2.
      int wireType = tag & 0x07;
      switch (tag >>> 3) {
        case TOMBSTONE_ARCH:
          // Only the low 32 bits are kept; arch later chooses the address width and the ABI label.
          tombstone.arch = (int) in.readVarint(wireType);
          break;
        case TOMBSTONE_BUILD_FINGERPRINT:
          tombstone.buildFingerprint = in.readString(wireType);
          break;
        case TOMBSTONE_REVISION:
          tombstone.revision = in.readString(wireType);
          break;
        case TOMBSTONE_TIMESTAMP:
          tombstone.timestamp = in.readString(wireType);
          break;
        case TOMBSTONE_PID:
          tombstone.pid = in.readVarint(wireType);
          break;
        case TOMBSTONE_TID:
          tombstone.tid = in.readVarint(wireType);
          break;
        case TOMBSTONE_UID:
          tombstone.uid = in.readVarint(wireType);
          break;
        case TOMBSTONE_COMMAND_LINE:
          tombstone.commandLine.add(in.readString(wireType));
          break;
        case TOMBSTONE_SIGNAL_INFO:
          // readMessage returns null for a message over MAX_FIELD_SIZE, so an earlier signal value
          // is kept.
          byte[] signalMessage = in.readMessage(wireType);
          if (signalMessage != null) {
            tombstone.signal = parseSignal(signalMessage);
          }
          break;
        case TOMBSTONE_ABORT_MESSAGE:
          tombstone.abortMessage = in.readString(wireType);
          break;
        case TOMBSTONE_CAUSES:
          byte[] causeMessage = in.readMessage(wireType);
          if (causeMessage != null) {
            String cause = parseCause(causeMessage);
            // parseCause yields "" when field 1 is absent or too large, and such causes are
            // dropped.
            if (!cause.isEmpty()) {
              tombstone.causes.add(cause);
            }
          }
          break;
        case TOMBSTONE_THREADS:
          readThreadsEntry(in, wireType, tombstone);
          // The crash thread is the only thread wanted, so parsing ends here.
          if (tombstone.crashThread != null) {
            return true;
          }
          break;
        default:
          in.skipField(wireType);
          break;
      }
    }
  }

  /**
   * Each threads field is one map entry: key (field 1) is a thread id and value (field 2) is a
   * thread message. Only a value that could belong to tombstone.tid is buffered; all others are
   * skipped without copying. The filter needs tid to have appeared earlier in the stream; with tid
   * <= 0 every value is skipped.
   */
  private static void readThreadsEntry(WireReader in, int wireType, Tombstone tombstone)
      throws IOException {
    long entryLength = in.readLength(wireType);
    // Absolute stream offset where this entry must end; the loop reads subfields until position
    // reaches it.
    long entryEnd = in.position() + entryLength;
    long threadId = -1;
    byte[] threadMessage = null;
    while (in.position() < entryEnd) {
      int tag = in.readTag();
      // A zero tag means the stream ended inside the entry.
      if (tag == 0) {
        throw new EOFException("Truncated tombstone");
      }
      int mapWireType = tag & 0x07;
      switch (tag >>> 3) {
        case MAP_ENTRY_KEY:
          threadId = in.readVarint(mapWireType);
          break;
        case MAP_ENTRY_VALUE:
          // && binds tighter than ||. A value seen before any key (threadId still -1) is therefore
          // buffered and checked only after the loop.
          if (tombstone.tid <= 0 || threadId != -1 && threadId != tombstone.tid) {
            in.skipField(mapWireType);
          } else {
            threadMessage = in.readMessage(mapWireType);
          }
          break;
        default:
          in.skipField(mapWireType);
          break;
      }
    }
    // A subfield that crossed the declared length leaves position beyond entryEnd.
    if (in.position() != entryEnd) {
      throw new MalformedTombstoneException("Thread map entry overruns its length");
    }
    // The final check on the key covers entries whose value came before the key and entries with
    // no key at all.
    if (threadMessage != null && threadId == tombstone.tid) {
      tombstone.crashThread = parseThread(threadMessage);
    }
  }

  /**
   * Reads to the end of the byte array; a nested field cut short there raises EOFException. Absent
   * fields keep Signal's defaults.
   */
  private static Signal parseSignal(byte[] message) throws IOException {
    WireReader in = new WireReader(new ByteArrayInputStream(message));
    Signal signal = new Signal();
    while (true) {
      int tag = in.readTag();
      if (tag == 0) {
        return signal;
      }
      int wireType = tag & 0x07;
      switch (tag >>> 3) {
        case SIGNAL_NUMBER:
          signal.number = (int) in.readVarint(wireType);
          break;
        case SIGNAL_NAME:
          signal.name = in.readString(wireType);
          break;
        case SIGNAL_CODE:
          signal.code = (int) in.readVarint(wireType);
          break;
        case SIGNAL_CODE_NAME:
          signal.codeName = in.readString(wireType);
          break;
        case SIGNAL_HAS_SENDER:
          signal.hasSender = in.readVarint(wireType) != 0;
          break;
        case SIGNAL_SENDER_UID:
          signal.senderUid = (int) in.readVarint(wireType);
          break;
        case SIGNAL_SENDER_PID:
          signal.senderPid = (int) in.readVarint(wireType);
          break;
        case SIGNAL_HAS_FAULT_ADDRESS:
          signal.hasFaultAddress = in.readVarint(wireType) != 0;
          break;
        case SIGNAL_FAULT_ADDRESS:
          signal.faultAddress = in.readVarint(wireType);
          break;
        default:
          in.skipField(wireType);
          break;
      }
    }
  }

  /**
   * Keeps only field 1 as a string; if it repeats, the last value wins.
   */
  private static String parseCause(byte[] message) throws IOException {
    WireReader in = new WireReader(new ByteArrayInputStream(message));
    String cause = "";
    while (true) {
      int tag = in.readTag();
      if (tag == 0) {
        return cause;
      }
      if ((tag >>> 3) == 1) {
        cause = in.readString(tag & 0x07);
        continue;
      }
      in.skipField(tag & 0x07);
    }
  }

  /**
   * Frames are appended in encoding order, which becomes the #NN numbering in format.
   */
  private static CrashThread parseThread(byte[] message) throws IOException {
    WireReader in = new WireReader(new ByteArrayInputStream(message));
    CrashThread thread = new CrashThread();
    while (true) {
      int tag = in.readTag();
      if (tag == 0) {
        return thread;
      }
      int wireType = tag & 0x07;
      switch (tag >>> 3) {
        case THREAD_ID:
          thread.id = (int) in.readVarint(wireType);
          break;
        case THREAD_NAME:
          thread.name = in.readString(wireType);
          break;
        case THREAD_CURRENT_BACKTRACE:
          byte[] frameMessage = in.readMessage(wireType);
          if (frameMessage != null) {
            thread.frames.add(parseFrame(frameMessage));
          }
          break;
        case THREAD_BACKTRACE_NOTE:
          thread.backtraceNotes.add(in.readString(wireType));
          break;
        default:
          in.skipField(wireType);
          break;
      }
    }
  }

  private static Frame parseFrame(byte[] message) throws IOException {
    WireReader in = new WireReader(new ByteArrayInputStream(message));
    Frame frame = new Frame();
    while (true) {
      int tag = in.readTag();
      if (tag == 0) {
        return frame;
      }
      int wireType = tag & 0x07;
      switch (tag >>> 3) {
        case FRAME_REL_PC:
          frame.relPc = in.readVarint(wireType);
          break;
        case FRAME_FUNCTION_NAME:
          frame.functionName = in.readString(wireType);
          break;
        case FRAME_FUNCTION_OFFSET:
          frame.functionOffset = in.readVarint(wireType);
          break;
        case FRAME_FILE_NAME:
          frame.fileName = in.readString(wireType);
          break;
        case FRAME_FILE_MAP_OFFSET:
          frame.fileMapOffset = in.readVarint(wireType);
          break;
        case FRAME_BUILD_ID:
          frame.buildId = in.readString(wireType);
          break;
        default:
          in.skipField(wireType);
          break;
      }
    }
  }

  /**
   * Pads with zeros up to width but never shortens longer digits; hex(0x1a2b, 8, true) gives
   * "0x00001a2b". Long.toHexString treats negative values as unsigned, so those print as 16
   * digits.
   */
  private static String hex(long value, int width, boolean prefix) {
    String digits = Long.toHexString(value);
    StringBuilder out = new StringBuilder(width + 2);
    if (prefix) {
      out.append("0x");
    }
    for (int padding = digits.length(); padding < width; padding++) {
      out.append('0');
    }
    return out.append(digits).toString();
  }

  /**
   * Space-separated join; an empty list gives "".
   */
  private static String join(List<String> values) {
    StringBuilder out = new StringBuilder();
    for (String value : values) {
      if (out.length() > 0) {
        out.append(' ');
      }
      out.append(value);
    }
    return out.toString();
  }

  /**
   * Protobuf wire-type codes, taken from the low three bits of a tag.
   */
  private static final int WIRE_FIXED32 = 5;
  private static final int WIRE_FIXED64 = 1;
  private static final int WIRE_LENGTH_DELIMITED = 2;
  private static final int WIRE_VARINT = 0;

  /**
   * Values of the tombstone's arch field as used by is64Bit and abiName.
   */
  private static final int ARCH_ARM32 = 0;
  private static final int ARCH_ARM64 = 1;
  private static final int ARCH_X86 = 2;
  private static final int ARCH_X86_64 = 3;
  private static final int ARCH_RISCV64 = 4;

  /**
   * Field numbers of the top-level tombstone message handled by readTombstone; any other number is
   * skipped.
   */
  private static final int TOMBSTONE_ARCH = 1;
  private static final int TOMBSTONE_BUILD_FINGERPRINT = 2;
  private static final int TOMBSTONE_REVISION = 3;
  private static final int TOMBSTONE_TIMESTAMP = 4;
  private static final int TOMBSTONE_PID = 5;
  private static final int TOMBSTONE_TID = 6;
  private static final int TOMBSTONE_UID = 7;
  private static final int TOMBSTONE_COMMAND_LINE = 9;
  private static final int TOMBSTONE_SIGNAL_INFO = 10;
  private static final int TOMBSTONE_ABORT_MESSAGE = 14;
  private static final int TOMBSTONE_CAUSES = 15;
  private static final int TOMBSTONE_THREADS = 16;

  private static final int THREAD_ID = 1;
  private static final int THREAD_NAME = 2;
  private static final int THREAD_CURRENT_BACKTRACE = 4;
  private static final int THREAD_BACKTRACE_NOTE = 7;

  private static final int FRAME_REL_PC = 1;
  private static final int FRAME_FUNCTION_NAME = 4;
  private static final int FRAME_FUNCTION_OFFSET = 5;
  private static final int FRAME_FILE_NAME = 6;
  private static final int FRAME_FILE_MAP_OFFSET = 7;
  private static final int FRAME_BUILD_ID = 8;

  private static final int SIGNAL_NUMBER = 1;
  private static final int SIGNAL_NAME = 2;
  private static final int SIGNAL_CODE = 3;
  private static final int SIGNAL_CODE_NAME = 4;
  private static final int SIGNAL_HAS_SENDER = 5;
  private static final int SIGNAL_SENDER_UID = 6;
  private static final int SIGNAL_SENDER_PID = 7;
  private static final int SIGNAL_HAS_FAULT_ADDRESS = 8;
  private static final int SIGNAL_FAULT_ADDRESS = 9;

  private static final int MAP_ENTRY_KEY = 1;
  private static final int MAP_ENTRY_VALUE = 2;

  /**
   * Upper bound, 1 MiB, on a length-delimited field that will be buffered in memory; larger fields
   * are skipped.
   */
  private static final int MAX_FIELD_SIZE = 1024 * 1024;

  /** Minimal protobuf wire-format reader that tracks how many bytes it has consumed. */
  private static final class WireReader {
    private final InputStream in;
    /**
     * Count of bytes consumed from this stream. readThreadsEntry depends on it for entry bounds,
     * so every read or skip path must advance it.
     */
    private long position;

    WireReader(InputStream in) {
      this.in = in;
    }

    private static void expectWireType(int actual, int expected)
        throws MalformedTombstoneException {
      if (actual != expected) {
        throw new MalformedTombstoneException(
            "Unexpected wire type " + actual + ", expected " + expected);
      }
    }

    /**
     * Unlike readTag, an end of stream here is always an error, because a value is already partly
     * read.
     */
    private int readByte() throws IOException {
      int value = in.read();
      if (value == -1) {
        throw new EOFException("Truncated tombstone");
      }
      position++;
      return value;
    }

    private long readRawVarint() throws IOException {
      return readVarintFrom(readByte());
    }

    /**
     * Little-endian base-128 decode: bytes 0xAC 0x02 give 0x2C | (0x02 << 7) = 300. At most ten
     * bytes are accepted, and bits past 64 in the tenth byte are dropped.
     */
    private long readVarintFrom(int firstByte) throws IOException {
      int current = firstByte;
      long value = current & 0x7f;
      int shift = 7;
      while ((current & 0x80) != 0) {
        if (shift >= 64) {
          throw new MalformedTombstoneException("Varint is too long");
        }
        current = readByte();
        value |= (long) (current & 0x7f) << shift;
        shift += 7;
      }
      return value;
    }

    /**
     * InputStream.skip may return 0 before the end of the stream, so a single-byte read tells
     * progress apart from EOF. position only advances once the whole count is skipped.
     */
    private void skip(long count) throws IOException {
      long remaining = count;
      while (remaining > 0) {
        long skipped = in.skip(remaining);
        if (skipped <= 0) {
          // skip() made no progress; read a single byte to detect the end of the stream.
          if (in.read() == -1) {
            throw new EOFException("Truncated tombstone");
          }
          skipped = 1;
        }
        remaining -= skipped;
      }
      position += count;
    }

    long position() {
      return position;
    }

    long readLength(int wireType) throws IOException {
      expectWireType(wireType, WIRE_LENGTH_DELIMITED);
      long length = readRawVarint();
      // A varint of 2^63 or more wraps negative in a long.
      if (length < 0) {
        throw new MalformedTombstoneException("Negative length");
      }
      return length;
    }

    /** Reads a length-delimited field; fields larger than MAX_FIELD_SIZE are skipped and yield null. */
    byte[] readMessage(int wireType) throws IOException {
      // Called after the tag; readLength consumes the length prefix and counts it in position.
      long length = readLength(wireType);
      if (length > MAX_FIELD_SIZE) {
        skip(length);
        return null;
      }
      int size = (int) length;
      byte[] message = new byte[size];
      int offset = 0;
      // read may return fewer bytes than requested, so the loop continues until the buffer is
      // full.
      while (offset < size) {
        int read = in.read(message, offset, size - offset);
        if (read == -1) {
          throw new EOFException("Truncated tombstone");
        }
        offset += read;
      }
      // Only the body is added here, because readRawVarint already counted the prefix bytes.
      position += length;
      return message;
    }

    /**
     * Decodes as UTF-8; an oversized field yields "".
     */
    String readString(int wireType) throws IOException {
      byte[] message = readMessage(wireType);
      if (message != null) {
        return new String(message, StandardCharsets.UTF_8);
      }
      return "";
    }

    /** Returns the next tag, or 0 at the end of the stream. */
    int readTag() throws IOException {
      // The first byte is read directly so that a clean end of stream returns 0 instead of
      // throwing; an end partway through the tag still throws via readByte.
      int firstByte = in.read();
      if (firstByte == -1) {
        return 0;
      }
      position++;
      long tag = readVarintFrom(firstByte);
      // Field number 0 is not valid in protobuf; values that do not fit an int are rejected before
      // the cast.
      if ((tag >>> 3) == 0 || tag > Integer.MAX_VALUE) {
        throw new MalformedTombstoneException("Invalid tag " + tag);
      }
      return (int) tag;
    }

    long readVarint(int wireType) throws IOException {
      expectWireType(wireType, WIRE_VARINT);
      return readRawVarint();
    }

    /**
     * Only wire types 0, 1, 2 and 5 can be skipped; group wire types and anything else are
     * rejected as malformed.
     */
    void skipField(int wireType) throws IOException {
      switch (wireType) {
        case WIRE_VARINT:
          readRawVarint();
          break;
        case WIRE_FIXED64:
          skip(8);
          break;
        case WIRE_LENGTH_DELIMITED:
          skip(readLength(wireType));
          break;
        case WIRE_FIXED32:
          skip(4);
          break;
        default:
          throw new MalformedTombstoneException("Unsupported wire type " + wireType);
      }
    }
  }

  /**
   * Mutable accumulator filled by readTombstone. String fields default to "" so format can append
   * and test them without null checks.
   */
  private static final class Tombstone {
    int arch;
    String buildFingerprint = "";
    String revision = "";
    String timestamp = "";
    long pid;
    long tid;
    long uid;
    final List<String> commandLine = new ArrayList<>();
    Signal signal;
    String abortMessage = "";
    final List<String> causes = new ArrayList<>();
    CrashThread crashThread;
    boolean truncated;

    /**
     * Selects 16 hex digits for addresses instead of 8.
     */
    private boolean is64Bit() {
      return arch == ARCH_ARM64
          || arch == ARCH_X86_64
          || arch == ARCH_RISCV64;
    }

    private String abiName() {
      switch (arch) {
        case ARCH_ARM32:
          return "arm";
        case ARCH_ARM64:
          return "arm64";
        case ARCH_X86:
          return "x86";
        case ARCH_X86_64:
          return "x86_64";
        case ARCH_RISCV64:
          return "riscv64";
        default:
          return "unknown";
      }
    }

    /**
     * The signal line appears only when signal is set, and the Abort message line only when the
     * message is non-empty. On a 64-bit arch, relPc 0x4a2c0 prints as "000000000004a2c0".
     */
    String format() {
      int addressWidth = is64Bit() ? 16 : 8;
      StringBuilder out = new StringBuilder(4096);
      out.append("*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***\n");
      out.append("Build fingerprint: '").append(buildFingerprint).append("'\n");
      out.append("Revision: '").append(revision).append("'\n");
      out.append("ABI: '").append(abiName()).append("'\n");
      out.append("Timestamp: ").append(timestamp).append('\n');
      out.append("Cmdline: ").append(join(commandLine)).append('\n');
      out.append("pid: ").append(pid)
          .append(", tid: ").append(tid)
          .append(", name: ").append(crashThread != null ? crashThread.name : "<unknown>")
          .append("  >>> ").append(commandLine.isEmpty() ? "<unknown>" : commandLine.get(0))
          .append(" <<<\n");
      out.append("uid: ").append(uid).append('\n');
      if (signal != null) {
        out.append(String.format(Locale.US, "signal %d (%s), code %d (%s%s), fault addr %s\n",
            signal.number,
            signal.name,
            signal.code,
            signal.codeName,
            signal.hasSender
                ? String.format(Locale.US, " from pid %d, uid %d", signal.senderPid, signal.senderUid)
                : "",
            signal.hasFaultAddress
                ? hex(signal.faultAddress, addressWidth, true)
                : "--------"));
      }
      if (!abortMessage.isEmpty()) {
        out.append("Abort message: '").append(abortMessage).append("'\n");
      }
      for (String cause : causes) {
        out.append("Cause: ").append(cause).append('\n');
      }
      out.append('\n');
      // With no crash thread, the report ends after this notice, so no notes or frames are
      // printed.
      if (crashThread == null) {
        out.append("backtrace: crashing thread (tid ").append(tid)
            .append(") not found in tombstone")
            .append(truncated ? " (tombstone is truncated)" : "")
            .append('\n');
        return out.toString();
      }
      out.append("backtrace:\n");
      for (String note : crashThread.backtraceNotes) {
        out.append("  NOTE: ").append(note).append('\n');
      }
      int frameIndex = 0;
      for (Frame frame : crashThread.frames) {
        out.append(
            String.format(
                Locale.US,
                "      #%02d pc %s  %s",
                frameIndex++,
                hex(frame.relPc, addressWidth, false),
                frame.fileName));
        // A zero map offset and a zero function offset are both left out of the frame line.
        if (frame.fileMapOffset != 0) {
          out.append(" (offset 0x").append(Long.toHexString(frame.fileMapOffset)).append(')');
        }
        if (!frame.functionName.isEmpty()) {
          out.append(" (").append(frame.functionName);
          if (frame.functionOffset != 0) {
            // Printed as unsigned decimal, so a value with the high bit set does not show as
            // negative.
            out.append('+').append(Long.toUnsignedString(frame.functionOffset));
          }
          out.append(')');
        }
        if (!frame.buildId.isEmpty()) {
          out.append(" (BuildId: ").append(frame.buildId).append(')');
        }
        out.append('\n');
      }
      return out.toString();
    }

    /**
     * A record needs a non-empty build fingerprint plus either a signal or a crash thread; format
     * uses this both for the clean-end and the EOF cases.
     */
    boolean isPlausible() {
      return !buildFingerprint.isEmpty() && (signal != null || crashThread != null);
    }
  }

  /**
   * Values from the signal-info submessage; absent fields stay 0, false or "".
   */
  private static final class Signal {
    int number;
    String name = "";
    int code;
    String codeName = "";
    boolean hasSender;
    int senderUid;
    int senderPid;
    boolean hasFaultAddress;
    long faultAddress;
  }

  /**
   * The thread whose id matched the tombstone's tid, with notes and frames in encoding order.
   */
  private static final class CrashThread {
    int id;
    String name = "";
    final List<String> backtraceNotes = new ArrayList<>();
    final List<Frame> frames = new ArrayList<>();
  }

  /**
   * One backtrace frame; offsets of zero and empty strings are left out when formatted.
   */
  private static final class Frame {
    long relPc;
    String functionName = "";
    long functionOffset;
    String fileName = "";
    long fileMapOffset;
    String buildId = "";
  }

  /**
   * Extends IOException so it passes through the same throws clauses. It is not an EOFException,
   * so format's truncation handling never applies to it.
   */
  private static final class MalformedTombstoneException extends IOException {
    MalformedTombstoneException(String message) {
      super(message);
    }
  }

}
