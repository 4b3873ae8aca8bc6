package app.init

import android.content.Context
import com.draratix.android.sdk.core.CoreScriptStorage
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The core script's storage: the copy in filesDir/draraTix_js written by a core update, else the
 * bundled asset.
 */
class LocalFileChecker(
    val applicationContext: Context,
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : CoreScriptStorage {
    val dispatcher: CoroutineDispatcher get() = ioDispatcher

    /** Resolved once by CoreJsPathResolver. */
    var coreJSFilePath: String? = null

    suspend fun fileExists(): Boolean = File(CoreJsPathResolver(this)()).exists()

    suspend fun migrateOldVersion() = SdkBuildVersionMigrator(this)()

    /** The stored core, else the bundled one; FileNotFoundException when there is neither. */
    suspend fun getLocalCoreJs(): String = CoreJsLoader(this)()

    suspend fun writeCoreJSToFile(coreJs: String): Boolean = withContext(ioDispatcher) { WriteCoreJsLambda(this@LocalFileChecker, coreJs)(this) }

    suspend fun deleteCoreJsFile(): Boolean = CoreJsFileDeleter(this)()
}
