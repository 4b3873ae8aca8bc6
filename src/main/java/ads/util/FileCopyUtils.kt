/*
 * Copies a file on the IO dispatcher, overwriting the target, and returns whether the copy
 * succeeded instead of throwing. The object forwards to the extension.
 */
package ads.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

suspend fun File.copyFileSuspend(target: File): Boolean {
    val copyFileSuspend = runCatching {
        withContext(Dispatchers.IO) {
            copyTo(target, overwrite = true)
        }
    }.isSuccess

    return copyFileSuspend
}

/** The callers' name for the copy above. */
object FileCopyUtils {
    suspend fun copyFileSuspend(source: File, target: File): Boolean = source.copyFileSuspend(target)
}
