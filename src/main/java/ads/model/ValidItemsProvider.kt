/*
 * Picks out the content's label elements, giving null when the element list itself is null.
 */
package ads.model

internal class ValidItemsProvider(private val adContent: AdModels.AdContent) :
    () -> List<AdModels.LabelElement>? {

    override fun invoke(): List<AdModels.LabelElement>? =
        adContent.elements?.filterIsInstance<AdModels.LabelElement>()
}
