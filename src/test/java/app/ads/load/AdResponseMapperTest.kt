/*
 * Checks how a decoded bid response is reduced to ads for a native placement in a regular auction.
 * Five bids are built from string templates, joined into one seat, decoded with the shared JSON
 * config and passed to selectAds. Only the bid with a title, a link and parseable native markup
 * may survive. Its macro-bearing tracker must come back with the bid's price filled in.
 */
package app.ads.load

import ads.config.AdRequestInfo
import ads.config.AuctionType
import ads.config.JsonConfig
import ads.model.AdData
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdResponseMapperTest {
    /**
     * adm goes through JsonPrimitive, so the markup lands in the bid as an escaped JSON string
     * rather than as a nested object.
     */
    private fun bid(id: String, mtype: Int, adm: String) =
        """{"id":"$id","impid":"1","adm":${JsonPrimitive(adm)},"exp":60,"cid":"c","crid":"cr-$id","price":0.8,"ext":{"mtype":$mtype}}"""

    /**
     * The ${'$'} writes a literal dollar sign, so the tracker keeps the ${AUCTION_PRICE} macro for
     * the mapper to replace.
     */
    private fun native(assets: String, link: String) =
        """{"native":{"assets":[$assets],"link":{"url":"$link"},"imptrackers":["https://t.example/imp?p=${'$'}{AUCTION_PRICE}"]}}"""

    /** Only native bids whose markup parses and holds a title and a link become ads; macros are filled in. */
    @Test
    fun keepsOnlyValidNativeBids() {
        val title = """{"id":1,"title":{"text":"Hello"}}"""
        val cta = """{"id":6,"data":{"value":"Go"}}"""
        // Four native bids (mtype 4) each break one rule: missing title, empty link, or
        // unparseable markup. The fifth has mtype 1 with HTML markup.
        val response = """{"id":"r","bidid":"b","cur":"USD","seatbid":[{"seat":"s","bid":[""" + listOf(
            bid("ok", 4, native("$title,$cta", "https://l.example/")),
            bid("no-title", 4, native(cta, "https://l.example/")),
            bid("no-link", 4, native(title, "")),
            bid("broken", 4, "{not json"),
            bid("html", 1, "<div></div>"),
        ).joinToString(",") + "]}]}"
        val ads = AdResponseMapper.selectAds(
            JsonConfig.json.decodeFromString(AdData.serializer(), response),
            AdRequestInfo.of("native-1", AuctionType.REGULAR)
        )
        // The expected title is the surviving bid's crid, "cr-ok", not the native title text.
        assertEquals(listOf("cr-ok"), ads.map { it.title })
        assertEquals("Go", ads[0].adm.callToAction)
        // The ${AUCTION_PRICE} macro is replaced by the bid's price 0.8.
        assertEquals(listOf("https://t.example/imp?p=0.8"), ads[0].trackingUrls)
    }
}
