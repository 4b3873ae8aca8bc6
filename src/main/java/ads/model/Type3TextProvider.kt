/*
 * Returns the text of the first label of type 3, or null.
 */
package ads.model

class Type3TextProvider(val content: AdContent) : () -> String? {
    override fun invoke(): String? {
        return content.labels?.firstOrNull { it.type() == 3 }?.value()?.text()
    }
}
