/*
 * Returns the value of the first ad element of type 8, or null.
 */
package ads.model

class Code8TextProvider(val content: AdContent) : () -> String? {
    override fun invoke(): String? {
        return content.adElements?.firstOrNull { it.type() == 8 }?.data()?.value()
    }
}
