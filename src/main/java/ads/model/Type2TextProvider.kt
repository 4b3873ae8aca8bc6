/*
 * Returns the text of the first label of type 2, or null.
 */
package ads.model

class Type2TextProvider(val content: AdContent) : () -> String? {
    override fun invoke(): String? {
        return content.labels?.firstOrNull { it.type() == 2 }?.value()?.text()
    }
}
