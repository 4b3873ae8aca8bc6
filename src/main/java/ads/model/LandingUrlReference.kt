/*
 * Wraps a link so its landing URL can be read on demand.
 */
package ads.model

internal class LandingUrlReference(private val receiver: AdModels.Link) {
    fun get() = receiver.landingUrl
}
