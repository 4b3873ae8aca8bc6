/*
 * Purges rows past their exp_time from report_tb, then, if no reloaded reports are still in
 * flight, fetches stored reports from ReportDb and dispatches each with the manager as listener.
 * ReportManager.flush and each successful upload post it, so uploads of stored reports chain one
 * batch after another.
 */
package com.dalmeria.sdk.eventstore;

import android.database.sqlite.SQLiteDatabase;

import com.dalmeria.sdk.cache.DbHolder;
import com.dalmeria.sdk.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class PendingReportLoader implements Runnable {
    public final ReportManager manager;

    public PendingReportLoader(ReportManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // Drop stored reports whose expiry time has passed
        try {
            String whereClause = "exp_time < " + System.currentTimeMillis();
            // drainQueue runs before database is read, as in ReportSaver. A null database skips
            // the purge, and any failure is swallowed so loading still goes ahead.
            DbHolder.drainQueue();
            SQLiteDatabase db = DbHolder.database;
            if (db != null)
                db.delete("report_tb", whereClause, null);
        } catch (Throwable ignored) {
        }

        // Stored reports are only loaded when none of them are still being sent
        HashMap<Long, ReportRecord> inFlight = manager.inFlightReports;
        if (inFlight != null && !inFlight.isEmpty()) return;

        // If nothing is found for the last load time, that time moves to now and the query runs
        // once more.
        ArrayList<ReportRecord> expiredReports = ReportDb.queryExpired(manager.lastLoadTime);
        if (ListUtils.isEmpty(expiredReports)) {
            manager.lastLoadTime = System.currentTimeMillis();
            expiredReports = ReportDb.queryExpired(manager.lastLoadTime);
        }

        if (ListUtils.isEmpty(expiredReports)) return;

        for (ReportRecord report : expiredReports) {
            // Reports already in pendingReports are skipped so a report saved this session is not
            // dispatched a second time.
            if (manager.pendingReports.containsKey(report.rowId)) continue;
            manager.inFlightReports.put(report.rowId, report);
            manager.dispatcher.load(report.toMessage(), report, manager);
        }
    }
}
