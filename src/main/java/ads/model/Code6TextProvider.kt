/*
 * Returns the value of the first ad element of type 6, or null.
 */
package ads.model

class Code6TextProvider(val content: AdContent) : () -> String? {
    override fun invoke(): String? {
        return content.adElements?.firstOrNull { it.type() == 6 }?.data()?.value()
    }
}
