package ads.config

/** The kind of creative a bid carries, as the bid's "network" field names it. */
enum class AdType2(val value: String) {
    HTML("html"),
    NATIVE("native"),
    VIDEO("video");

    companion object AdSourceType {
        fun fromString(value: String?): AdType2? = entries.firstOrNull { it.value.equals(value?.trim(), ignoreCase = true) }

        fun fromValue(value: String?): AdType2? = fromString(value)

        /** From a bid's markup type (mtype): 1 banner (HTML), 2 video, 4 native. */
        fun fromMarkupType(mtype: Int): AdType2? = when (mtype) { 1 -> HTML; 2 -> VIDEO; 4 -> NATIVE; else -> null }
    }
}
