/*
 * Returns the core JS source text, from the stored file when one exists, otherwise from the
 * bundled asset.
 */
package app.init

import kotlinx.coroutines.withContext
import java.io.BufferedReader

class CoreJsLoader(private val manager: LocalFileChecker) {
    suspend operator fun invoke(): String {
        val fName = "sdk_core.min.js"
        return if (!manager.fileExists()) {
            readAsset(fName)
        } else {
            // A null result from reading the stored file also falls back to the asset.
            withContext(manager.ioDispatcher) {
                ReadCoreFileLambda(manager)(this)
            } ?: readAsset(fName)
        }
    }

    private fun readAsset(fName: String): String =
        manager.applicationContext.assets
            .open(fName)
            .bufferedReader()
            .use(BufferedReader::readText)
}
