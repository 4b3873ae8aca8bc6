/*
 * Builds URL query strings from nested maps and lists, and checks HTTP header values and response
 * headers. buildQueryString walks a map in key order, recursing into nested maps with bracketed
 * keys and handing lists to buildQueryFromList, so a nested structure flattens into
 * parent[child]=value pairs joined by &. The header checks stand apart from the query code: one
 * scans a string for control characters, and two look up the Content-Type and Content-Encoding
 * entries by name, ignoring case, and test their values.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.net.Uri
import java.util.TreeSet

internal object HttpRequestUtils {

    /**
     * The set ignores case, so "Text/HTML" matches. Each header value is compared whole, so a
     * value carrying parameters, such as "text/html; charset=utf-8", is not in the set.
     */
    private val allowedContentTypes = TreeSet(String.CASE_INSENSITIVE_ORDER).apply {
        add("application/x-javascript")
        add("text/html")
        add("image/jpeg")
        add("video/mp4")
    }

    /**
     * Only Map elements contribute output. Each becomes key[i][k]=v pairs with k and v
     * URI-encoded, ordered by the ChainedComparator, so the list [{a=1}] under "p" gives
     * p[0][a]=1. Nested values are written with toString rather than recursed into, and non-map
     * elements are skipped.
     */
    fun buildQueryFromList(cacheList: List<*>, parentKeyInBrackets: String?): String {
        val queryNumbers = StringBuilder()
        cacheList.forEachIndexed { i, value ->
            val key = "${parentKeyInBrackets}[$i]"
            val map = value as? Map<*, *>
            map?.toSortedMap(ChainedComparator(ToStringComparator())).let { sortedMap ->
                sortedMap?.forEach {
                    // A separator goes only between pairs, so the result never starts with &.
                    if (queryNumbers.isNotEmpty())
                        queryNumbers.append("&")
                    queryNumbers.append(key + "[${Uri.encode(it.key.toString())}]" + "=" + "${Uri.encode(it.value.toString())}")
                }
            }

        }
        return queryNumbers.toString()
    }

    /**
     * Returns "" for an empty map. Keys are visited in natural String order, so {b=1, a={c=2}}
     * with no parent gives a[c]=2&b=1: "a" recurses with bracket key "a", then b is appended as a
     * scalar.
     */
    fun buildQueryString(cacheMap: Map<String, Any>, parentKeyInBrackets: String?): String {
        if (cacheMap.isEmpty()) {
            return ""
        }
        val queryNumbers = StringBuilder()
        val sortedMap = cacheMap.toSortedMap()
        sortedMap.forEach {
            val key = it.key as String
            val value = it.value
            val encodedKey = Uri.encode(key)
            // An entry whose encoded key is empty is skipped entirely.
            if (!encodedKey.isNullOrEmpty()) {
                if (value is Map<*, *>) {
                    val bracketKey =
                        parentKeyInBrackets?.let { parent -> "$parent[$encodedKey]" } ?: encodedKey
                    // If anything in the nested map throws, for example a non-String key failing
                    // the cast in the recursive call, the error is logged and that whole branch is
                    // dropped while the remaining entries continue.
                    try {
                        val result = buildQueryString(cacheMap = value as Map<String, Any>, bracketKey)
                        // & is added only when both sides are non-empty, so an empty nested map or
                        // list leaves no stray separator.
                        if (queryNumbers.isNotEmpty() && result.isNotEmpty()) {
                            queryNumbers.append("&")
                        }
                        queryNumbers.append(result)
                    } catch (e: Exception) {
                        Logger.Tag.CORE.logError(e, MapAppendErrorMessage(value))
                    }
                } else if (value is List<*>) {
                    val bracketKey =
                        parentKeyInBrackets?.let { parent -> "$parent[$encodedKey]" } ?: encodedKey
                    try {
                        val result = buildQueryFromList(cacheList = value, bracketKey)
                        if (queryNumbers.isNotEmpty() && result.isNotEmpty()) {
                            queryNumbers.append("&")
                        }
                        queryNumbers.append(result)
                    } catch (e: Exception) {
                        Logger.Tag.CORE.logError(e, ListAppendErrorMessage(value))
                    }
                } else if (value is String || value is Int || value is Long || value is Float || value is Double || value is Boolean) {
                    try {
                        val encodedValue = Uri.encode(value.toString())
                        if (queryNumbers.isNotEmpty()) {
                            queryNumbers.append("&")
                        }
                        parentKeyInBrackets?.let { parent ->
                            queryNumbers.append("$parent[$encodedKey]=$encodedValue")
                        } ?: queryNumbers.append("$encodedKey=$encodedValue")
                    } catch (e: Exception) {
                        Logger.Tag.CORE.logError(e, PrimitiveAppendMessage(value))
                    }
                } else {
                    Logger.Tag.CORE.logMessage(UnknownTypeMessage(value))
                }
            }
        }
        return queryNumbers.toString()
    }

    /**
     * Returns false if any position holds an ISO control character that is not whitespace, so tab,
     * newline and CR pass but NUL or DEL fail. Any exception also yields false.
     */
    fun isValidHeaderValue(data: String): Boolean {
        return try {
            var code: Int
            var value = data
            var i = 0
            val length = value.length
            while (i < length) {
                code = Character.codePointAt(value, i)
                if (Character.isISOControl(code) && !Character.isWhitespace(code)) {
                    return false
                }
                i++
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * True only if a Content-Type header, matched by name ignoring case, has a value in the
     * allowed set. A missing header gives false.
     */
    fun hasSupportedContentType(headers: Set<MutableMap.MutableEntry<String, MutableList<String>>>): Boolean =
        headers.find { it.key.contentEquals("content-type", ignoreCase = true) }?.value
            ?.any { it in allowedContentTypes } ?: false

    /**
     * The header name is matched ignoring case, but the value must equal "identity" or "gzip"
     * exactly, so "GZIP" gives false.
     */
    fun hasIdentityOrGzipEncoding(headers: Set<MutableMap.MutableEntry<String, MutableList<String>>>): Boolean =
        headers.find { it.key.contentEquals("Content-Encoding", ignoreCase = true) }?.value
            ?.any { it == "identity" || it == "gzip" } ?: false

}
