package app.fullscreen.actions

// calls f on the presenter; skips if no presenter
internal class ForwardStringLambda(
    private val host: PresenterBridge,
    private val value: String
) {
    suspend operator fun invoke() {
        // The presenter is read only when this runs, so if it is gone by then, nothing happens.
        host.presenterRef.get()?.f(value)
    }
}
