package com.dalmeria.sdk.filecache;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/** Cleans a cache folder: drops files older than the limit, then the oldest beyond the count. */
public final class FullscreenAdDelegate implements Runnable {

    public final DeviceInfoHolder limits;
    public final File dir;

    public FullscreenAdDelegate(DeviceInfoHolder limits, File dir) {
        this.limits = limits;
        this.dir = dir;
    }

    @Override
    public void run() {
        // listFiles gives null for a missing or unreadable folder, and then nothing is cleaned.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Newest first, so the count limit keeps the most recent files. With maxCount 2 and files
        // aged 1, 5 and 9 minutes, all within the age limit, the 9-minute file is deleted.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        long now = System.currentTimeMillis();
        int kept = 0;
        for (File file : files) {
            if (now - file.lastModified() > limits.maxAgeMillis || kept >= limits.maxCount) {
                file.delete();
            } else {
                kept++;
            }
        }
    }

}
