/*
 * Holds the state needed to show one full-screen ad from a named SSP. Every field except sspName
 * is nullable and can be reassigned.
 */
package tech.jalvalor.core_sdk.core

import android.view.ViewGroup
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

data class FullScreenAdData(
    val sspName: String,
    var viewGroup: ViewGroup?,
    var adShowCallback: ((Any?) -> Unit)?,
    var durationInSec: Int?,
    var adCleanup: Any?,
    var crackleAdListener: CrackleAdListener?,
    var crackleNewAdListener: CrackleNewAdListener?,
    var crackleUserRewardListener: CrackleUserRewardListener?
)
