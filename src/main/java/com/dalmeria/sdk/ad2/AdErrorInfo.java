/*
 * Defines a fixed catalogue of ad errors, each pairing a numeric code with a public message and an
 * optional detail message, and implements AdError so callers read code and message through that
 * interface. Codes are grouped by range: 2xxxx for load and fill failures, 3000x for show-time
 * failures, 31xxx for video errors, 4000x for banner rendering and 6000x for network failures.
 * Many fill failures share the public message "No ad fill" and differ only in their detail text.
 * resolveMessage therefore prefers the detail when it is present. The third constructor keeps a
 * catalogue entry's code and message while attaching new detail text.
 */
package com.dalmeria.sdk.ad2;

import android.text.TextUtils;

import com.dalmeria.sdk.AdError;

@SuppressWarnings("SpellCheckingInspection")
public class AdErrorInfo implements AdError {

    /**
     * AdLoader.load returns this entry when the placement id is empty; entries built with the
     * two-argument constructor get an empty detail, so resolveMessage falls back to the message.
     */
    public static final AdErrorInfo INVALID_PLACEMENT_ID = new AdErrorInfo(20000, "Placement id shall not be empty");
    public static final AdErrorInfo NOT_INITIALIZED = new AdErrorInfo(20001, "load failed because sdk hasn’t been initialized");
    public static final AdErrorInfo APP_INACTIVE = new AdErrorInfo(20002, "App is inactive, please check your app setup");
    public static final AdErrorInfo NO_FILL = new AdErrorInfo(20003, "No ad fill");
    public static final AdErrorInfo NO_FILL_2 = new AdErrorInfo(20004, "No ad fill");
    public static final AdErrorInfo NO_FILL_3 = new AdErrorInfo(20005, "No ad fill");
    public static final AdErrorInfo AD_TYPE_MISMATCH = new AdErrorInfo(20006, "The ad type and pid are inconsistent");
    /**
     * From here through 20029 the public message is the same and the cause sits in the detail,
     * e.g. resolveMessage(VAST_PARSE_FAILED) yields "Parse vast xml failed" rather than "No ad
     * fill".
     */
    public static final AdErrorInfo BID_AD_EMPTY = new AdErrorInfo(20007, "No ad fill", "bided but ad data is empty");
    public static final AdErrorInfo BID_BANNER_EMPTY = new AdErrorInfo(20008, "No ad fill", "bided but banner data is empty");
    public static final AdErrorInfo BID_VIDEO_EMPTY = new AdErrorInfo(20009, "No ad fill", "bided but video data is empty");
    public static final AdErrorInfo BID_IMPL_UNSUPPORTED = new AdErrorInfo(20010, "No ad fill", "bided but impl type is un support");

    public static final AdErrorInfo LOAD_TIMEOUT = new AdErrorInfo(20011, "No ad fill", "load ad timeout");
    public static final AdErrorInfo VAST_ADM_EMPTY = new AdErrorInfo(20012, "No ad fill", "empty vast adm.");
    public static final AdErrorInfo VAST_PARSE_FAILED = new AdErrorInfo(20013, "No ad fill", "Parse vast xml failed");
    public static final AdErrorInfo VAST_NODE_NOT_FOUND = new AdErrorInfo(20014, "No ad fill", "not found ad node");
    public static final AdErrorInfo VAST_MEDIA_MISMATCH = new AdErrorInfo(20015, "No ad fill", "not match media file found other reason");
    public static final AdErrorInfo VAST_WRAPPER_NODE_NOT_FOUND = new AdErrorInfo(20016, "No ad fill", "not found wrapper node");
    public static final AdErrorInfo VAST_MEDIA_NODE_NOT_FOUND = new AdErrorInfo(20017, "No ad fill", "media file node can not found");
    public static final AdErrorInfo VAST_MIMETYPE_UNSUPPORTED = new AdErrorInfo(20018, "No ad fill", "media file all mimetype unsupport");
    public static final AdErrorInfo VAST_MEDIA_URL_EMPTY = new AdErrorInfo(20019, "No ad fill", "though mimetype support but url is empty");
    public static final AdErrorInfo VIDEO_RATIO_UNSUITABLE = new AdErrorInfo(20020, "No ad fill", "video width to height ratio is not suitable for its direction");
    public static final AdErrorInfo VAST_WRAPPER_URL_INVALID = new AdErrorInfo(20021, "No ad fill", "The url from wrapper is invalid");
    public static final AdErrorInfo VAST_WRAPPER_REDIRECT_LIMIT = new AdErrorInfo(20022, "No ad fill", "The wrapper redirects too much times");
    public static final AdErrorInfo VAST_WRAPPER_REQUEST_FAILED = new AdErrorInfo(20023, "No ad fill", "wrapper request fail");
    public static final AdErrorInfo VAST_WRAPPER_TIMEOUT = new AdErrorInfo(20024, "No ad fill", "wrapper request timeout");
    public static final AdErrorInfo VAST_WRAPPER_HTTP_URL = new AdErrorInfo(20025, "No ad fill", "http vast wrapper url.");
    public static final AdErrorInfo VIDEO_URL_INVALID = new AdErrorInfo(20026, "No ad fill", "invalid video url");
    public static final AdErrorInfo VIDEO_DURATION_INVALID = new AdErrorInfo(20027, "No ad fill", "invalid video duration");
    public static final AdErrorInfo VIDEO_DOWNLOAD_FAILED = new AdErrorInfo(20028, "No ad fill", "fail to download video");
    public static final AdErrorInfo VAST_WRAPPER_URL_FAILED = new AdErrorInfo(20029, "No ad fill", "vast wrapper url fail.");
    /**
     * Show-time errors pass an empty detail, so resolveMessage returns their message text.
     */
    public static final AdErrorInfo AD_EXPIRED = new AdErrorInfo(30001, "The ad is expired.", "");
    public static final AdErrorInfo AD_DESTROYED = new AdErrorInfo(30002, "The ad is destroyed.", "");
    public static final AdErrorInfo ILLEGAL = new AdErrorInfo(30004, "Illegal", "");
    public static final AdErrorInfo SHOW_ACTIVITY_NULL = new AdErrorInfo(30005, "show activity is null.", "");
    public static final AdErrorInfo REPEAT_SHOW_DENIED = new AdErrorInfo(30006, "This ad cannot be shown repeatedly.", "");
    public static final AdErrorInfo AD_OPEN_DENIED = new AdErrorInfo(30007, "This ad cannot be open", "");
    //31000~31999
    public static final AdErrorInfo VIDEO_ERROR = new AdErrorInfo(31000, "Video error.", "");
    public static final AdErrorInfo VIDEO_ERROR_1 = new AdErrorInfo(31001, "Video error.", "");
    public static final AdErrorInfo VIDEO_ERROR_2 = new AdErrorInfo(31002, "Video error.", "");
    public static final AdErrorInfo VIDEO_ERROR_3 = new AdErrorInfo(31003, "Video error.", "");
    public static final AdErrorInfo VIDEO_ERROR_4 = new AdErrorInfo(31005, "Video error.", "");
    public static final AdErrorInfo VIDEO_ERROR_5 = new AdErrorInfo(31006, "Video error.", "");
    public static final AdErrorInfo VIDEO_ERROR_6 = new AdErrorInfo(31007, "Video error.", "");
    public static final AdErrorInfo VIDEO_ERROR_7 = new AdErrorInfo(31008, "Video error.", "");
    public static final AdErrorInfo VIDEO_ERROR_8 = new AdErrorInfo(31009, "Video error.", "");

    //40000~40100
    public static final AdErrorInfo BANNER_HTML_LOAD_FAILED = new AdErrorInfo(40001, "fail to load banner html.", "");
    public static final AdErrorInfo BANNER_WEBVIEW_NULL = new AdErrorInfo(40002, "fail to load banner, webview is null.", "");

    /**
     * Network failure codes, also with empty detail.
     */
    public static final AdErrorInfo SOCKET_TIMEOUT = new AdErrorInfo(60001, "socket timeout", "");
    public static final AdErrorInfo CONNECT_TIMEOUT = new AdErrorInfo(60002, "connect timeout", "");
    public static final AdErrorInfo CONNECT_EXCEPTION = new AdErrorInfo(60003, "connect exception", "");

    public final int code;
    public final String message;
    /**
     * Set to an empty string by the two-argument constructor; the other constructors store
     * whatever is passed, including null, and resolveMessage treats null and empty alike.
     */
    public final String detailMessage;

    public AdErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
        this.detailMessage = "";
    }

    public AdErrorInfo(int code, String message, String detailMessage) {
        this.code = code;
        this.message = message;
        this.detailMessage = detailMessage;
    }

    /**
     * Reads code and message from errorInfo, so it must be non-null; e.g. new
     * AdErrorInfo(LOAD_TIMEOUT, "x") gives code 20011, message "No ad fill" and detail "x".
     */
    public AdErrorInfo(AdErrorInfo errorInfo, String detailMessage) {
        this.code = errorInfo.code;
        this.message = errorInfo.message;
        this.detailMessage = detailMessage;
    }

    @Override
    public final int getCode() {
        return code;
    }

    @Override
    public final String getMessage() {
        return message;
    }

    /**
     * Only an AdErrorInfo can contribute a detail; any other AdError always yields getMessage().
     * The error must be non-null because getMessage is called on it in the fallback case.
     */
    public static String resolveMessage(AdError error) {
        String detailMessage = null;
        if(error instanceof AdErrorInfo) {
            detailMessage = ((AdErrorInfo) error).detailMessage;
        }

        // A null or empty detail selects the public message; any non-empty detail wins over it.
        return TextUtils.isEmpty(detailMessage) ? error.getMessage() : detailMessage;
    }

}
