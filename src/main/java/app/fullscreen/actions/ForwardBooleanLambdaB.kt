package app.fullscreen.actions

// calls i on the presenter; skips if no presenter
internal class ForwardBooleanLambdaB(
    private val host: PresenterBridge,
    private val flag: Boolean
) {
    suspend operator fun invoke() {
        // The flag captured at construction is passed unchanged to i.
        host.presenterRef.get()?.i(flag)
    }
}
