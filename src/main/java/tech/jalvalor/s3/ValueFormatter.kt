package tech.jalvalor.s3

/** The ad ids the GAM adapters cache their fills under: the previous id and '_', then the fill's time. */
object ValueFormatter {
    /** Appends the current time in milliseconds to [prefix] ("slot_" becomes "slot_1700000000000"). */
    @JvmStatic
    fun getFormattedCrackleAdId(prefix: StringBuilder): String = prefix.append(System.currentTimeMillis()).toString()
}
