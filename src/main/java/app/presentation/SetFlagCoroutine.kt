/*
 * Reports ad dismissal to the presentation controller, passing the flag through unchanged.
 */
package app.presentation

import app.presentation2.DefaultPresentationController

class SetFlagCoroutine(
    private val presentationScope: PresentationScope,
    private val flag: Boolean
){
    suspend operator fun invoke() {

        // The cast requires the scope's listener to be a DefaultPresentationController; any other
        // implementation throws ClassCastException here.
        val activityResultListener = presentationScope.activityResultListener
                as DefaultPresentationController
        activityResultListener.notifyAdDismissed(flag)

    }
}
