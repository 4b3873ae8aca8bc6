/*
 * Holds the settings for one ad request as an immutable data class. Only account, site and
 * zoneSize have no default, and the init block rejects bad values at construction.
 */
package tech.jalvalor.ads

data class AdConfig(
    val account: String,
    val site: String,
    val zoneSize: String,
    val adType: ScriptType = ScriptType.JSONP,
    val width: Int = 320,
    val height: Int = 50,
    val keyword: String? = null,
    val inventory: DealsTargeting? = null,
    val visitor: AudienceTargeting? = null,
    val smartFile: String? = null,
    val tracking: String? = null,
    val callback: String? = null,
    val supplyChain: String? = null,
    val baseUrl: String? = null,
    val magniteScriptUrl: String? = null
) {
    /**
     * Each failed require throws IllegalArgumentException, so no AdConfig exists with blank IDs or
     * a zero or negative size.
     */
    init {
        require(account.isNotBlank()) { "Account ID cannot be blank" }
        require(site.isNotBlank()) { "Site ID cannot be blank" }
        require(zoneSize.isNotBlank()) { "Zone size cannot be blank" }
        require(width > 0) { "Width must be positive" }
        require(height > 0) { "Height must be positive" }
    }
}
