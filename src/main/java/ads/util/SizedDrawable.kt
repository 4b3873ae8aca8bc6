package ads.util

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Size

/** The placeholder a thumbnail shows until its image is decoded: plain grey, at the image's size when known. */
class SizedDrawable(private val size: Lazy<Size?>) : ColorDrawable(Color.LTGRAY) {
    override fun getIntrinsicWidth(): Int = size.value?.width ?: -1

    override fun getIntrinsicHeight(): Int = size.value?.height ?: -1
}
