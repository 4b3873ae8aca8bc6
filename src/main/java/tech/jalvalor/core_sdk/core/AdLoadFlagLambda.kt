/*
 * For ad units whose fillMode is nonzero, sets flagRef to whether status is nonzero. For other
 * units it leaves flagRef unchanged.
 */
package tech.jalvalor.core_sdk.core

import kotlin.jvm.internal.Ref

internal class AdLoadFlagLambda(
	val adUnitInfo: AdUnitInfo,
	val flagRef: Ref.BooleanRef,
) : (Int, CachedAd?) -> Unit {
	override fun invoke(
		status: Int,
		any: CachedAd?,
	) {
		if (adUnitInfo.fillMode != 0) {
			flagRef.element = status != 0
		}
	}
}
