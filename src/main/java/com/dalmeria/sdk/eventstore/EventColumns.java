/*
 * Publishes a static list of six column definitions, each pairing a column name with a type name,
 * filled once when the class loads.
 */
package com.dalmeria.sdk.eventstore;

import com.dalmeria.sdk.cache.ColumnDef;
import com.dalmeria.sdk.cache.ReportEntry;

import java.util.ArrayList;

public final class EventColumns implements ReportEntry {
    public EventColumns() {
        // do nothing
    }

    /**
     * Shared mutable list; the static block appends entries in order, so list position follows the
     * add order below.
     */
    public static final ArrayList columns = new ArrayList();

    static {
        columns.add(new ColumnDef("action", "INTEGER"));
        columns.add(new ColumnDef("bid", "TEXT"));
        columns.add(new ColumnDef("event", "TEXT"));
        columns.add(new ColumnDef("max_retry", "INTEGER"));
        columns.add(new ColumnDef("create_time", "DATETIME"));
        columns.add(new ColumnDef("exp_time", "DATETIME"));

    }
}
