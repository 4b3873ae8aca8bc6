/*
 * Returns true as soon as any listed directory holds a file named su; an empty array gives false.
 */
package com.braviria.internal

import java.io.File

internal object RootBinaryFinder : (Array<String>) -> Boolean {
    override operator fun invoke(pathList: Array<String>): Boolean {
        var rootBinary: String? = null

        for (path in pathList) {
            // Adds a missing trailing slash, so "/x" and "/x/" both test "/x/su".
            val searchPath = if (path.endsWith("/")) path else "$path/"
            val rootFile = File("${searchPath}su")

            if (rootFile.exists()) {
                rootBinary = path
                break
            }
        }

        return rootBinary != null
    }
}
