package ads.config

/** How an ad is bought: the SDK's own auction, or a bid won by the app's or the server's mediation. */
enum class AuctionType(val auctionTypeCode: Int?, val type: Int) {
    REGULAR(null, 0),
    CLIENT_BIDDING(1, 1),
    SERVER_BIDDING(2, 2);

    fun validate(): AuctionType = this
}
