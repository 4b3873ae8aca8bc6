/*
 * Top-level accessors hand out serializers: companion extension properties for primitive, unsigned
 * and Duration types plus one for Unit, and factory functions for arrays, collections, pairs,
 * triples and contextual lookup. Fixed-type serializers come back as shared objects or as fields
 * of internal holders. Parameterised ones pass their element serializers on to ListSerializer,
 * MapSerializer and similar. Only nullableSerializer inspects its input before choosing what to
 * return.
 */
package app.serialization.builtins

import kotlin.UByte
import kotlin.UInt
import kotlin.ULong
import kotlin.UShort
import kotlin.Unit
import kotlin.reflect.KClass
import kotlin.time.Duration

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.a_2
import kotlinx.serialization.internal.b_2
import kotlinx.serialization.internal.c_2
import kotlinx.serialization.internal.d_2
import kotlinx.serialization.internal.e_2
import kotlinx.serialization.internal.g_2
import kotlinx.serialization.internal.h_2
import kotlinx.serialization.internal.i_2
import kotlinx.serialization.internal.j_2
import kotlinx.serialization.internal.k_2
import kotlinx.serialization.internal.l_2
import kotlinx.serialization.internal.m_2

import serializers.ByteSerializer
import serializers.CharSerializer
import serializers.ContextualSerializer
import serializers.DoubleSerializer
import serializers.DurationSerializer
import serializers.EmptyObjectSerializer
import serializers.FloatSerializer
import serializers.IntSerializer
import serializers.ListSerializer
import serializers.BooleanSerializer
import serializers.LongSerializer
import serializers.MapEntrySerializer
import serializers.MapSerializer
import serializers.NullableSerializer
import serializers.PairSerializer
import serializers.SetSerializer
import serializers.ShortSerializer
import serializers.StringSerializer
import serializers.TripleSerializer
import serializers.UByteSerializer
import serializers.UIntSerializer
import serializers.ULongSerializer
import serializers.UShortSerializer
import serializers.UnitSerializer

/**
 * Read through the companion, e.g. Boolean.booleanSerializer. Because the getter is inline, each
 * use compiles to a direct read of BooleanSerializer.
 */
public inline val Boolean.Companion.booleanSerializer: KSerializer<Boolean> get() = BooleanSerializer

public inline val Byte.Companion.byteSerializer: KSerializer<Byte> get() = ByteSerializer

public inline val Char.Companion.charSerializer: KSerializer<Char> get() = CharSerializer

public inline val Double.Companion.doubleSerializer: KSerializer<Double> get() = DoubleSerializer

public inline val Float.Companion.floatSerializer: KSerializer<Float> get() = FloatSerializer

public inline val Int.Companion.intSerializer: KSerializer<Int> get() = IntSerializer

public inline val Long.Companion.longSerializer: KSerializer<Long> get() = LongSerializer

public inline val Short.Companion.shortSerializer: KSerializer<Short> get() = ShortSerializer

public inline val String.Companion.stringSerializer: KSerializer<String> get() = StringSerializer

public inline val Duration.Companion.durationSerializer: KSerializer<Duration> get() = DurationSerializer

/**
 * T is bounded by Any, so this and the collection factories below accept only serializers of
 * non-null types. A result of nullableSerializer cannot be passed to them.
 */
public fun <T : Any> contextSerializer(kClass: KClass<T>, elementSerializer: KSerializer<T>): KSerializer<T> = ContextualSerializer(kClass, elementSerializer)

/**
 * The primitive-array accessors are inline, so callers read the holder field directly.
 * doubleArraySerializer further down is a plain function instead.
 */
public inline fun byteArraySerializer(): KSerializer<ByteArray> = a_2.c

public inline fun charArraySerializer(): KSerializer<CharArray> = b_2.c

public inline fun shortArraySerializer(): KSerializer<ShortArray> = c_2.c

public inline fun intArraySerializer(): KSerializer<IntArray> = d_2.c

public inline fun longArraySerializer(): KSerializer<LongArray> = e_2.c

public inline fun floatArraySerializer(): KSerializer<FloatArray> = g_2.c

public fun <T : Any> listSerializer(elementSerializer: KSerializer<T>): KSerializer<List<T>> = ListSerializer(elementSerializer)

public inline fun booleanArraySerializer(): KSerializer<BooleanArray> = h_2.c

/**
 * Keys and values each use their own serializer, and neither type may be nullable.
 */
public fun <K : Any, V : Any> mapSerializer(keySerializer: KSerializer<K>,
                                                  valueSerializer: KSerializer<V>): KSerializer<Map<K, V>>
    = MapSerializer(keySerializer, valueSerializer)

public fun <K : Any, V : Any> mapEntrySerializer(keySerializer: KSerializer<K>,
                                                 valueSerializer: KSerializer<V>): KSerializer<Map.Entry<K, V>> =
    MapEntrySerializer(keySerializer, valueSerializer)

/**
 * Returns EmptyObjectSerializer itself, typed as KSerializer<Any>.
 */
public fun emptyObjectSerializer(): KSerializer<Any> = EmptyObjectSerializer

public fun <K : Any, V : Any> pairSerializer(keySerializer: KSerializer<K>,
                                             valueSerializer: KSerializer<V>): KSerializer<Pair<K, V>> =
    PairSerializer(keySerializer, valueSerializer)

public fun <T : Any> setSerializer(elementSerializer: KSerializer<T>): KSerializer<Set<T>> = SetSerializer(elementSerializer)

/**
 * The holder field is not generic, so the cast to ArrayList<T> is unchecked. Because of erasure it
 * succeeds for any T, and a mismatched T surfaces only later as a ClassCastException where
 * elements are used.
 */
@Suppress("UNCHECKED_CAST")
public fun <T : Any> arrayListSerializer(): KSerializer<ArrayList<T>> = i_2.c as KSerializer<ArrayList<T>>

public fun <A : Any, B : Any, C : Any> tripleSerializer(aSerializer: KSerializer<A>,
                                                        bSerializer: KSerializer<B>,
                                                        cSerializer: KSerializer<C>): KSerializer<Triple<A, B, C>> =
    TripleSerializer(aSerializer, bSerializer, cSerializer)

/**
 * Same unchecked, erased cast as arrayListSerializer, fixed to Array<Duration>.
 */
@Suppress("UNCHECKED_CAST")
public fun durationArraySerializer(): KSerializer<Array<Duration>> = j_2.c as KSerializer<Array<Duration>>

public fun charSequenceSerializer(): KSerializer<CharSequence> = k_2.c

public fun doubleArraySerializer(): KSerializer<DoubleArray> = l_2.c

/**
 * Same unchecked cast again, here to Array<Unit>.
 */
@Suppress("UNCHECKED_CAST")
public fun unitArraySerializer(): KSerializer<Array<Unit>> = m_2.c as KSerializer<Array<Unit>>

@Suppress("UNCHECKED_CAST")
public fun <T : Any> KSerializer<T>.nullableSerializer(): KSerializer<T?> {
    // descriptor.b() decides between returning this serializer unwrapped and wrapping it in
    // NullableSerializer. The unwrapped cast to T? is unchecked and cannot fail at runtime.
    return if (descriptor.b()) this as KSerializer<T?> else NullableSerializer(this)
}

/**
 * Unsigned counterparts of the properties above, read the same way, e.g. UInt.uintSerializer.
 */
public inline val UByte.Companion.ubyteSerializer: KSerializer<UByte> get() = UByteSerializer

public inline val UInt.Companion.uintSerializer: KSerializer<UInt> get() = UIntSerializer

public inline val ULong.Companion.ulongSerializer: KSerializer<ULong> get() = ULongSerializer

public inline val UShort.Companion.ushortSerializer: KSerializer<UShort> get() = UShortSerializer

/**
 * This property extends Unit itself rather than a companion, so it is read on the Unit object as
 * Unit.unitSerializer.
 */
public inline val Unit.unitSerializer: KSerializer<Unit> get() = UnitSerializer
