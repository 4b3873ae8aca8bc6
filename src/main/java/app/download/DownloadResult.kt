package app.download

/** How a file download ended when it succeeded or left a usable file. */
enum class DownloadResult {
    /** The file was there already; no request was made. */
    ALREADY_DOWNLOADED,

    /** The file was fetched for the first time. */
    DOWNLOADED,

    /** An existing file was replaced by a fresh copy. */
    UPDATE_SUCCESS,

    /** The fetch failed but an earlier copy of the file is still there. */
    UPDATE_FAILED,
}
