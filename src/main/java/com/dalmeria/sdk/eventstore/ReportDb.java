/*
 * Deletes and reads rows of the report table through the shared database handle in DbHolder. Both
 * methods call DbHolder.drainQueue() before reading DbHolder.database. Both swallow every
 * Throwable and return 0 or an empty list instead of failing. queryExpired turns each row into a
 * ReportRecord with ReportRecord.fromCursor and passes the ids of rows that fail to parse to
 * deleteByIds, so reading also removes unreadable rows.
 */
package com.dalmeria.sdk.eventstore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalmeria.sdk.cache.DbHolder;
import com.dalmeria.sdk.util.ListUtils;

import java.util.ArrayList;
import java.util.HashSet;

public abstract class ReportDb {

    /**
     * Builds an "_id in (?,?,...)" clause with one placeholder per id and binds each id as a
     * string. It returns the count from SQLiteDatabase.delete, or 0 when the set is empty, the
     * handle is null, or anything throws. For example, ids {4, 9} give "_id in (?,?)" with args
     * "4" and "9", in HashSet iteration order.
     */
    public static long deleteByIds(HashSet<Long> ids) {
        int delete = 0;
        try {
            if (ListUtils.isEmpty(ids)) {
                return 0;
            }
            final StringBuilder where = new StringBuilder();
            final String[] args = new String[ids.size()];
            int i = 0;
            where.append(KEY_ID).append(" in (");
            for (Long id : ids) {
                // The first placeholder has no leading comma, so the list never starts with one.
                if (i == 0) {
                    where.append("?");
                } else {
                    where.append(",").append("?");
                }
                args[i] = String.valueOf(id);
                i += 1;
            }
            where.append(")");
            // Runs before the shared handle is read, the same order queryExpired uses.
            DbHolder.drainQueue();
            SQLiteDatabase database = DbHolder.database;
            if (database != null) {
                try {
                    // A failed delete is swallowed, so delete stays 0.
                    delete = database.delete(TABLE_NAME, where.toString(), args);
                } catch (Throwable ignore) {
                }
            }
            return delete;
        } catch (Throwable ignore) {
        }
        return 0;
    }

    /**
     * Returns at most 10 rows whose exp_time is after now and whose create_time is before
     * maxTimestamp, newest first. Any failure gives an empty list.
     */
    public static ArrayList<ReportRecord> queryExpired(final long maxTimestamp) {
        try {
            final StringBuilder where = new StringBuilder();
            // Both bounds are longs appended straight into the SQL text rather than bound as
            // arguments.
            final long expTimestamp = System.currentTimeMillis();
            where.append(KEY_EXP_TIME).append(" > ").append(expTimestamp);
            where.append(" AND ");
            where.append(KEY_CREATE_TIME).append(" < ").append(maxTimestamp);
            Cursor cursor = null;
            DbHolder.drainQueue();
            SQLiteDatabase database = DbHolder.database;
            if (database != null) {
                try {
                    // All columns, newest create_time first, with the row limit passed as the
                    // string "10".
                    cursor = database.query(
                            TABLE_NAME,
                            null,
                            where.toString(),
                            null,
                            null,
                            null,
                            KEY_CREATE_TIME + " DESC",
                            Integer.toString(10));
                } catch (Throwable ignore) {
                }
            }
            final ArrayList<ReportRecord> records = new ArrayList<>();
            if (cursor != null) {
                final HashSet<Long> delKeys = new HashSet<>();
                // Rows that fromCursor rejects are not returned; their ids are collected for
                // deletion instead.
                while (cursor.moveToNext()) {
                    final ReportRecord record = ReportRecord.fromCursor(cursor);
                    if (record != null) {
                        records.add(record);
                    } else {
                        try {
                            delKeys.add(cursor.getLong(cursor.getColumnIndexOrThrow(KEY_ID)));
                        } catch (Throwable ignore) {
                        }
                    }
                }
                // The cursor is closed before deleteByIds runs, so the delete starts only after
                // the read has finished.
                cursor.close();
                deleteByIds(delKeys);
            }
            return records;
        } catch (Throwable ignore) {
        }
        // Reached only when something above threw.
        return new ArrayList<>();
    }

    /**
     * Column and table names shared with ReportRecord, which reads and writes rows by these names.
     */
    protected final static String KEY_ID = "_id";
    protected final static String KEY_ACTION = "action";
    protected final static String KEY_BID = "bid";
    protected final static String KEY_EVENT = "event";
    protected final static String KEY_CREATE_TIME = "create_time";
    protected final static String KEY_EXP_TIME = "exp_time";
    protected final static String KEY_MAX_RETRY = "max_retry";
    protected final static String TABLE_NAME = "report_tb";
}
