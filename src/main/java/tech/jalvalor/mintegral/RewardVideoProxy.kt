/*
 * Connects a Mintegral reward video handler to Crackle listeners without compiling against the
 * handler's listener interface. The setter is found by reflection, and a java.lang.reflect.Proxy
 * implementing the setter's parameter type translates callbacks by method name. The proxy is then
 * installed on the receiver, and any failure along the way ends as a load error.
 */
package tech.jalvalor.mintegral

import tech.jalvalor.core_sdk.ssp.name
import tech.jalvalor.core_sdk.ssp.sdkVersion
import tech.jalvalor.s5.ZZS5
import com.mbridge.msdk.out.RewardInfo

import java.lang.reflect.Proxy

import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleReward
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

// Finds setRewardVideoListener by reflection and installs a dynamic proxy that forwards the reward video callbacks.
internal fun Any.bindRewardVideoListener(
    crackleAdListener: CrackleAdListener,
    crackleUserRewardListener: CrackleUserRewardListener,
    rewardVideoHandlerType: Any,
) {
    try {

        // The method is looked up on rewardVideoHandlerType's class but invoked on the receiver,
        // so the receiver must be an instance of that class. The first public one-argument match
        // found wins.
        val methodL = rewardVideoHandlerType.javaClass.methods
            .firstOrNull { m -> m.name == "setRewardVideoListener" && m.parameterTypes.size == 1 }

        if (methodL == null) {
            CrackleAdManager.reportSspException("Not found setRewardVideoListener", "ssp=s" + ZZS5.getInstance().name + "&core=1.2.3&sv=" + ZZS5.getInstance().sdkVersion + "&av=1.2.3.1")
            // When the setter is missing, only an exception report is sent and no listener
            // callback fires.
            return
        }

        val rewardListenerInterfaceType = methodL.parameterTypes[0]

        val rewardProxy = Proxy.newProxyInstance(
            rewardListenerInterfaceType.classLoader,
            arrayOf(rewardListenerInterfaceType)
        ) { _, method, args ->
            when (method.name) {
                "onVideoLoadFail" -> {
                    val msg = (args?.getOrNull(1) as? String) ?: ""
                    crackleAdListener.onAdFailedToLoad(
                        AdsError(
                            0,
                            msg
                        )
                    )
                }

                "onVideoLoadSuccess" -> crackleAdListener.onAdLoaded(0.0)
                "onAdShow" -> crackleAdListener.onAdDisplayed()
                "onAdClose" -> {
                    crackleAdListener.onAdDismissed()
                    val rewardInfo = args?.getOrNull(1)
                    var reward = CrackleReward()
                    // Only a completed view pays out. Otherwise the default CrackleReward is still
                    // delivered.
                    if (rewardInfo is RewardInfo && rewardInfo.isCompleteView) {
                        val amount = try {
                            rewardInfo.rewardAmount.toInt()
                        } catch (_: Throwable) {
                            0
                        }
                        reward = CrackleReward(amount, rewardInfo.rewardName)
                    }
                    crackleUserRewardListener.onUserRewarded(reward)
                }

                "onVideoAdClicked" -> crackleAdListener.onAdClicked()
                "onShowFail" -> {
                    val msg = (args?.getOrNull(1) as? String) ?: ""
                    crackleAdListener.onAdFailedToShow(AdsError(0, msg))
                }

                else -> Unit
            }
            null
        }

        methodL.invoke(this, rewardProxy)
    } catch (_: Throwable) {
        // Any throwable from the lookup, the proxy creation or the invoke is reported as error -1
        // with the text Internal Error.
        crackleAdListener.onAdFailedToLoad(AdsError(-1, "Internal Error"))
        return
    }
}
