package com.braviria.internal

/** A download of [url] that failed; [cause] tells why (an I/O error, a missing file). */
internal class DownloadException(val url: String, cause: Throwable) :
    Exception("Couldn't download file: $url", cause)
