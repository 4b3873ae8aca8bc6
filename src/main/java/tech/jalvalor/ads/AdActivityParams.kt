package tech.jalvalor.ads

import org.json.JSONObject

/**
 * The page an ad tag's config renders in (AdViewFactory loads it): the tag's rp_* settings, the
 * JSONP callback that hands the ad server's answer to the AndroidAdInterface bridge (AdJsInterface)
 * and writes the served creative into the page, and the ad script itself.
 */
class AdActivityParams(private val config: AdConfig) {

    fun toHtml(): String {
        val callback = config.callback ?: "rp_callback"
        val settings = listOfNotNull(
            "rp_account" to config.account, "rp_site" to config.site, "rp_zonesize" to config.zoneSize,
            "rp_adtype" to config.adType.tag, "rp_width" to config.width.toString(), "rp_height" to config.height.toString(),
            config.keyword?.let { "rp_kw" to it }, config.smartFile?.let { "rp_smartfile" to it },
            config.tracking?.let { "rp_tracking" to it }, config.supplyChain?.let { "rp_schain" to it },
            "rp_callback" to callback
        ).joinToString("\n") { (key, value) -> "var $key = ${JSONObject.quote(value)};" }
        val script = config.magniteScriptUrl?.let { "<script src=\"${it.replace("\"", "&quot;")}\" onerror=\"AndroidAdInterface.onError('script-error')\"></script>" }.orEmpty()
        return """
            <!DOCTYPE html>
            <html>
            <head><meta name="viewport" content="width=device-width, initial-scale=1">
            <style>html, body { margin: 0; padding: 0; }</style></head>
            <body>
            <div id="ad"></div>
            <script>
            $settings
            window[rp_callback] = function (response) {
                AndroidAdInterface.onResponse(response.status || "", response.reason || "", response.tracking || "", JSON.stringify(response.inventory || {}));
                (response.ads || []).forEach(function (ad, index) {
                    AndroidAdInterface.onAdData(index, ad.status || "", ad.reason || "", JSON.stringify(ad));
                    if (ad.status == "ok") document.getElementById("ad").innerHTML = ad.html || "";
                });
            };
            </script>
            $script
            </body>
            </html>
        """.trimIndent()
    }
}
