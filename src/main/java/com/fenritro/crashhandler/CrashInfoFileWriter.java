/*
 * The class keeps no state: each builder returns a new JSONObject that the caller may extend, for
 * example with putRelaunchInfo, before appendRecord writes it. ANR records take the current
 * wall-clock time and the full printed stack trace, while exit records copy the system's fields
 * plus any trace stream it kept. appendRecord opens the file in append mode on each call and
 * writes one JSON text and a newline, so the file holds one record per line.
 */
package com.fenritro.crashhandler;

import android.app.ApplicationExitInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Builds the JSON records of ANRs and of earlier process exits, and appends them, one line each,
 * to a log file.
 */
public final class CrashInfoFileWriter {
    private CrashInfoFileWriter() {}

    public static JSONObject buildFromAnrError(Throwable error, boolean inBackground) throws JSONException {
        StringWriter trace = new StringWriter();
        // printStackTrace includes the cause chain, so for an ANRError every reported thread's
        // trace also lands in stack_trace.
        error.printStackTrace(new PrintWriter(trace));
        JSONObject record = new JSONObject();
        record.put("type", "anr");
        // This is the time of writing, not the time the stall began.
        record.put("date", System.currentTimeMillis());
        // JSONObject.put with a null value removes the key, so an error without a message has no
        // message field.
        record.put("message", error.getMessage());
        record.put("background", inBackground);
        record.put("stack_trace", trace.toString());
        return record;
    }

    public static void putRelaunchInfo(JSONObject record, boolean requested, boolean performed, String skippedReason)
            throws JSONException {
        record.put("relaunch_requested", requested);
        record.put("relaunch_performed", performed);
        // A null skippedReason leaves the key absent rather than storing null.
        if (skippedReason != null) {
            record.put("relaunch_skipped_reason", skippedReason);
        }
    }

    /**
     * The record of an exit; a native crash's tombstone and an ANR's traces, where the system
     * kept them, go into "trace".
     */
    public static JSONObject buildFromExitInfo(ApplicationExitInfo exitInfo) throws JSONException, IOException {
        JSONObject record = new JSONObject();
        // Reason codes the switch below does not list are recorded as unknown.
        record.put("type", reasonCodeToString(exitInfo.getReason()));
        record.put("date", exitInfo.getTimestamp());
        record.put("pid", exitInfo.getPid());
        record.put("status", exitInfo.getStatus());
        record.put("importance", exitInfo.getImportance());
        record.put("description", exitInfo.getDescription());
        String trace = null;
        // try-with-resources closes the stream even when formatting fails; an IOException from
        // reading or closing reaches the caller.
        try (InputStream in = exitInfo.getTraceInputStream()) {
            if (in != null) {
                // Only a native crash's trace goes through TombstoneFormatter; a trace for any
                // other reason is kept as UTF-8 text.
                trace = exitInfo.getReason() == ApplicationExitInfo.REASON_CRASH_NATIVE
                        ? TombstoneFormatter.format(in)
                        : readText(in);
            }
        }
        if (trace != null) {
            record.put("trace", trace);
        }
        return record;
    }

    /**
     * Maps each listed reason code to a lower-case name; any code not listed yields unknown.
     */
    public static String reasonCodeToString(int reason) {
        switch (reason) {
            case ApplicationExitInfo.REASON_EXIT_SELF: return "exit_self";
            case ApplicationExitInfo.REASON_SIGNALED: return "signaled";
            case ApplicationExitInfo.REASON_LOW_MEMORY: return "low_memory";
            case ApplicationExitInfo.REASON_CRASH: return "crash";
            case ApplicationExitInfo.REASON_CRASH_NATIVE: return "crash_native";
            case ApplicationExitInfo.REASON_ANR: return "anr";
            case ApplicationExitInfo.REASON_INITIALIZATION_FAILURE: return "initialization_failure";
            case ApplicationExitInfo.REASON_PERMISSION_CHANGE: return "permission_change";
            case ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE: return "excessive_resource_usage";
            case ApplicationExitInfo.REASON_USER_REQUESTED: return "user_requested";
            case ApplicationExitInfo.REASON_USER_STOPPED: return "user_stopped";
            case ApplicationExitInfo.REASON_DEPENDENCY_DIED: return "dependency_died";
            case ApplicationExitInfo.REASON_OTHER: return "other";
            case ApplicationExitInfo.REASON_FREEZER: return "freezer";
            case ApplicationExitInfo.REASON_PACKAGE_STATE_CHANGE: return "package_state_change";
            case ApplicationExitInfo.REASON_PACKAGE_UPDATED: return "package_updated";
            default: return "unknown";
        }
    }

    /** Appends the record as one line to dirPath/fileName, creating both where missing. */
    public static void appendRecord(String dirPath, String fileName, JSONObject record) {
        File dir = new File(dirPath);
        // The result of mkdirs is ignored; if the directory cannot be made, opening the file below
        // fails instead.
        dir.mkdirs();
        // Passing true opens for append, so earlier records are kept, and the writer encodes the
        // text as UTF-8.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName), true),
                StandardCharsets.UTF_8)) {
            writer.write(record.toString());
            writer.write('\n');
        } catch (IOException e) {
            // IOException is rethrown unchecked, so callers need not declare it but still see the
            // failure.
            throw new UncheckedIOException(e);
        }
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Reads until the stream ends in 8 KB pieces; a 20,000-byte trace takes reads of 8192,
        // 8192 and 3616 bytes.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        // All bytes are decoded at once, so a multi-byte character split across two reads still
        // comes out whole.
        return out.toString("UTF-8");
    }
}
