/*
 * Maps the four corner values of NativeAssetPosition to the matching PositionData; for example,
 * ASSET_POSITION_TOP_RIGHT becomes TopRight. Any other value, or an exception thrown while
 * mapping, gives null.
 */
package tortavel

import com.explorestack.protobuf.adcom.NativeAssetPosition
import io.bidmachine.PositionData

class PositionConverter {
    fun convertPosition(data: NativeAssetPosition): PositionData? {
        return runCatching {
            when (data) {
                NativeAssetPosition.ASSET_POSITION_TOP_LEFT -> PositionData.TopLeft
                NativeAssetPosition.ASSET_POSITION_TOP_RIGHT -> PositionData.TopRight
                NativeAssetPosition.ASSET_POSITION_BOTTOM_LEFT -> PositionData.BottomLeft
                NativeAssetPosition.ASSET_POSITION_BOTTOM_RIGHT -> PositionData.BottomRight
                else -> null
            }
        }.getOrElse { null }
    }
}
