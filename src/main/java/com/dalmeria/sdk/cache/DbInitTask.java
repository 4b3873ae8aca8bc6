/*
 * Sets up the report database once. It copies the given entries into the ReportDbHelper singleton,
 * opens the database for writing, and stores the result in DbHolder. If the first open throws, the
 * database file is deleted and one more open is tried; a second failure leaves DbHolder.database
 * null. A PendingReportLoader is posted to the main thread only when a database was obtained.
 */
package com.dalmeria.sdk.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalmeria.sdk.ad2.LoaderRefHolder;
import com.dalmeria.sdk.thread.MainThreadHolder;
import com.dalmeria.sdk.eventstore.EventReporter;
import com.dalmeria.sdk.eventstore.PendingReportLoader;

public final class DbInitTask implements Runnable {

    public final Context context;
    public final ReportEntry[] entries;
    public final LoaderRefHolder callback;

    public DbInitTask(Context context, ReportEntry[] entries, LoaderRefHolder callback) {
        this.context = context;
        this.entries = entries;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ReportDbHelper db = ReportDbHelper.getInstance(context);
        ReportEntry[] entries = this.entries;
        // The entries must be in place before getWritableDatabase, because onCreate and
        // onDowngrade loop over them to build the table. Holding the list's own lock matches those
        // methods.
        synchronized (db.entries) {
            db.entries.clear();
            for (ReportEntry item : entries) {
                db.entries.add(item);
            }
        }
        try {
            ReportDbHelper helper = ReportDbHelper.getInstance(context);
            SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
            DbHolder.database = sqLiteDatabase;
        } catch (Throwable ignore) {
            String th = Log.getStackTraceString(ignore);
            DbHolder.deleteDatabaseFile(context, th);
            try {
                ReportDbHelper helper = ReportDbHelper.getInstance(context);
                SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
                DbHolder.database = sqLiteDatabase;
            } catch (Throwable ignored) {
                ignored.getMessage();
                DbHolder.database = null;
            }
        }

        // This runs whichever way the open ended. From here on drainQueue skips queued tasks, and
        // clearing the queue makes any later drainQueue do nothing.
        DbHolder.initialized.set(true);
        // 清空并GC掉队列
        DbHolder.queue = null;

        final LoaderRefHolder holder = callback;
        if (DbHolder.database != null) {
            EventReporter reporter = holder.loader.reporter;
            PendingReportLoader task = new PendingReportLoader(reporter);
            MainThreadHolder.init();
            MainThreadHolder.handler.post(task);
        }
    }

}
