package app.footer

import java.io.Serializable

/**
 * The footer of a web-traffic ad: text, background colour, minimum height and up to two icons.
 * A background colour of "header" takes the header's colour.
 */
internal class FooterUIModel(
    val text: String?,
    var backgroundColor: String?,
    val minHeight: Int,
    val icon1: FooterImage?,
    val icon2: FooterImage?,
    val ignoreText: Boolean = false
) : Serializable {
    val usesHeaderColor: Boolean get() = backgroundColor == "header"

    /** A footer without text may be left out. */
    val isSkippable: Boolean get() = ignoreText

    companion object {
        val EMPTY = FooterUIModel(null, null, 0, null, null, true)
    }
}
