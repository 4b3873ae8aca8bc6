/*
 * Error with code 20010 for failures reading the system volume, passing the original exception
 * along.
 */
package com.braviria.internal

internal class SystemVolumeException(exception: Exception) :
    AptError2(20010, "Couldn't get system volume", exception)
