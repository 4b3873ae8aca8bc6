/*
 * Writes JavaScript content to the core JS file. Both resolving the path and writing through
 * WriteFileLambda run on the checker's IO dispatcher, and the write's success flag is returned
 * unchanged.
 */
package app.init

import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope

class WriteCoreJsLambda(
    private val sdk: LocalFileChecker,
    private val jsContent: String,
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        DraraTixLog.d("writetoCoreJSFile")
        val coreJSFilePath = withContext(sdk.ioDispatcher) { CoreJsPathResolver(sdk)() };
        return withContext(sdk.ioDispatcher, WriteFileLambda(coreJSFilePath, jsContent))
    }
}
