package com.dralanix.uniwebview

import android.app.Activity

/**
 * The activity through which the plug-in receives activity results (ActivityResultHandler,
 * ActivityLifecycleHandler).
 */
open class UniWebViewProxyActivity : Activity()
