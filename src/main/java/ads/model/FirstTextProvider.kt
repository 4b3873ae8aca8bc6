/*
 * Returns the text of the first TextElement among the content's elements, or null.
 */
package ads.model

class FirstTextProvider(val content: AdContent) : () -> String? {
    override fun invoke(): String? {
        return content.elements()?.filterIsInstance<TextElement>()?.firstOrNull()?.content()?.text()
    }
}
