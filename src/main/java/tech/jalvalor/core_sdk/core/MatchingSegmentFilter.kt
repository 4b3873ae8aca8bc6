package tech.jalvalor.core_sdk.core

internal class MatchingSegmentFilter(
	val adUnitInfo: AdUnitInfo,
	val segments: List<SspFloorPrice>,
) : (CrackleInAppBid) -> Boolean {
	/**
	 * This is a substring test: the SSP name only has to contain the request keyword.
	 */
	override fun invoke(adRequestParams: CrackleInAppBid): Boolean =
		adRequestParams.adUnitId == adUnitInfo.adUnitId &&
			segments.any { it.ssp.name.contains(adRequestParams.keyword) }
}
