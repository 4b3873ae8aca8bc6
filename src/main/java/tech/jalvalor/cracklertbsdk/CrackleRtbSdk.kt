/*
 * Sets up the SDK once per process. init records the package name, empties the internal asset
 * cache folder, and fills DataManager with app info, IAB consent strings and the COPPA value. It
 * then runs the cache checks, starts device info collection on the IO dispatcher and starts OMID
 * activation on Main. setCoppa, setPubId and setRTBKey only store values in atomics, and init
 * reads coppaConsent once, so setCoppa must be called before init.
 */
package tech.jalvalor.cracklertbsdk

import android.content.Context
import android.preference.PreferenceManager
import androidx.annotation.Keep
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tech.jalvalor.cracklertbsdk.core.data.network.model.request.App
import tech.jalvalor.cracklertbsdk.core.domain.extension.CacheChecks
import tech.jalvalor.cracklertbsdk.core.domain.manager.DataManager
import tech.jalvalor.cracklertbsdk.core.domain.manager.DeviceInfoCollector
import tech.jalvalor.cracklertbsdk.core.domain.utils.AdCacheManager

object CrackleRtbSdk {

    /**
     * Set at the start of the first init call, so later calls skip setup.
     */
    @JvmField
    internal val initStarted: AtomicBoolean = AtomicBoolean(false)
    @JvmField
    internal val isReady: AtomicBoolean = AtomicBoolean(false)
    /** Test mode of the RTB client, read into each bid request. */
    @JvmField
    val isTestMode: AtomicBoolean = AtomicBoolean(false)
    /**
     * Stays 0 until setCoppa is called, and is copied into DataManager.regulation only while init
     * runs.
     */
    @JvmField
    internal val coppaConsent: AtomicInteger = AtomicInteger(0)

    @Keep
    fun init(context: Context, function: Runnable) {
        // A repeated call runs the callback at once on the caller's thread, without waiting for
        // the first setup to finish.
        if (initStarted.get()) {
            function.run()
            return
        }
        initStarted.set(true)
        AdCacheManager.packageName.set(context.packageName)

        try {
            // Remove assets cached in internal storage by earlier sessions
            val cacheDir = File(context.filesDir, "cached_assets_cr")
            // listFiles may return null, which the safe call handles; only the entries are
            // removed, not the folder itself.
            if (cacheDir.exists()) cacheDir.listFiles()?.forEach { entry ->
                if (entry.isDirectory) entry.deleteRecursively() else entry.delete()
            }
        } catch (_: Throwable) { }

        // versionName can be null, which falls back to "" on the next line.
        val appVersion = try { context.packageManager.getPackageInfo(context.packageName, 0).versionName } catch (e: Throwable) { "" }
        DataManager.app = App(context.packageName, appVersion ?: "")

        // Read the IAB consent strings stored by the publisher's consent platform
        try {
            val sp = PreferenceManager.getDefaultSharedPreferences(context)
            // Each key is read in its own try, so a value stored under another type gives the
            // default without losing the other keys.
            val tcString = try { sp.getString("IABTCF_TCString", "") ?: "" } catch (_: Throwable) { "" }
            val gdprApplies = try { sp.getInt("IABTCF_gdprApplies", 0) } catch (_: Throwable) { 0 }
            val gppString = try { sp.getString("IABGPP_HDR_GppString", "") ?: "" } catch (_: Throwable) { "" }
            val usPrivacy = try { sp.getString("IABUSPrivacy_String", "") ?: "" } catch (_: Throwable) { "" }
            DataManager.user.consent = tcString
            DataManager.regulation.gdpr = gdprApplies
            DataManager.regulation.gpp = gppString
            DataManager.regulation.usPrivacy = usPrivacy
        } catch (_: Throwable) { }
        // copy keeps the gdpr, gpp and usPrivacy values set above and replaces only coppa.
        DataManager.regulation = DataManager.regulation.copy(coppa = coppaConsent.get()) // set by setCoppa before init
        try { CacheChecks.checkAssetCache(context); CacheChecks.checkDataCache(context) } catch (_: Throwable) { }

        ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
            // The callback goes to DeviceInfoCollector on the first init call.
            DeviceInfoCollector(context, function).collect()
        }

        ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.Main) {
            OmidActivator(context).run()
        }
    }

    @Keep
    fun setCoppa(consent: Int) {
        coppaConsent.set(consent)
    }

    @Keep
    fun setPubId(id: String) {
        AdCacheManager.pubId.set(id)
    }

    /** The key that the SSP adapter hands over at init (its class path). */
    @JvmField
    internal val rtbKey: AtomicReference<String> = AtomicReference("")

    @Keep
    fun setRTBKey(key: String) {
        rtbKey.set(key)
    }
}
