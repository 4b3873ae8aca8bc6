package app.presentation

/**
 * Has no state and no effects, so any instance can be reused freely.
 */
class EmptyCoroutine {
    // Does no work.
    fun run() { }
}
