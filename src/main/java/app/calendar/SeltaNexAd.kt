package app.calendar

import app.footer.FooterUIModel
import app.seltanex.header.SeltaNexHeader
import com.draratix.android.sdk.api.data.a_2

/** A "web_traffic" ad: the parsed ad with its header and footer models. */
internal class SeltaNexAd(
    ad: a_2,
    val headerUIModel: SeltaNexHeader,
    val footerUIModel: FooterUIModel
) : a_2 by ad {
    val footerConfig: FooterUIModel get() = footerUIModel
}
