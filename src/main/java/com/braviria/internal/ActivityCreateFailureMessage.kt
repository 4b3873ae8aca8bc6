/*
 * Supplies a fixed error text about a failed super#onCreate call in the activity.
 */
package com.braviria.internal

internal class ActivityCreateFailureMessage : () -> String {
    override fun invoke() = "Couldn't call super#onCreate in BraviriaActivity"
}
