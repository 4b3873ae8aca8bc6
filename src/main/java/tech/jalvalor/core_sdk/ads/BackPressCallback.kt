package tech.jalvalor.core_sdk.ads

import androidx.activity.OnBackPressedCallback

/** CrackleFullScreenActivity's back-press callback: it handles the back key by doing nothing, so the back key never closes the ad. */
internal class BackPressCallback : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {}
}
