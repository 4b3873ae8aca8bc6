/*
 * Holds the header's texts, colours and minimum sizes as a Serializable value.
 * SeltaNexHeaderParser builds it, either from JSON or from defaults, and SeltaNexHeaderPresenter
 * reads it. Colours are kept as strings and parsed only when used, and spinnerColor is the only
 * field that may be null.
 */
package app.seltanex.header

import java.io.Serializable

data class SeltaNexHeader(
	val bgColor: String,
	val titleText: String,
	val nextButtonText: String,
	val finishButtonText: String,
	val countDownText: String,
	val finishButtonMinWidth: Int,
	val finishButtonMinHeight: Int,
	val nextButtonMinWidth: Int,
	val nextButtonMinHeight: Int,
	val nextButtonColor: String,
	val finishButtonColor: String,
	val pageIndicatorColor: String,
	val pageIndicatorSelectedColor: String,
	val minimumHeaderHeight: Int,
	val closeButtonColor: String,
	val chevronColor: String,
	val spinnerColor: String?
) : Serializable {
	/** The page indicator's colour and the title under the names the presenter's tasks use. */
	val pageCountColor: String get() = pageIndicatorColor
	val title: String get() = titleText
}
