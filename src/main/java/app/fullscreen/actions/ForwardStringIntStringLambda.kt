package app.fullscreen.actions

// calls h on the presenter; skips if no presenter
internal class ForwardStringIntStringLambda(
    private val host: PresenterBridge,
    private val first: String,
    private val number: Int,
    private val second: String
) {
    suspend operator fun invoke() {
        // Arguments pass through in constructor order; with no presenter, nothing is called.
        host.presenterRef.get()?.h(first, number, second)
    }
}
