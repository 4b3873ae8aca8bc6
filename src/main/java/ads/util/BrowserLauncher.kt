/*
 * Picks which installed activity should open an http or https link, and starts it. getBrowserList
 * queries every browsable activity for a bare scheme and moves the system default to the front.
 * openInExternalBrowser combines the lists for both schemes with package sets from
 * SdkConfigManager and targets one component explicitly. openWithBrowser launches only when some
 * activity's filter claims the link's own host, which handlesUri and isPreferredMatch check. Both
 * launchers reject non-network URIs first, add FLAG_ACTIVITY_NEW_TASK, and report failure as false
 * instead of throwing.
 */
package ads.util

import ads.config.SdkConfigManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.provider.Browser

object BrowserLauncher {
    /**
     * Only the scheme is set, so the query returns activities that accept any link with that
     * scheme. Entries lacking a package or class name are dropped by toComponent.
     */
    internal fun getBrowserList(context: Context, useHttps: Boolean): List<ComponentName> {
        val pm = context.packageManager
        val intent = Intent(Intent.ACTION_VIEW)
            .setData(Uri.fromParts(if (useHttps) "https" else "http", "", null))
            .addCategory(Intent.CATEGORY_BROWSABLE)

        val components = PackageUtils.queryActivities(pm, intent, PackageManager.MATCH_ALL).toComponents()
        val defaultComponent = pm.resolveDefaultComponent(intent)

        // The default counts only if it is among the queried components; a default outside the
        // list leaves the queried order. For example, [A, B, C] with default C becomes [C, A, B].
        if (defaultComponent != null && components.contains(defaultComponent)) {
            components.apply {
                remove(defaultComponent)
                add(0, defaultComponent)
            }
        }

        return components
    }

    private fun List<ResolveInfo>.toComponents(): MutableList<ComponentName> =
        mapNotNull { it.toComponent() }.toMutableList()

    private fun PackageManager.resolveDefaultComponent(intent: Intent): ComponentName? =
        PackageUtils.resolveActivityCompat(this, intent, PackageManager.MATCH_DEFAULT_ONLY)?.toComponent()

    private fun ResolveInfo.toComponent(): ComponentName? =
        activityInfo?.run {
            if (packageName.isNullOrEmpty() || name.isNullOrEmpty()) null
            else ComponentName(packageName, name)
        }

    internal fun openWithBrowser(context: Context, uri: Uri): Boolean {
        if (!UrlUtils.isNetworkUri(uri)) return false

        val pm = context.packageManager
        val intent = Intent(Intent.ACTION_VIEW, uri)
            .addCategory(Intent.CATEGORY_DEFAULT)
            .addCategory(Intent.CATEGORY_BROWSABLE)

        // GET_RESOLVED_FILTER fills ResolveInfo.filter, which handlesUri inspects. MATCH_ALL also
        // includes activities that are not marked default.
        val flags = PackageManager.MATCH_ALL or PackageManager.GET_RESOLVED_FILTER
        val resolveInfos = PackageUtils.queryActivities(pm, intent, flags).toList()

        // Keeps only activities whose own filter claims this URI's host, so generic browsers that
        // take any http link are excluded. If none qualify, the method returns false and the link
        // is left to the caller.
        val direct = resolveInfos.mapNotNull { candidate ->
            if (candidate.handlesUri(uri)) candidate.toComponent() else null
        }.toSet()

        if (direct.isEmpty()) return false

        // There are three cases. A default that claims the host directly is targeted explicitly.
        // On API 30 and later, INCLUDE_BROWSER_COMPONENTS is added and the system resolves the
        // intent. Below 30, the default's handleAllWebDataURI field is checked, and a null default
        // changes nothing.
        val defaultComponent = pm.resolveDefaultComponent(intent)
        if (defaultComponent != null && defaultComponent in direct) {
            intent.component = defaultComponent
        } else if (Build.VERSION.SDK_INT >= 30) {
            intent.addFlags(INCLUDE_BROWSER_COMPONENTS)
        } else if (defaultComponent != null) {
            val chosen = resolveInfos.find { candidate -> candidate.toComponent() == defaultComponent }
            if (chosen != null) {
                // handleAllWebDataURI is a hidden field, so it is read reflectively.
                try {
                    val field = ResolveInfo::class.java.getDeclaredField("handleAllWebDataURI")
                    field.isAccessible = true
                    // A true value aborts the launch. Any reflection failure is swallowed, and the
                    // intent is sent unchanged.
                    if (field.getBoolean(chosen)) return false
                } catch (_: Throwable) {
                }
            }
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // startActivity failures, such as no matching activity, become false rather than an
        // exception.
        return try {
            context.startActivity(intent)
            true
        } catch (_: RuntimeException) {
            false
        }
    }

    internal fun openInExternalBrowser(context: Context, uri: Uri): Boolean {
        if (!UrlUtils.isNetworkUri(uri)) return false

        // Browsers for the URI's own scheme are the candidates, in default-first order. The other
        // scheme's set is used only to prefer components that handle both schemes.
        val preferredCapability = getBrowserList(context, UrlUtils.isHttpsUri(uri))
        val fallbackCapability = getBrowserList(context, !UrlUtils.isHttpsUri(uri)).toSet()
        // A non-null set from the config replaces the built-in set entirely rather than adding to
        // it.
        val blacklistBrowserPackages = SdkConfigManager.sdkConfig.browserPackages ?: BROWSER_PACKAGES
        val blacklistAppPackages = SdkConfigManager.sdkConfig.appPackages ?: APP_PACKAGES

        // The fallback tiers are: handles both schemes and is allowed, then is allowed, then the
        // first candidate regardless of package. With no candidates the method returns false. For
        // example, for an https link with candidates [an app-list package, a browser that also
        // handles http], the browser is chosen.
        val browser = preferredCapability.firstOrNull { it in fallbackCapability && it.isAllowedPackage(blacklistBrowserPackages, blacklistAppPackages) }
            ?: preferredCapability.firstOrNull { it.isAllowedPackage(blacklistBrowserPackages, blacklistAppPackages) }
            ?: preferredCapability.firstOrNull()
            ?: return false

        // Setting the component explicitly bypasses the chooser. The caller's package is passed as
        // Browser.EXTRA_APPLICATION_ID.
        val intent = Intent(Intent.ACTION_VIEW)
            .setComponent(browser)
            .setData(uri)
            .addCategory(Intent.CATEGORY_BROWSABLE)
            .putExtra(Browser.EXTRA_APPLICATION_ID, context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        return try {
            context.startActivity(intent)
            true
        } catch (_: RuntimeException) {
            false
        }
    }

    /**
     * A package on the browser list is allowed even if it is also on the app list. Otherwise it is
     * allowed only when absent from the app list, so unlisted packages pass.
     */
    private fun ComponentName.isAllowedPackage(browserBlacklistPackages: Set<String?>, appBlacklistPackages: Set<String?>): Boolean {
        val browserPackageFilter = packageName in browserBlacklistPackages
        val appPackageFilter = packageName in appBlacklistPackages
        return browserPackageFilter || !appPackageFilter
    }

    /**
     * Default browser list, used when the config gives no browserPackages. Membership here
     * overrides the app list.
     */
    private val BROWSER_PACKAGES = setOf(
        "com.android.browser",
        "com.android.chrome",
        "com.chrome.beta",
        "com.chrome.dev",
        "com.chrome.canary",
        "com.microsoft.emmx",
        "org.mozilla.firefox",
        "org.mozilla.firefox_beta",
        "org.mozilla.fennec_aurora",
        "com.sec.android.app.sbrowser",
        "com.opera.browser",
        "com.opera.browser.beta",
        "com.opera.mini.native",
        "com.opera.mini.native.beta",
        "com.brave.browser",
        "com.vivaldi.browser",
        "com.UCMobile",
        "com.uc.browser.en",
        "com.tencent.mtt",
        "com.qihoo.browser",
        "com.duckduckgo.mobile.android",
        "com.kiwibrowser.browser",
        "com.aloha.browser",
        "com.yandex.browser",
    )

    /**
     * Default list of apps to skip when choosing a browser, used when the config gives no
     * appPackages.
     */
    private val APP_PACKAGES = setOf(
        "com.alibaba.aliexpresshd",
        "com.alibaba.android.rimet",
        "com.alibaba.icbu.app.aliexpress.seller",
        "com.alibaba.icbu.app.seller",
        "com.alibaba.intl.android.apps.poseidon",
        "com.alibaba.wireless",
        "com.alicloud.databox",
        "com.aliyun.aliclouder",
        "com.aliyun.iotx.vehicle.app",
        "com.amazon.mShop.android.shopping",
        "com.autonavi.minimap",
        "com.baidu.BaiduMap",
        "com.cainiao.wireless",
        "com.dianping.v1",
        "com.ebay.mobile",
        "com.eg.android.AlipayGphone",
        "com.einnovation.temu",
        "com.facebook.katana",
        "com.google.android.youtube",
        "com.instagram.android",
        "com.jingdong.app.mall",
        "com.koubei.cashier",
        "com.lazada.android",
        "com.linkedin.android",
        "com.netease.cloudmusic",
        "com.sankuai.meituan",
        "com.shopee.ar",
        "com.shopee.br",
        "com.shopee.cl",
        "com.shopee.co",
        "com.shopee.id",
        "com.shopee.mx",
        "com.shopee.my",
        "com.shopee.pe",
        "com.shopee.ph",
        "com.shopee.sg",
        "com.shopee.th",
        "com.shopee.tw",
        "com.shopee.vn",
        "com.shuqi.controller",
        "com.sina.weibo",
        "com.smile.gifmaker",
        "com.ss.android.ugc.aweme",
        "com.ss.android.ugc.aweme.lite",
        "com.ss.android.ugc.aweme.mobile",
        "com.taobao.etao",
        "com.taobao.idlefish",
        "com.taobao.ju.android",
        "com.taobao.movie.android",
        "com.taobao.taobao",
        "com.taobao.travel",
        "com.tencent.mm",
        "com.tencent.mobileqq",
        "com.tmall.wireless",
        "com.tudou.android",
        "com.twitter.android",
        "com.ximalaya.ting.android",
        "com.xunmeng.pinduoduo",
        "com.yahoo.mobile.client.android.yahoo",
        "com.youku.phone",
        "com.zhiliaoapp.musically",
        "me.ele",
        "me.ele.crowdsource"
    )
}

/**
 * Added to the view intent only on API 30 and later, in openWithBrowser.
 */
private const val INCLUDE_BROWSER_COMPONENTS = 1024

/**
 * Returns true only when the filter matches VIEW with DEFAULT and BROWSABLE, lists the URI's
 * scheme, declares only http or https schemes, and has an authority matching the URI at host level
 * or better. A filter without authorities gives false. A null filter gives true once the overall
 * match passes.
 */
private fun ResolveInfo.handlesUri(uri: Uri): Boolean {
    val intentFilter = filter

    if (!match.isPreferredMatch()) return false
    if (intentFilter == null) return true

    if (
        !intentFilter.matchAction(Intent.ACTION_VIEW) ||
        !intentFilter.hasCategory(Intent.CATEGORY_DEFAULT) ||
        !intentFilter.hasCategory(Intent.CATEGORY_BROWSABLE) ||
        !intentFilter.hasDataScheme(uri.scheme)
    ) return false

    // A filter that also accepts any other scheme is rejected, even when it matches this URI.
    if (!intentFilter.schemesIterator().asSequence().all { it == "http" || it == "https" }) return false

    if (intentFilter.countDataAuthorities() > 0) {
        return intentFilter.authoritiesIterator().asSequence().any { authority ->
            authority.match(uri).isPreferredMatch()
        }
    }

    return false
}

/**
 * -2 is rejected outright. Otherwise the category bits of the match code must reach at least
 * MATCH_CATEGORY_HOST, so a scheme-only match fails.
 */
private fun Int.isPreferredMatch(): Boolean =
    this != -2 && (this and IntentFilter.MATCH_CATEGORY_MASK) >= IntentFilter.MATCH_CATEGORY_HOST
