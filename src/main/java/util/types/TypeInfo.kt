/*
 * Holds a class, its reflected Java type and an optional Kotlin type as one value.
 */
package util.types

import java.lang.reflect.Type
import kotlin.reflect.KClass
import kotlin.reflect.KType

data class TypeInfo(
    val type: KClass<*>,
    val reifiedType: Type,
    val kotlinType: KType?
) {
    /**
     * Compares the same three properties as the generated hashCode, so the two stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TypeInfo) return false
        if (type != other.type) return false
        if (reifiedType != other.reifiedType) return false
        if (kotlinType != other.kotlinType) return false

        return true
    }
}
