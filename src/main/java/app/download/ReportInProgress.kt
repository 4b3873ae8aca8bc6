/*
 * Tells a callback that its file is already being downloaded, as a failure with code -1 and no
 * headers.
 */
package app.download

import java.io.File
import java.io.IOException
import kotlin.Result

internal class ReportInProgress(private val callback: FileDownloadCallback, private val file: File) :
    Runnable {

    override fun run() {
        callback.onResult(-1, null, Result.failure(IOException("Downloading in progress: $file")))
    }
}
