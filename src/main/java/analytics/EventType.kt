package analytics

/** The analytics events the SDK reports, with the name each is sent under. */
enum class EventType(val eventName: String) {
    SDK_INITIALIZE("sdk_init"),
    AD_REQUEST("ad_req"),
    AD_BID("ad_bid"),
    AD_ERROR("ad_err"),
    AD_RENDER("ad_render"),
    AD_ATTACHED("ad_attached"),
    AD_VISIBLE("ad_visible"),
    AD_VIEWABLE("ad_viewable"),
    VIEWABLE_MRC("viewable_mrc"),
    IMPRESSION("impression"),
    AD_CLICK("ad_click"),
    AD_EXPAND("ad_expand"),
    AD_CLOSE("ad_close"),
    AD_BPIS("ad_bpis"),
    AD_LOAD_IN_WEBVIEW("ad_load_wv"),
    NATIVE_AD_CHOICE("native_ad_choice"),
    WEBVIEW_RECEIVED_ERROR("wv_err"),
    WEBVIEW_RECEIVED_HTTP_ERROR("wv_http_err"),
    WEBVIEW_RECEIVED_SSL_ERROR("wv_ssl_err"),
    WEBVIEW_RENDER_PROCESS_GONE("wv_gone"),
    WEBVIEW_RENDER_PROCESS_UNRESPONSIVE("wv_unresponsive");

    companion object {
        /** Names never tracked: an event without a name. */
        val Filter: Set<String> = setOf("")
    }
}
