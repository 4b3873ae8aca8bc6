package com.dalmeria.sdk.media;

import android.webkit.MimeTypeMap;

/** A media file of an ad (AdController's first or second media): its URL and the MIME type that its extension names ("" when none). */
public final class MediaAsset {

    public final String url;
    public final String mimeType;

    public MediaAsset(String url) {
        this.url = url;
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        this.mimeType = type == null ? "" : type;
    }
}
