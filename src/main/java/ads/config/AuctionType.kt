package ads.config

/** How an ad is bought: the SDK's own auction, or a bid won by the app's or the server's mediation. */
enum class AuctionType(val auctionTypeCode: Int?, val type: String) {
    REGULAR(null, "regular"),
    CLIENT_BIDDING(1, "client_bidding"),
    SERVER_BIDDING(2, "server_bidding");

    fun validate(): AuctionType = this
}
