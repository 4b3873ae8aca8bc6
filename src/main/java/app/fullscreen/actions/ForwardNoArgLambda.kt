package app.fullscreen.actions

// calls b on the presenter; skips if no presenter
internal class ForwardNoArgLambda(private val host: PresenterBridge) {
    suspend operator fun invoke() {
        // Takes no arguments; with no presenter the call is silently skipped.
        host.presenterRef.get()?.b()
    }
}
