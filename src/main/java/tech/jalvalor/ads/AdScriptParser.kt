/*
 * Turns an ad script tag that assigns rp_* variables into an AdConfig. parseConfig cleans the tag,
 * and buildAdConfigFromScript then runs one regex per field over the cleaned text. Account, site
 * and zone size must be present, or an IllegalArgumentException is thrown. The remaining fields
 * fall back to defaults or null. The rp_inventory and rp_visitor values are captured as raw text
 * and searched again for key: value pairs, trying four quote styles in map order.
 */
package tech.jalvalor.ads

/**
 * Parses ad script tags (rp_* variables) into [AdConfig] objects.
 */
object AdScriptParser {

    fun parseConfig(scriptTag: String): AdConfig {
        // Every regex below sees only this text: HTML comment markers are removed, newlines become
        // spaces, and trim drops only outer whitespace.
        val cleanScript = scriptTag
            .replace("<!--", "")
            .replace("-->", "")
            .replace("\n", " ")
            .trim()

        return buildAdConfigFromScript(cleanScript)
    }

    /**
     * Returns capture group 1 of the first match anywhere in the script, or null when nothing
     * matches, so a later assignment to the same variable is ignored.
     */
    private fun findFirstGroup(script: String, regex: Regex): String? = regex.find(script)?.groupValues?.get(1)

    /**
     * Used for the three fields that AdConfig is never given a default for; the message names the
     * rp_ variable that was missing.
     */
    private fun requireGroup(
        script: String,
        regex: Regex,
        fieldName: String,
    ): String = findFirstGroup(script, regex)
        ?: throw IllegalArgumentException("Required field '$fieldName' not found in script tag")

    /**
     * Account, site, width and height accept only digits inside single or double quotes, so
     * rp_width = '300px' or an unquoted 300 does not match.
     */
    private val accountRegex = Regex("rp_account\\s*=\\s*['\"](\\d+)['\"]")
    private val siteRegex = Regex("rp_site\\s*=\\s*['\"](\\d+)['\"]")
    private val zonesizeRegex = Regex("rp_zonesize\\s*=\\s*['\"]([^'\"]+)['\"]")
    private val adtypeRegex = Regex("rp_adtype\\s*=\\s*['\"]([^'\"]+)['\"]")
    private val widthRegex = Regex("rp_width\\s*=\\s*['\"](\\d+)['\"]")
    private val heightRegex = Regex("rp_height\\s*=\\s*['\"](\\d+)['\"]")
    private val keywordsRegex = Regex("rp_kw\\s*=\\s*['\"]([^'\"]+)['\"]")
    /**
     * Captures either a braces object up to the first closing brace or a quoted string with its
     * quotes, which is then searched for keys.
     */
    private val inventoryRegex = Regex("rp_inventory\\s*=\\s*(\\{[^}]*\\}|'[^']*'|\"[^\"]*\")")
    private val visitorRegex = Regex("rp_visitor\\s*=\\s*(\\{[^}]*\\}|'[^']*'|\"[^\"]*\")")
    private val smartFileRegex = Regex("rp_smartfile\\s*=\\s*['\"]([^'\"]+)['\"]")
    private val trackingRegex = Regex("rp_tracking\\s*=\\s*['\"]([^'\"]+)['\"]")
    /**
     * Quotes are optional here and the value stops at a quote, whitespace or semicolon, so
     * rp_callback = handleAd; yields handleAd.
     */
    private val callbackRegex = Regex("rp_callback\\s*=\\s*['\"]?([^'\"\\s;]+)['\"]?")
    private val schainRegex = Regex("rp_schain\\s*=\\s*['\"]([^'\"]+)['\"]")

    // Alternative patterns for different quote styles
    private val alternativePatterns = mapOf(
        "double_quotes" to { key: String -> Regex("\"$key\"\\s*:\\s*\"([^\"]+)\"") },
        "bare_key_double_value" to { key: String -> Regex("$key\\s*:\\s*\"([^\"]+)\"") },
        "double_key_single_value" to { key: String -> Regex("\"$key\"\\s*:\\s*'([^']+)'") },
        "bare_key_single_value" to { key: String -> Regex("$key\\s*:\\s*'([^']+)'") }
    )

    /**
     * Builds each pattern for the key and returns the group of the first one that matches, in map
     * insertion order, so a double-quoted key is tried before a bare one.
     */
    private fun findValueForKey(script: String, key: String): String? {
        alternativePatterns.forEach { (_, patternFunc) ->
            val pattern = patternFunc(key)
            pattern.find(script)?.groupValues?.get(1)?.let { return it }
        }
        return null
    }

    /**
     * Returns null when none of deals, category or pos is found; runCatching also turns any
     * exception during matching into null.
     */
    private fun parseDealsTargeting(script: String): DealsTargeting? = runCatching {
        val deals = findValueForKey(script, "deals")
        val category = findValueForKey(script, "category")
        val pos = findValueForKey(script, "pos")

        return if (deals != null || category != null || pos != null) {
            DealsTargeting(deals, category, pos)
        } else {
            null
        }
    }.getOrNull()

    private fun parseAudienceTargeting(script: String): AudienceTargeting? = runCatching {
        val gender = findValueForKey(script, "gender")
        val age = findValueForKey(script, "age")

        val customParams = mutableMapOf<String, String>()
        // Every word followed by a colon counts as a key, and each one other than gender and age
        // that has a quoted value goes into customParams; e.g. {gender:'m', tier:'gold'} gives
        // gender m and customParams {tier=gold}.
        extractKeys(script).forEach { key ->
            if (!listOf("gender", "age").contains(key)) {
                val value = findValueForKey(script, key)
                if (value != null) {
                    customParams[key] = value
                }
            }
        }

        return if (gender != null || age != null || customParams.isNotEmpty()) {
            AudienceTargeting(gender, age, customParams)
        } else {
            null
        }
    }.getOrNull()

    private fun extractKeys(script: String): List<String> = Regex("\"?(\\w+)\"?\\s*:").findAll(script)
        .map { it.groupValues[1] }
        .toList()

    /**
     * Optional fields default to JSONP and a 320 by 50 size, or else to null. A width or height
     * that does not fit an Int also falls back. A smart file equal to the placeholder text is
     * treated as absent.
     */
    private fun buildAdConfigFromScript(script: String): AdConfig = AdConfig(
        account = requireGroup(script, accountRegex, "rp_account"),
        site = requireGroup(script, siteRegex, "rp_site"),
        zoneSize = requireGroup(script, zonesizeRegex, "rp_zonesize"),
        adType = findFirstGroup(script, adtypeRegex)?.let(ScriptType::fromTag) ?: ScriptType.JSONP,
        width = findFirstGroup(script, widthRegex)?.toIntOrNull() ?: 320,
        height = findFirstGroup(script, heightRegex)?.toIntOrNull() ?: 50,
        keyword = findFirstGroup(script, keywordsRegex),
        inventory = findFirstGroup(script, inventoryRegex)?.let(::parseDealsTargeting),
        visitor = findFirstGroup(script, visitorRegex)?.let(::parseAudienceTargeting),
        smartFile = findFirstGroup(script, smartFileRegex)?.takeUnless { it == "[SMART FILE URL]" },
        tracking = findFirstGroup(script, trackingRegex),
        callback = findFirstGroup(script, callbackRegex),
        supplyChain = findFirstGroup(script, schainRegex)
    )
}
