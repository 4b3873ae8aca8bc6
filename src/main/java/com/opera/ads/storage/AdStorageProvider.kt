package com.opera.ads.storage

import ads.cache.CachedFile
import java.io.File

/** Where the SDK keeps its files: the MRAID script, the ads' files and the download folder. */
interface AdStorageProvider {
    fun getConfig(): CachedFile

    fun getFile(id: String): File

    fun getCacheDir(): File
}
