/*
 * An event from the native source that carries a URI.
 */
package com.braviria.internal

import android.net.Uri

class NativeUrlEvent(val url: Uri) : AdEvent(EventSource.NATIVE)
