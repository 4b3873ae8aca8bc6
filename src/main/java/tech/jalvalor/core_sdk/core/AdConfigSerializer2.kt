/*
 * Converts AdConfig2 to and from a serial form of thirteen required string elements named "a" to
 * "m". deserialize reads the elements either all in order or one index at a time, records in a
 * bitmask which ones it saw, then passes that mask and the thirteen nullable strings to an
 * AdConfig2 constructor. serialize hands the writing to AdConfig2.write$Self inside a begin/end
 * structure pair. The element order is shared by the descriptor, childSerializers, the decode
 * indices and the mask bits, so all four must change together.
 */
package tech.jalvalor.core_sdk.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object AdConfigSerializer2 : GeneratedSerializer<AdConfig2> {
	/**
	 * Element indexes 0 to 12 follow the order of the addElement calls, and false marks each
	 * element as not optional.
	 */
	override val descriptor: SerialDescriptor =
		PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.o5", this, 13).apply {
			addElement("a", false)
			addElement("b", false)
			addElement("c", false)
			addElement("d", false)
			addElement("e", false)
			addElement("f", false)
			addElement("g", false)
			addElement("h", false)
			addElement("i", false)
			addElement("j", false)
			addElement("k", false)
			addElement("l", false)
			addElement("m", false)
		}

	/**
	 * There is one StringSerializer per element, in the same order as the descriptor, so the array
	 * length must stay 13.
	 */
	override fun childSerializers(): Array<KSerializer<*>> =
		arrayOf(
			StringSerializer,
			StringSerializer,
			StringSerializer,
			StringSerializer,
			StringSerializer,
			StringSerializer,
			StringSerializer,
			StringSerializer,
			StringSerializer,
			StringSerializer,
			StringSerializer,
			StringSerializer,
			StringSerializer,
		)

	override fun deserialize(decoder: Decoder): AdConfig2 {
		// After decoding, i is a bitmask in which bit n is set when element n was read.
		var i: Int
		var obj: String? = null
		var obj2: String? = null
		var obj3: String? = null
		var obj4: String? = null
		var obj5: String? = null
		var obj6: String? = null
		var obj7: String? = null
		var obj8: String? = null
		var obj9: String? = null
		var obj10: String? = null
		var obj11: String? = null
		var obj12: String? = null
		var obj13: String? = null
		val beginStructure = decoder.beginStructure(descriptor)
		// In sequential mode the decoder supplies every element in order, so all thirteen are read
		// and the mask is 8191, which is 2^13 - 1 with bits 0 to 12 set.
		if (beginStructure.decodeSequentially()) {
			obj = beginStructure.decodeStringElement(descriptor, 0)
			obj2 = beginStructure.decodeStringElement(descriptor, 1)
			obj3 = beginStructure.decodeStringElement(descriptor, 2)
			obj4 = beginStructure.decodeStringElement(descriptor, 3)
			obj5 = beginStructure.decodeStringElement(descriptor, 4)
			obj6 = beginStructure.decodeStringElement(descriptor, 5)
			obj7 = beginStructure.decodeStringElement(descriptor, 6)
			obj8 = beginStructure.decodeStringElement(descriptor, 7)
			obj9 = beginStructure.decodeStringElement(descriptor, 8)
			obj10 = beginStructure.decodeStringElement(descriptor, 9)
			obj11 = beginStructure.decodeStringElement(descriptor, 10)
			obj12 = beginStructure.decodeStringElement(descriptor, 11)
			obj13 = beginStructure.decodeStringElement(descriptor, 12)
			i = 8191
		} else {
			var z = true
			var i2 = 0
			// The loop runs until decodeElementIndex returns -1. Each index n fills its slot and
			// sets bit 1 shl n, so element 5 sets 32. A repeated index overwrites the earlier
			// value without changing the mask. Any index outside 0 to 12 throws
			// UnknownFieldException.
			while (z) {
				val decodeElementIndex = beginStructure.decodeElementIndex(descriptor)
				when (decodeElementIndex) {
					-1 -> z = false

					0 -> {
						i2 = i2 or 1
						obj = beginStructure.decodeStringElement(descriptor, 0)
					}

					1 -> {
						obj2 = beginStructure.decodeStringElement(descriptor, 1)
						i2 = i2 or 2
					}

					2 -> {
						obj3 = beginStructure.decodeStringElement(descriptor, 2)
						i2 = i2 or 4
					}

					3 -> {
						obj4 = beginStructure.decodeStringElement(descriptor, 3)
						i2 = i2 or 8
					}

					4 -> {
						obj5 = beginStructure.decodeStringElement(descriptor, 4)
						i2 = i2 or 16
					}

					5 -> {
						obj6 = beginStructure.decodeStringElement(descriptor, 5)
						i2 = i2 or 32
					}

					6 -> {
						obj7 = beginStructure.decodeStringElement(descriptor, 6)
						i2 = i2 or 64
					}

					7 -> {
						obj8 = beginStructure.decodeStringElement(descriptor, 7)
						i2 = i2 or 128
					}

					8 -> {
						obj9 = beginStructure.decodeStringElement(descriptor, 8)
						i2 = i2 or 256
					}

					9 -> {
						obj10 = beginStructure.decodeStringElement(descriptor, 9)
						i2 = i2 or 512
					}

					10 -> {
						obj11 = beginStructure.decodeStringElement(descriptor, 10)
						i2 = i2 or 1024
					}

					11 -> {
						obj12 = beginStructure.decodeStringElement(descriptor, 11)
						i2 = i2 or 2048
					}

					12 -> {
						obj13 = beginStructure.decodeStringElement(descriptor, 12)
						i2 = i2 or 4096
					}

					else -> throw UnknownFieldException(decodeElementIndex)
				}
			}
			i = i2
		}
		// endStructure is called only after every element has been read, and before the object is
		// built.
		beginStructure.endStructure(descriptor)
		// The mask comes first, then the strings in element order, then null as the last argument.
		return AdConfig2(
			i,
			obj,
			obj2,
			obj3,
			obj4,
			obj5,
			obj6,
			obj7,
			obj8,
			obj9,
			obj10,
			obj11,
			obj12,
			obj13,
			null,
		)
	}

	override fun serialize(
		encoder: Encoder,
		value: AdConfig2,
	) {
		val beginStructure = encoder.beginStructure(descriptor)
		AdConfig2.`write$Self`(value, beginStructure, descriptor)
		beginStructure.endStructure(descriptor)
	}
}
