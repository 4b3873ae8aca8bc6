package app.presentation

import androidx.activity.OnBackPressedCallback
import com.draratix.android.sdk.activity.DraraTixRequiredInformationActivity
import kotlinx.coroutines.launch

class BackPressCallback(
    private val activity: DraraTixRequiredInformationActivity
) : Function1<OnBackPressedCallback, Unit> {

    /**
     * isClosing is set before the task starts. finish() does not wait for the launched task.
     */
    override fun invoke(callback: OnBackPressedCallback) {
        this.activity.isClosing = true
        val controller = this.activity.requiredInfoController
        controller.launch(block = RequiredInfoTask(controller))
        this.activity.finish()
    }
}
