/*
 * Resolves the stored core JS file path once, caching it on the manager and creating its parent
 * directory under the app's files directory.
 */
package app.init

import java.io.File

class CoreJsPathResolver(private val manager: LocalFileChecker) {
    suspend operator fun invoke(): String {
        manager.coreJSFilePath?.let { return it }
        val dir = "${manager.applicationContext.filesDir.absolutePath}/draraTix_js"
        val fDir = File(dir)
        if (!fDir.exists()) {
            fDir.mkdirs()
        }
        val path = "$dir/draraTix_sdk_core.js"
        manager.coreJSFilePath = path
        return manager.coreJSFilePath!!
    }
}
