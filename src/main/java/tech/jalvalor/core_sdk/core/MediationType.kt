package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep

/** The mediation SDK an SSP's request came through, kept per SSP in PlacementKey. */
@Keep
enum class MediationType { Max }
