/*
 * Gives one shared AdCache that places ad storage under the no-backup files directory in two
 * folders: "download", which holds the MRAID script and is returned by getCacheDir, and "ads",
 * which is returned by getDownloadDir and used by getFile. Paths are only built, never created,
 * and clearCache deletes both trees.
 */
package ads.cache

import android.content.Context
import com.opera.ads.storage.AdStorageProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

@Suppress("MemberVisibilityCanBePrivate")
class AdCache private constructor(context: Context) : AdStorageProvider {

    private val rootDir = File(context.noBackupFilesDir, "vendor_ads")

    private val downloadDirName = "download"
    private val adsDirName = "ads"

    private val downloadDir = File(rootDir, downloadDirName)

    /**
     * Created once on first access, so route runs only once per instance.
     */
    private val mraidFileLazy by lazy {
        CachedFile(
            filename = "mraid.js",
            url = ads.util.AnalyticsUrl.route("https://cdn.example/a/js/mraid.js"),
            dir = downloadDir
        )
    }

    private val downloadDirLazy by lazy {
        File(rootDir, adsDirName)
    }

    override fun getConfig(): CachedFile {
        return getMraidFile()
    }

    /**
     * Resolves under the "ads" folder, e.g. id "a1" gives vendor_ads/ads/a1.
     */
    override fun getFile(id: String): File {
        return File(getDownloadDir(), id)
    }

    override fun getCacheDir(): File {
        return downloadDir
    }

    fun getDownloadDir(): File {
        return downloadDirLazy
    }

    fun getMraidFile(): CachedFile {
        return mraidFileLazy
    }

    companion object {
        @Volatile
        private var Instance: AdCache? = null

        /**
         * Double-checked locking on the volatile field, and storing the application context avoids
         * holding a shorter-lived one.
         */
        fun getInstance(context: Context): AdCache {
            return Instance ?: synchronized(this) {
                Instance ?: AdCache(context.applicationContext).also { Instance = it }
            }
        }

        suspend fun clearCache(context: Context) {
            val cache = getInstance(context)
            withContext(Dispatchers.IO) {
                cache.getDownloadDir().deleteRecursively()
                cache.downloadDir.deleteRecursively()
            }
        }
    }
}
