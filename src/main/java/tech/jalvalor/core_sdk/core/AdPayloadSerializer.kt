package tech.jalvalor.core_sdk.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Serial name and property names form the encoded keys and must stay as they are
@Serializable
@SerialName("tech.jalvalor.core_sdk.core.f2")
class AdUnitMeta(
    val a: String,
    val b: ConcurrentQueueCollection<Long> = ConcurrentQueueCollection(),
)
