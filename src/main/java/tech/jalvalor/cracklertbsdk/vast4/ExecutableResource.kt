package tech.jalvalor.cracklertbsdk.vast4

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Represents an executable resource.
 *
 * @property apiFramework Optional API framework hint for the resource
 * @property type Optional MIME or resource-specific type descriptor
 * @property url URL pointing to the executable resource
 */
@Parcelize
public data class ExecutableResource(
    val apiFramework: String?,
    val type: String?,
    val url: String
) : Parcelable
