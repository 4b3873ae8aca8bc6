package com.fenritro.crashhandler;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.system.OsConstants;

/**
 * Remembers, across the process's death, that this process is about to kill itself on purpose
 * (a relaunch after an ANR, a quit), so that the SIGKILL exit it leaves is not reported as a
 * failure on the next launch.
 */
public final class ExpectedSelfKillMarker {
    private static final String PREFS_NAME = "expected_self_kill";
    private static final String KEY_PID = "pid";
    private static final String KEY_REASON = "reason";

    private ExpectedSelfKillMarker() {}

    /** What the last process marked; NONE when nothing was marked. */
    public static final class Mark {
        static final Mark NONE = new Mark(0, null);

        public final int pid;
        public final String reason;

        Mark(int pid, String reason) {
            this.pid = pid;
            this.reason = reason;
        }

        /** True for the marked process's exit by SIGKILL. */
        public boolean matches(int exitPid, int exitStatus) {
            return reason != null && exitPid == pid && exitStatus == OsConstants.SIGKILL;
        }
    }

    public static void mark(Context context, String reason) {
        if (context == null) {
            return;
        }
        prefs(context).edit()
                .putInt(KEY_PID, Process.myPid())
                .putString(KEY_REASON, reason)
                .commit();
    }

    /** Returns the stored mark and clears it, so that it serves one launch only. */
    public static Mark consume(Context context) {
        SharedPreferences prefs = prefs(context);
        String reason = prefs.getString(KEY_REASON, null);
        if (reason == null) {
            return Mark.NONE;
        }
        Mark mark = new Mark(prefs.getInt(KEY_PID, 0), reason);
        prefs.edit().clear().commit();
        return mark;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
