/*
 * Reads the core JavaScript file as text and returns it, or null if the file is missing. Only path
 * resolution runs on the checker's IO dispatcher; the read itself runs in the calling context.
 */
package app.init

import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException

class ReadCoreFileLambda(
    private val sdk: LocalFileChecker,
) : suspend (CoroutineScope) -> String? {
    override suspend fun invoke(scope: CoroutineScope): String? {
        val coreJSContent: String? = null
        val coreJSFilePath = withContext(sdk.ioDispatcher) { CoreJsPathResolver(sdk)() }
        val coreJSFile = File(coreJSFilePath)
        try {
            var coreJavaScript = coreJSContent
            // `use` closes the reader even when reading fails; only FileNotFoundException is
            // caught, so other IOExceptions reach the caller.
            coreJSFile.inputStream().reader().buffered().use { br: BufferedReader ->
                coreJavaScript = br.readText()
            }

            return coreJavaScript
        } catch (exception: FileNotFoundException) {
            DraraTixLog.e("Error reading file for path $coreJSFilePath", exception)
        }

        return null
    }
}
