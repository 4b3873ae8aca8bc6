package app.fullscreen.actions

// calls j on the presenter; skips if no presenter
internal class ForwardBooleanLambda(
    private val host: PresenterBridge,
    private val flag: Boolean
) {
    suspend operator fun invoke() {
        // The flag captured at construction is passed unchanged to j.
        host.presenterRef.get()?.j(flag)
    }
}
