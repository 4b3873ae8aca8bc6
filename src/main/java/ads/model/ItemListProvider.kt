/*
 * Keeps only the content's AdElement entries; null when elements() returns null.
 */
package ads.model

class ItemListProvider(val content: AdContent) : () -> List<AdElement>? {
    override fun invoke(): List<AdElement>? {
        val list = content.elements()
        return list?.filterIsInstance<AdElement>()
    }
}
