/*
 * Holds one column's name and type string; ReportDbHelper.createTable turns each into a column
 * clause.
 */
package com.dalmeria.sdk.cache;

public final class ColumnDef {

    public final String name;

    public final String type;

    public ColumnDef(String name, String type) {
        this.name = name;
        this.type = type;
    }

}
