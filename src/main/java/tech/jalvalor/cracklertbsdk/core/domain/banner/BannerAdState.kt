package tech.jalvalor.cracklertbsdk.core.domain.banner

/** The MRAID state of an ad's web view: loading until its page has rendered, then default. */
enum class BannerAdState { LOADING, DEFAULT }
