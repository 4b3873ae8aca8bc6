/*
 * Declares CacheKeys, an AdEventBase subtype constructed from an Activity.
 */
package com.braviria.internal

import android.app.Activity

internal class CacheKeys(activity: Activity) : AdEventBase()
