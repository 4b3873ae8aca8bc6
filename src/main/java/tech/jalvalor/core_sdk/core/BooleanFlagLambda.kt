/*
 * When adOption is nonzero, sets the shared boolean to whether the received code was nonzero; the
 * cached ad argument is ignored.
 */
package tech.jalvalor.core_sdk.core

import kotlin.jvm.internal.Ref

internal class BooleanFlagLambda(
    val adUnitInfo: AdUnitInfo,
    val abrMatchedForInterAndReward: Ref.BooleanRef,
    ) : Function2<Int, CachedAd?, Unit> {
    override fun invoke(code: Int, cachedAd: CachedAd?) {
        if (adUnitInfo.adOption != 0) {
            abrMatchedForInterAndReward.element = (if (code != 0) 1 else 0) != 0
        }
    }
}
