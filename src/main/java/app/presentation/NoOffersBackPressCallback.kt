/*
 * Handles a back press on the no-offers screen by marking the activity as closing, reporting the
 * dismissal with a false flag, and finishing the activity.
 */
package app.presentation

import androidx.activity.OnBackPressedCallback
import com.draratix.android.sdk.activity.DraraTixNoOffersActivity
import kotlinx.coroutines.launch

class NoOffersBackPressCallback(
    private val activity: DraraTixNoOffersActivity
) : (OnBackPressedCallback) -> Unit {
    override fun invoke(callback: OnBackPressedCallback) {
        activity.isClosing = true
        // The report is launched, not awaited, so finish runs right away; with no presentation
        // scope, no dismissal is reported.
        activity.presentationScope?.let { scope ->
            scope.launch {
                SetFlagCoroutine(
                    scope,
                    false
                ).invoke()
            }
        }
        activity.finish()
    }
}
