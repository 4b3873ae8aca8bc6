package com.dalmeria.sdk.cache;

/**
 * Member-less marker type for the entries that DbInitTask hands to ReportDbHelper.
 */
public interface ReportEntry {
}
