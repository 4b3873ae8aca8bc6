/*
 * Singleton SQLiteOpenHelper for bm_sdk.db at version 1. Its entries list is filled by DbInitTask
 * before the first open and sets how many times table creation runs. Each pass builds the same
 * report_tb statement from EventColumns.columns and does not look at the entry. With IF NOT
 * EXISTS, extra passes in onCreate add nothing, and an empty list creates no table.
 */
package com.dalmeria.sdk.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalmeria.sdk.eventstore.EventColumns;
import com.dalmeria.sdk.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public final class ReportDbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "bm_sdk.db";

    private static final int DATABASE_VERSION = 1;

    public static ReportDbHelper instance;

    public final ArrayList<ReportEntry> entries;

    public ReportDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        entries = new ArrayList<>();
    }

    /**
     * Synchronized lazy creation. The first caller's Context is kept, and later contexts are
     * ignored.
     */
    public static synchronized ReportDbHelper getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        instance = new ReportDbHelper(context);
        return instance;
    }

    public static void createTable(SQLiteDatabase db, ReportEntry item) {
        List<ColumnDef> columns = EventColumns.columns;
        if (ListUtils.isEmpty(columns)) {
            return;
        }

        // The column list starts with an autoincrement _id, and each ColumnDef appends ", name
        // TYPE". For example, (ts, DATETIME) and (msg, VARCHAR) give "_id INTEGER PRIMARY KEY
        // AUTOINCREMENT, ts DATETIME DEFAULT CURRENT_TIMESTAMP, msg TEXT".
        StringBuilder sql = new StringBuilder("_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (ColumnDef col : columns) {
            sql.append(", ").append(col.name);
            String type = col.type;
            // Only INTEGER, LONG and DATETIME are matched, case-sensitively, and any other type
            // becomes TEXT with no default. A null type makes the switch throw
            // NullPointerException.
            switch (type) {
                case "INTEGER":
                    sql.append(" INTEGER DEFAULT 0 NOT NULL");
                    break;
                case "LONG":
                    sql.append(" LONG DEFAULT 0 NOT NULL");
                    break;
                case "DATETIME":
                    sql.append(" DATETIME DEFAULT CURRENT_TIMESTAMP");
                    break;
                default:
                    sql.append(" TEXT");
            }
        }
        String c = "CREATE TABLE IF NOT EXISTS report_tb (" + sql + ");";
        db.execSQL(c);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        synchronized (entries) {
            for (ReportEntry item : entries) {
                createTable(db, item);
            }
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        synchronized (entries) {
            for (ReportEntry item : entries) {
                // 没有需要迁移的表结构
            }
        }
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        synchronized (entries) {
            // Each entry drops and recreates report_tb, so after a downgrade the table is empty
            // and has the current columns. With no entries, nothing is dropped.
            for (ReportEntry item : entries) {
                db.execSQL("DROP TABLE IF EXISTS " + "report_tb");
                createTable(db, item);
            }
        }
    }

}
