/*
 * Small reflection helpers that convert Kotlin types and build TypeInfo.
 */
package util.types

import java.lang.reflect.Type
import kotlin.jvm.java
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.javaType

@OptIn(ExperimentalStdlibApi::class)
fun KType.getJavaType(): Type {
    return this.javaType
}

/**
 * Uses the Java class check, so instances of subclasses also match.
 */
fun Any.isInstanceOf(type: KClass<*>): Boolean {
    return type.java.isInstance(this)
}

fun createTypeInfo(reifiedType: Type, kClass: KClass<*>, type: KType?): TypeInfo {
    return TypeInfo(kClass, reifiedType, type)
}
