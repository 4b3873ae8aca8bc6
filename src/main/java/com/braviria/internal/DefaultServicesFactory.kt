/*
 * Builds the bridge list in order: a new PauseTask, a new AptEventBridge, and the SdkComponents
 * instance returned by p1.e.
 */
package com.braviria.internal

internal object DefaultServicesFactory : (L4.a_2, I4.a_2) -> List<WebViewBridge> {
    override fun invoke(
        p1: L4.a_2,
        p2: I4.a_2,
    ) = listOf(
        PauseTask(),
        AptEventBridge(),
        p1.e(SdkComponents::class, null, null) as WebViewBridge,
    )
}
