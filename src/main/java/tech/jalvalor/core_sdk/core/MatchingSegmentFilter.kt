package tech.jalvalor.core_sdk.core

import tech.jalvalor.core_sdk.ssp.name

internal class MatchingSegmentFilter(
	val adUnitInfo: AdUnitInfo,
	val segments: List<SspFloorPrice>,
) : (CrackleInAppBid) -> Boolean {
	/**
	 * This is a substring test: the SSP name only has to contain the bid's network.
	 */
	override fun invoke(adRequestParams: CrackleInAppBid): Boolean =
		adRequestParams.adUnitId == adUnitInfo.adUnitId &&
			segments.any { it.ssp.name.contains(adRequestParams.network) }
}
