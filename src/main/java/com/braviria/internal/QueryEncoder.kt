/*
 * Builds URL query strings from nested maps and lists, writing bracket paths such as a[b][c]=v
 * with Uri-encoded names and values. encodeMapParams walks a map in sorted name order, recursing
 * into nested maps and handing lists to encodeListParams, and joins the pieces with &. Entries
 * that fail to encode are reported under the CORE logger tag and left out of the result. The
 * object also holds a case-insensitive set of content types.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.net.Uri
import java.util.TreeSet

internal object QueryEncoder {

    /**
     * Case-insensitive ordering lets a lookup such as Text/HTML match the lowercase entries.
     */
    val allowedContentTypes: TreeSet<String> = TreeSet(String.CASE_INSENSITIVE_ORDER).apply {
        add("application/x-javascript")
        add("text/html")
        add("text/javascript")
        add("image/jpeg")
        add("video/mp4")
    }

    private fun listAppendError(value: Any?) = "Couldn't append $value as List<*>"

    private fun mapAppendError(value: Any?) = "Couldn't append $value as Map<String, Any>"

    private fun primitiveAppendError(value: Any?) = "Couldn't append $value as primitive"

    private fun unknownTypeMessage(value: Any?) = "Unknown type: ${value!!::class.java} - $value"

    fun encodeListParams(params: List<*>, key: String?): String = buildString {
        // Elements are visited by index, so each list position gets its own path segment such as
        // key[0] or key[1].
        params.forEachIndexed { index, _ ->
            val path = "$key[$index]"
            // Only map entries of the list are encoded, as key[index][name]=value
            when (val value = params.getOrNull(index)) {
                is Map<*, *> -> {
                    value.toSortedMap(ValueComparator(this@QueryEncoder)).forEach { (k, v) ->
                        if (isNotEmpty()) {
                            append("&")
                        }
                        // Worked example: key a with list [{"y":"p q"}] gives a[0][y]=p%20q; a
                        // nested value here is not recursed into, and its toString is encoded
                        // instead.
                        append("$path[${Uri.encode(k.toString())}]=${Uri.encode(v.toString())}")
                    }
                }
            }
        }
    }

    /**
     * Recursive function that generate query from given nested params
     * @param params Nested params structure
     * @param key Prefix key in case of recursive call
     * @return String notation for query
     */
    fun encodeMapParams(params: Map<String, Any?>, key: String?): String {
        // An empty map returns at once, so a nested empty map contributes nothing to its parent.
        if (params.isEmpty()) {
            return ""
        }

        return buildString {
            // Sorting by name keeps the output stable: {b=2, a=1} encodes as a=1&b=2.
            for ((name, value) in params.toSortedMap()) {
                val paramName = Uri.encode(name)
                // An empty name encodes to an empty string, and that entry is skipped.
                if (paramName.isNullOrEmpty()) continue
                when (value) {
                    is Map<*, *> -> {
                        // An exception here drops only this nested map, and later entries still
                        // encode.
                        try {
                            // Top-level names start the path and nested ones extend it, so
                            // {a={b=1}} becomes a[b]=1.
                            val nKey = if (key != null) {
                                "$key[$paramName]"
                            } else {
                                paramName
                            }
                            val encoded = encodeMapParams(value as Map<String, Any?>, nKey)
                            // & is added only when both the earlier output and the new piece have
                            // content, so an empty nested map leaves no stray separator.
                            if (encoded.isNotEmpty() && isNotEmpty()) {
                                append("&")
                            }
                            append(encoded)
                        } catch (e: Exception) {
                            Logger.Tag.CORE.report(e) { mapAppendError(value) }
                        }
                    }
                    is List<*> -> {
                        try {
                            val lKey = if (key != null) {
                                "$key[$paramName]"
                            } else {
                                paramName
                            }
                            // Lists follow the same path rule, so {a=[{x=1}]} yields a[0][x]=1.
                            val encoded = encodeListParams(value, lKey)
                            if (encoded.isNotEmpty() && isNotEmpty()) {
                                append("&")
                            }
                            append(encoded)
                        } catch (e: Exception) {
                            Logger.Tag.CORE.report(e) { listAppendError(value) }
                        }
                    }
                    is String,
                    is Int,
                    is Long,
                    is Float,
                    is Double,
                    is Boolean -> {
                        // Strings, numbers and booleans are encoded from their toString, such as
                        // 1.5 or true.
                        try {
                            val encodedValue = Uri.encode(value.toString())
                            if (isNotEmpty()) {
                                append("&")
                            }

                            if (key != null) {
                                append("$key[$paramName]=$encodedValue")
                            } else {
                                append("$paramName=$encodedValue")
                            }
                        } catch (e: Exception) {
                            Logger.Tag.CORE.report(e) { primitiveAppendError(value) }
                        }
                    }
                    else -> Logger.Tag.CORE.report { unknownTypeMessage(value) }
                }
            }
        }
    }
}
