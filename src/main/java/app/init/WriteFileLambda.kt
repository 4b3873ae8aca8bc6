/*
 * Writes a string to the given path, creating or replacing the file's contents. It returns true on
 * success, or false after an IOException is logged; `use` closes the writer in both cases.
 */
package app.init

import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.io.IOException

class WriteFileLambda(
    private val filePath: String,
    private val content: String,
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        try {
            File(filePath).bufferedWriter().use { out ->
                out.write(content)
            }
            return true
        } catch (ex: IOException) {
            DraraTixLog.e("Failed writing to file.")
        }
        return false
    }
}
