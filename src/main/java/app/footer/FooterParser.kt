/*
 * Turns an optional footer JSON object into a FooterUIModel. It reads text, background color and
 * minimum height, and builds up to two icons from the first two entries of the images array. A
 * null object yields FooterUIModel.EMPTY.
 */
package app.footer

import org.json.JSONObject

internal abstract class FooterParser {

    companion object {

        @JvmStatic
        fun parseFooterModel(footerJSON: JSONObject?): FooterUIModel {
            return footerJSON?.let {
                var icon1: FooterImage? = null
                var icon2: FooterImage? = null

                if (it.has("images")) {
                    val images = it.getJSONArray("images")
                    // A missing entry, or an entry without an image object, leaves that icon null.
                    // Once the images key exists, its value must be an array or getJSONArray
                    // throws.
                    var icon = images.optJSONObject(0)?.optJSONObject("image")

                    if (icon != null) {
                        // portrait_url is required, so a missing key throws JSONException. Height
                        // and width default to 15, and link defaults to an empty string.
                        icon1 = FooterImage(
                            icon.getString("portrait_url"),
                            icon.optInt("height", 15),
                            icon.optInt("width", 15),
                            icon.optString("link")
                        )
                    }

                    icon = images.optJSONObject(1)?.optJSONObject("image")

                    if (icon != null) {
                        icon2 = FooterImage(
                            icon.getString("portrait_url"),
                            icon.optInt("height", 15),
                            icon.optInt("width", 15),
                            icon.optString("link")
                        )
                    }
                }

                // min_height defaults to 51 when absent.
                FooterUIModel(
                    it.optString("text"),
                    it.optString("background_color"),
                    it.optInt("min_height", 51),
                    icon1,
                    icon2
                )
            } ?: FooterUIModel.EMPTY
        }
    }
}
