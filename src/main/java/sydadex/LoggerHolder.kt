package sydadex

import com.braviria.internal.modules.Core

/** The SDK's logger, set by SydaDexModule.init; while it is null, errors go unlogged. */
object LoggerHolder {
    @Volatile
    var logger: Core.Logger? = null
}
