/*
 * Returns the value of the first ad element of type 4, or null.
 */
package ads.model

class Code4TextProvider(val content: AdContent) : () -> String? {
    override fun invoke(): String? {
        return content.adElements?.firstOrNull { it.type() == 4 }?.data()?.value()
    }
}
