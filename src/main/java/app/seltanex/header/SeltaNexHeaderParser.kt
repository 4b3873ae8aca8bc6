/*
 * Builds a SeltaNexHeader from a header JSON object, or from fixed defaults when the object is
 * null. Every field except spinner_tint_color is read with the throwing getters. A missing or
 * mistyped key therefore raises JSONException and does not fall back to a default. The spinner
 * colour goes through getStringOrNull, which returns a nullable String. Button sizes come from
 * nested objects that hold width and height keys.
 */
package app.seltanex.header

import app.imagecache.getStringOrNull
import org.json.JSONException
import org.json.JSONObject

@Throws(JSONException::class)
fun SeltaNexHeaderParser(headerJSON: JSONObject?) : SeltaNexHeader {
	val seltaNexHeader: SeltaNexHeader
	if (headerJSON != null) {
		val backgroundColor: String = headerJSON.getString("header_background_color")
		val titleText: String = headerJSON.getString("title_text")
		val nextButtonText: String = headerJSON.getString("next_button_text")
		val finishButtonText: String = headerJSON.getString("finish_button_text")
		val countdownText: String = headerJSON.getString("countdown_text")
		// Each minimum_size object is looked up twice, once per dimension; for example
		// {"width":60,"height":20} gives a width of 60 and a height of 20.
		val finishButtonMinWidth: Int = headerJSON.getJSONObject("finish_button_minimum_size").getInt("width")
		val finishButtonMinHeight: Int = headerJSON.getJSONObject("finish_button_minimum_size").getInt("height")
		val nextButtonMinWidth: Int = headerJSON.getJSONObject("next_button_minimum_size").getInt("width")
		val nextButtonMinHeight: Int = headerJSON.getJSONObject("next_button_minimum_size").getInt("height")
		val nextButtonColor: String = headerJSON.getString("next_button_color")
		val finishButtonColor: String = headerJSON.getString("finish_button_color")
		// page_indicator_color is the unselected colour and page_indicator_color_selected is the
		// selected one.
		val pageIndicatorInactiveColor: String = headerJSON.getString("page_indicator_color")
		val pageIndicatorActiveColor: String = headerJSON.getString("page_indicator_color_selected")
		val minHeaderHeight: Int = headerJSON.getInt("minimum_header_height")
		val closeButtonColor: String = headerJSON.getString("close_button_color")
		val chevronColor: String = headerJSON.getString("chevron_color")
		val spinnerColor: String? = headerJSON.getStringOrNull("spinner_tint_color")
		// Arguments are positional, so their order must match the SeltaNexHeader constructor
		// exactly, and two swapped colour strings would still compile.
		seltaNexHeader = SeltaNexHeader(
			backgroundColor,
			titleText,
			nextButtonText,
			finishButtonText,
			countdownText,
			finishButtonMinWidth,
			finishButtonMinHeight,
			nextButtonMinWidth,
			nextButtonMinHeight,
			nextButtonColor,
			finishButtonColor,
			pageIndicatorInactiveColor,
			pageIndicatorActiveColor,
			minHeaderHeight,
			closeButtonColor,
			chevronColor,
			spinnerColor
		)
	} else {
		// No header JSON given: use the default header styling
		seltaNexHeader = SeltaNexHeader(
			"D9D9D9",
			"<font color='#3a3a3a'>Some websites</font>",
			"<font color='#ffffff'>Next</font>",
			"<font color='#ffffff'>Finish</font>",
			"<font color='#5D5D5D'><b>%s</b></font>",
			60,
			20,
			60,
			20,
			"527FBD",
			"527FBD",
			"AAAAAA",
			"527FBD",
			55,
			"5D5D5D",
			"ffffff",
			"737373"
		)
	}
	// Only the JSON branch can throw; the null branch always returns the defaults.
	return seltaNexHeader
}
