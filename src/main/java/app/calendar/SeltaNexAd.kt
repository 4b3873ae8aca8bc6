package app.calendar

import app.footer.FooterUIModel
import app.seltanex.header.SeltaNexHeader
import com.draratix.android.sdk.api.data.Ad

/** A "web_traffic" ad: the parsed ad with its header and footer models. */
internal class SeltaNexAd(
    ad: Ad,
    val headerUIModel: SeltaNexHeader,
    val footerUIModel: FooterUIModel
) : Ad by ad {
    val footerConfig: FooterUIModel get() = footerUIModel
}
