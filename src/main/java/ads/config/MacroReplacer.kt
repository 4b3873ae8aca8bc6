/*
 * Replaces ${AUCTION_...} macros in strings with auction values fixed when the instance is built.
 */
package ads.config

class MacroReplacer(
    id: String?,
    seatId: String?,
    bidId: String?,
    impId: String?,
    adId: String?,
    price: Double?,
    auctionCurrency: String
) {
    private val macroReplacementMap = mapOf(
        "\${AUCTION_ID}" to id,
        "\${AUCTION_SEAT_ID}" to seatId,
        "\${AUCTION_BID_ID}" to bidId,
        "\${AUCTION_IMP_ID}" to impId,
        "\${AUCTION_AD_ID}" to adId,
        "\${AUCTION_PRICE}" to price?.toString(),
        "\${AUCTION_CURRENCY}" to auctionCurrency,
    )

    fun replaceMacros(str: String) = str.replaceAll(macroReplacementMap)

    companion object {
        private val macroPattern = "\\\$\\{AUCTION_\\w+\\}".toRegex()

        // Every pattern match is replaced, and a macro missing from the map or mapped to null
        // becomes empty; with price 1.5, "p=${AUCTION_PRICE}&q=${AUCTION_X}" becomes "p=1.5&q=".
        private fun String.replaceAll(replacementMap: Map<String, String?>) = this.replace(macroPattern) {
            replacementMap[it.value].orEmpty()
        }
    }
}
