/*
 * Forwards the three stored strings, in order, to BaseViewController.showOfferCancelDialog along
 * with the owner's presenter. It runs on the caller's dispatcher, with no switch to Main.
 */
package app.fullscreen.actions

import app.presentation.BaseViewController
import kotlinx.coroutines.CoroutineScope

internal class SendThreeStringsLambda(
    private val owner: ControllerHolder,
    private val text1: String,
    private val text2: String,
    private val text3: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.presenterReference.get()?.let { ctl ->
            BaseViewController.showOfferCancelDialog(ctl as BaseViewController, text1, text2, text3)
        }
    }
}
