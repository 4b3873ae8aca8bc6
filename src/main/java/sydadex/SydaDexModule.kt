/*
 * Initializes the module: it stores the core logger, subscribes AppMetrica to auto-collected data
 * and registers a DeviceAmidProvider.
 */
package sydadex

import com.braviria.internal.modules.AptModule
import com.braviria.internal.modules.Core
import io.appmetrica.analytics.AppMetricaLibraryAdapter

class SydaDexModule : AptModule {
    override fun init(core: Core) {
        // Set before the provider is registered, so a failed request in getOrRequest can be
        // logged.
        LoggerHolder.logger = core.logger
        AppMetricaLibraryAdapter.subscribeForAutoCollectedData(core.context, "00000000-0000-0000-0000-000000000000")
        // The provider is registered under the key "deviceAmid".
        core.registerIdentifierProvider("deviceAmid", DeviceAmidProvider(core.context))
    }

    override val versionCode = "14"
    override val versionName = "0.2.3"
    override val name = "SydaDexModule"
}
