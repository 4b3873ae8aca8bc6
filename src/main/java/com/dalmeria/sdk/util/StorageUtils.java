package com.dalmeria.sdk.util;

import android.content.Context;

import java.io.File;

/** The app's internal storage as the reports describe it. */
public final class StorageUtils {

    private StorageUtils() {}

    /** The total bytes of the internal storage that holds the app's files, as text ("" if unknown). */
    public static String getInternalStorage(Context context) {
        if (context == null) {
            return "";
        }
        File dir = context.getFilesDir();
        return dir == null ? "" : String.valueOf(dir.getTotalSpace());
    }
}
