/*
 * Pairs a download url with a local file path in dir, and ensureDir creates missing parent folders
 * before the file is written.
 */
package ads.cache

import java.io.File

@Suppress("MemberVisibilityCanBePrivate")
open class CachedFile(
    val filename: String,
    val url: String,
    val dir: File,
) {
    val file by lazy {
        File(dir, filename)
    }

    fun exists2(): Boolean {
        return file.exists()
    }

    fun ensureDir() {
        if (!dir.exists()) {
            dir.mkdirs()
        }
    }
}
