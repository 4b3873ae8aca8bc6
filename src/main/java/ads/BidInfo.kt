package ads

/** The mediation platforms that load the SDK, with the id each is reported under. */
enum class BidInfo(val mediationId: String) {
    APPLOVIN_MAX("max"),
}
