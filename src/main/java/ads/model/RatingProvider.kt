package ads.model

/**
 * Non-numeric values become null, so "4.5" gives 4.5 while "abc" or "0" give null.
 */
class RatingProvider(val content: AdContent) : () -> Double? {
    override fun invoke(): Double? {
        // Only ratings in the range (0, 5] are accepted
        return content.adElements?.firstOrNull { it.type() == 5 }?.data()?.value()?.toDoubleOrNull()?.takeIf { it > 0 && it <= 5 }
    }
}
