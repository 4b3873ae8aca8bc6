/*
 * Accepts only non-empty paths without a leading slash, so "img/a.png" passes while "/img" and ""
 * fail.
 */
package com.braviria.internal

internal object RelativePathFilter : (String) -> Boolean {

    override fun invoke(path: String): Boolean = path.isNotEmpty() && !path.startsWith("/")

}
