package com.dalmeria.sdk.filecache;

/** Names cached creative files after their URLs (DownloadListener looks files up by it). */
public final class FullScreenAdRenderer {

    /** The URL's last path segment with every character but letters, digits, '.', '-' and '_' as '_'. */
    public static String sanitize(String url) {
        if (url == null) {
            return "";
        }
        String name = url.replaceFirst("[?#].*$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

}
