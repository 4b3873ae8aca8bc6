package tech.jalvalor.ads

/**
 * Types of ad script embeds supported by the ad server.
 */
enum class ScriptType(val tag: String) {
    IFRAME("iframe"),
    JS("js"),
    JSONP("jsonp"),

    ;

    companion object {
        // Unknown tags fall back to JSONP
        fun fromTag(value: String): ScriptType {
            // Matching ignores case, so "IFRAME" and "iframe" both resolve to IFRAME.
            return values().firstOrNull {
                it.tag.equals(value, ignoreCase = true)
            } ?: JSONP
        }
    }
}
