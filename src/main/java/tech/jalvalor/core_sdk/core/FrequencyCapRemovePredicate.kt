package tech.jalvalor.core_sdk.core

/** True for an impression time (ms) that lies outside the cap window ending at currentTime. */
internal class FrequencyCapRemovePredicate(
    private val currentTime: Long,
    private val windowMs: Long,
) : (Long) -> Boolean {
    override fun invoke(shownAt: Long): Boolean = currentTime - shownAt > windowMs
}
