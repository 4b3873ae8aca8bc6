/*
 * Writes a response body into the file given at construction and maps the outcome to a
 * DownloadResult. parse downloads into a temporary file and renames it over the target, so a
 * failed download leaves any older copy of the target in place.
 */
package app.download

import com.opera.ads.network.ResponseListener
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import okhttp3.Response

/**
 * Writes the response body to file and maps the outcome to an DownloadResult code.
 */
internal abstract class FileDownloadCallback protected constructor(val file: File) :
        ResponseListener {

    @Throws(Throwable::class)
    override fun parse(response: Response): DownloadResult {
        val result = runCatching {
            // Download into a temporary file next to the target, then rename it into place.
            val tmp = File(file.absolutePath + ".b2aa479c.tmp")
            tmp.parentFile?.mkdirs()
            try {
                FileOutputStream(tmp).use {
                    // tryLock returns null when another process holds a lock on the file, and that
                    // case is turned into an IOException.
                    val lock = it.channel.tryLock()
                        ?: throw IOException("Can't lock tmp download file $tmp")
                    try {
                        response.body!!.byteStream()
                                .copyTo(it)
                    } finally {
                        lock.release()
                    }
                }
                val exists = file.exists()
                if (!tmp.renameTo(file)) {
                    throw IOException("Can't rename to target file $file")
                }
                // exists was read before the rename: a replaced copy gives UPDATE_SUCCESS, a new
                // file gives DOWNLOADED.
                if (exists) DownloadResult.UPDATE_SUCCESS else DownloadResult.DOWNLOADED
            } catch (e: Throwable) {
                tmp.delete()
                throw e
            }
        }
        val resultCode: DownloadResult? = result.getOrNull()
        // On failure with no target file, the error is rethrown, or an "Unknown error" IOException
        // if there is none; with an older target still present, the result is UPDATE_FAILED.
        return resultCode
                ?: if (!file.exists()) {
                    throw result.exceptionOrNull() ?: IOException("Unknown error")
                } else {
                    DownloadResult.UPDATE_FAILED
                }
    }
}
