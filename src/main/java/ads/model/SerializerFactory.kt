/*
 * Supplies a polymorphic serializer over AdModels.Element for encoding and decoding its subtypes.
 */
package ads.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer

object SerializerFactory : () -> KSerializer<*> {
    override fun invoke(): KSerializer<*> = PolymorphicSerializer(AdModels.Element::class)
}
