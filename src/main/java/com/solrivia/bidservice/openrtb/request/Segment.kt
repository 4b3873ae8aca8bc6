package com.solrivia.bidservice.openrtb.request

import kotlinx.serialization.Serializable

/**
 * A single data segment.
 *
 * @property id Segment ID
 * @property name Segment name
 * @property value Segment value
 */
@Serializable
data class Segment(
    val id: String? = null,
    val name: String? = null,
    val value: String? = null
)
