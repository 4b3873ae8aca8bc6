/*
 * Loads an ad through the placement's delegate and passes the result to callback.
 */
package placement.bidding

internal class LoadAdAction(
    private val placement: PlacementImpl,
    private val callback: (result: Any?) -> Unit
) {

     suspend fun execute() {
        placement.delegate.loadAd(placement.name)
        .apply { callback(this) }
    }
}
