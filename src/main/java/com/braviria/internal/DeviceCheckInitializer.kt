package com.braviria.internal

import android.content.Context
import com.iab.omid.library.mygames.Omid

/**
 * The device check run by initialize: activates the OM SDK that OmidSessionFactory needs, and
 * tells whether it is active.
 */
internal class DeviceCheckInitializer {
    fun check(context: Context): Boolean {
        if (!Omid.isActive()) Omid.activate(context.applicationContext ?: context)
        return Omid.isActive()
    }
}
