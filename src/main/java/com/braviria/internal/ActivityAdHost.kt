/*
 * An AdEventBase subclass built from an Activity, adding no members of its own.
 */
package com.braviria.internal

import android.app.Activity

internal class ActivityAdHost(activity: Activity) : AdEventBase()
