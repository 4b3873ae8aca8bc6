package app.init

/** How an SdkController's initialization ended. */
sealed class ControllerResult

/** The session is ready: placements are loaded. */
object ControllerReady : ControllerResult()

/** Initialization failed; the session is dropped. */
object Failure : ControllerResult()

/** A core update or rollback built a new controller, which replaces the session. */
class DraraTixControllerHolder(val draraTixController: SdkController) : ControllerResult()
