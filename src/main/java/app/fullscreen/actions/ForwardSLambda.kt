package app.fullscreen.actions

// calls s on the presenter; skips if no presenter
internal class ForwardSLambda(private val host: PresenterBridge) {
    suspend operator fun invoke() {
        // Nothing is dispatched or queued when the presenter reference is empty.
        host.presenterRef.get()?.s()
    }
}
