package com.solrivia.ktx

fun String.nullIfEmpty() = if (isEmpty()) null else this

/**
 * Keys are regex patterns, applied in map order on the running result; {"a"→"b","b"→"c"} turns "a"
 * into "c".
 */
fun String.replace(replacements: Map<String, String>): String {
    var tmp = this
    replacements.forEach { entry ->
        tmp = tmp.replace(entry.key.toRegex(), entry.value)
    }
    return tmp
}
