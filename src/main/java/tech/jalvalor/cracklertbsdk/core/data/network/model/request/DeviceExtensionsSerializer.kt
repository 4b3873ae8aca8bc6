/*
 * Converts DeviceExtensions objects to and from any kotlinx.serialization format, using one
 * descriptor of 58 optional elements keyed by short names. The descriptor, childSerializers and
 * both decode paths in deserialize all rely on the same index order, 0 to 57, so element i means
 * the same field in every one of them. Decoding fills local variables and records which indices
 * arrived in two Int bit masks, then passes the masks and values to DeviceExtensions' constructor.
 * Encoding is handed to DeviceExtensions.write$Self between beginStructure and endStructure.
 */
package tech.jalvalor.cracklertbsdk.core.data.network.model.request

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * GeneratedSerializer and PluginGeneratedSerialDescriptor are marked as internal
 * kotlinx.serialization API, so this opt-in is needed for the object to compile.
 */
@OptIn(InternalSerializationApi::class)
object DeviceExtensionsSerializer : GeneratedSerializer<DeviceExtensions> 
{
    /**
     * The descriptor is built once, when the object is initialised, and every encode and decode
     * call reads element names and indices from it.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "tech.jalvalor.cracklertbsdk.core.data.network.model.request.DeviceExtensions",
            this,
            58
        ).apply {
            // Each addElement adds the next index in sequence, starting at 0 here, and the name
            // given is the key the format reads and writes. isOptional = true means a missing key
            // does not fail decoding; the missing element's bit simply stays clear.
            addElement("tM", isOptional = true)
            addElement("aM", isOptional = true)
            addElement("bL", isOptional = true)
            addElement("bS", isOptional = true)
            addElement("dM", isOptional = true)
            addElement("tZ", isOptional = true)
            addElement("vpn", isOptional = true)
            addElement("sdC", isOptional = true)
            addElement("blO", isOptional = true)
            addElement("wir", isOptional = true)
            addElement("mT", isOptional = true)
            addElement("lM", isOptional = true)
            addElement("deb", isOptional = true)
            addElement("imD", isOptional = true)
            addElement("ctr", isOptional = true)
            addElement("air", isOptional = true)
            addElement("finA", isOptional = true)
            addElement("apI", isOptional = true)
            addElement("apSB", isOptional = true)
            addElement("bSC", isOptional = true)
            addElement("dr1", isOptional = true)
            addElement("dr", isOptional = true)
            addElement("dRB", isOptional = true)
            addElement("fAE", isOptional = true)
            addElement("frRA", isOptional = true)
            addElement("hN", isOptional = true)
            addElement("lP", isOptional = true)
            addElement("in", isOptional = true)
            addElement("rin", isOptional = true)
            addElement("ms", isOptional = true)
            addElement("tr", isOptional = true)
            addElement("nD", isOptional = true)
            // pVE has index 32, the first element that no longer fits in seen0, so its presence is
            // tracked in bit 0 of seen1.
            addElement("pVE", isOptional = true)
            addElement("pAS", isOptional = true)
            addElement("pAE", isOptional = true)
            addElement("pNM", isOptional = true)
            addElement("sIL", isOptional = true)
            addElement("sOW", isOptional = true)
            addElement("sUC", isOptional = true)
            addElement("uA", isOptional = true)
            addElement("wi", isOptional = true)
            addElement("zM", isOptional = true)
            addElement("zRE", isOptional = true)
            addElement("aR", isOptional = true)
            addElement("cA", isOptional = true)
            addElement("dLL", isOptional = true)
            addElement("dS", isOptional = true)
            addElement("dCM", isOptional = true)
            addElement("fS", isOptional = true)
            addElement("smW", isOptional = true)
            addElement("sAB", isOptional = true)
            addElement("sB", isOptional = true)
            addElement("sBM", isOptional = true)
            addElement("sGM", isOptional = true)
            addElement("sOT", isOptional = true)
            addElement("sLc", isOptional = true)
            addElement("usR", isOptional = true)
            // vM has index 57, the last element, and maps to bit 25 of seen1; this is the highest
            // bit covered by the all-present mask set in deserialize.
            addElement("vM", isOptional = true)
        }

    /**
     * Position i in this array is the serializer for descriptor element i, so reordering either
     * list without the other would pair keys with the wrong types. Indices 0 to 14 are non-null
     * Int, Boolean, String or Float serializers, and indices 15 to 57 are nullable strings.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Int.serializer(),                       // tM
        Int.serializer(),                       // aM
        Int.serializer(),                       // bL
        Boolean.serializer(),                   // bS
        Boolean.serializer(),                   // dM
        String.serializer(),                    // tZ
        Boolean.serializer(),                   // vpn
        Boolean.serializer(),                   // sdC
        Boolean.serializer(),                   // blO
        Boolean.serializer(),                   // wir
        Int.serializer(),                       // mT
        Boolean.serializer(),                   // lM
        Boolean.serializer(),                   // deb
        Int.serializer(),                       // imD
        Float.serializer(),                     // ctr
        String.serializer().nullable,           // air
        String.serializer().nullable,           // finA
        String.serializer().nullable,           // apI
        String.serializer().nullable,           // apSB
        String.serializer().nullable,           // bSC
        String.serializer().nullable,           // dr1
        String.serializer().nullable,           // dr
        String.serializer().nullable,           // dRB
        String.serializer().nullable,           // fAE
        String.serializer().nullable,           // frRA
        String.serializer().nullable,           // hN
        String.serializer().nullable,           // lP
        String.serializer().nullable,           // in
        String.serializer().nullable,           // rin
        String.serializer().nullable,           // ms
        String.serializer().nullable,           // tr
        String.serializer().nullable,           // nD
        String.serializer().nullable,           // pVE
        String.serializer().nullable,           // pAS
        String.serializer().nullable,           // pAE
        String.serializer().nullable,           // pNM
        String.serializer().nullable,           // sIL
        String.serializer().nullable,           // sOW
        String.serializer().nullable,           // sUC
        String.serializer().nullable,           // uA
        String.serializer().nullable,           // wi
        String.serializer().nullable,           // zM
        String.serializer().nullable,           // zRE
        String.serializer().nullable,           // aR
        String.serializer().nullable,           // cA
        String.serializer().nullable,           // dLL
        String.serializer().nullable,           // dS
        String.serializer().nullable,           // dCM
        String.serializer().nullable,           // fS
        String.serializer().nullable,           // smW
        String.serializer().nullable,           // sAB
        String.serializer().nullable,           // sB
        String.serializer().nullable,           // sBM
        String.serializer().nullable,           // sGM
        String.serializer().nullable,           // sOT
        String.serializer().nullable,           // sLc
        String.serializer().nullable,           // usR
        String.serializer().nullable            // vM
    )

    /**
     * Reads one DeviceExtensions in two possible ways: in fixed order when the decoder reports
     * sequential decoding, or key by key as the format supplies indices. Both ways fill the same
     * locals and presence masks before building the object.
     */
    override fun deserialize(decoder: Decoder): DeviceExtensions 
    {
        // beginStructure opens the composite for this descriptor, and every element read below
        // goes through it. It must be closed with the endStructure call after the decoding
        // branches.
        val decoderInstance = decoder.beginStructure(descriptor)
        // One String serializer is reused for all 43 nullable string elements rather than being
        // looked up per element.
        val stringSerializer = String.serializer()

        // Bit masks of the elements that were present (elements 0..31 and 32..57)
        var seen0 = 0
        // An Int holds 32 bits, so 58 elements need two masks. Element i sets bit i of seen0 when
        // i is below 32, and bit i minus 32 of seen1 otherwise; for example, dLL at index 45 sets
        // bit 13 of seen1.
        var seen1 = 0

        // These starting values only reach the constructor when the matching presence bit is
        // clear, which is how the constructor can tell that an element was absent.
        var tM = 0
        var aM = 0
        var bL = 0
        var bS = false
        var dM = false
        // tZ is held as String? and starts as null, although both decode paths read it with
        // decodeStringElement, which returns a non-null String.
        var tZ: String? = null
        var vpn = false
        var sdC = false
        var blO = false
        var wir = false
        var mT = 0
        var lM = false
        var deb = false
        var imD = 0
        var ctr = 0.0f

        // Nullable string fields
        var air: String? = null;  var finA: String? = null;  var apI: String? = null
        var apSB: String? = null;  var bSC: String? = null;  var dr1: String? = null
        var dr: String? = null;  var dRB: String? = null;  var fAE: String? = null
        var frRA: String? = null;  var hN: String? = null;  var lP: String? = null
        var `in`: String? = null;  var rin: String? = null;  var ms: String? = null
        var tr: String? = null;  var nD: String? = null;  var pVE: String? = null
        var pAS: String? = null;  var pAE: String? = null;  var pNM: String? = null
        var sIL: String? = null;  var sOW: String? = null;  var sUC: String? = null
        var uA: String? = null;  var wi: String? = null;  var zM: String? = null
        var zRE: String? = null;  var aR: String? = null;  var cA: String? = null
        var dLL: String? = null;  var dS: String? = null;  var dCM: String? = null
        var fS: String? = null;  var smW: String? = null;  var sAB: String? = null
        var sB: String? = null;  var sBM: String? = null;  var sGM: String? = null
        var sOT: String? = null;  var sLc: String? = null;  var usR: String? = null
        var vM: String? = null

        // decodeSequentially returns true only when the format guarantees that every element
        // arrives in descriptor order with nothing skipped. In that case the indices are read
        // straight through, with no calls to decodeElementIndex.
        if (decoderInstance.decodeSequentially()) {
            tM  = decoderInstance.decodeIntElement(descriptor, 0)
            aM  = decoderInstance.decodeIntElement(descriptor, 1)
            bL  = decoderInstance.decodeIntElement(descriptor, 2)
            bS  = decoderInstance.decodeBooleanElement(descriptor, 3)
            dM  = decoderInstance.decodeBooleanElement(descriptor, 4)
            tZ  = decoderInstance.decodeStringElement(descriptor, 5)
            vpn = decoderInstance.decodeBooleanElement(descriptor, 6)
            sdC = decoderInstance.decodeBooleanElement(descriptor, 7)
            blO = decoderInstance.decodeBooleanElement(descriptor, 8)
            wir = decoderInstance.decodeBooleanElement(descriptor, 9)
            mT  = decoderInstance.decodeIntElement(descriptor, 10)
            lM  = decoderInstance.decodeBooleanElement(descriptor, 11)
            deb = decoderInstance.decodeBooleanElement(descriptor, 12)
            imD = decoderInstance.decodeIntElement(descriptor, 13)
            ctr = decoderInstance.decodeFloatElement(descriptor, 14)
            // The last argument is the previous value; null is passed here because each element is
            // read exactly once on this path.
            air  = decoderInstance.decodeNullableSerializableElement(descriptor, 15, stringSerializer, null)
            finA = decoderInstance.decodeNullableSerializableElement(descriptor, 16, stringSerializer, null)
            apI  = decoderInstance.decodeNullableSerializableElement(descriptor, 17, stringSerializer, null)
            apSB = decoderInstance.decodeNullableSerializableElement(descriptor, 18, stringSerializer, null)
            bSC  = decoderInstance.decodeNullableSerializableElement(descriptor, 19, stringSerializer, null)
            dr1  = decoderInstance.decodeNullableSerializableElement(descriptor, 20, stringSerializer, null)
            dr   = decoderInstance.decodeNullableSerializableElement(descriptor, 21, stringSerializer, null)
            dRB  = decoderInstance.decodeNullableSerializableElement(descriptor, 22, stringSerializer, null)
            fAE  = decoderInstance.decodeNullableSerializableElement(descriptor, 23, stringSerializer, null)
            frRA = decoderInstance.decodeNullableSerializableElement(descriptor, 24, stringSerializer, null)
            hN   = decoderInstance.decodeNullableSerializableElement(descriptor, 25, stringSerializer, null)
            lP   = decoderInstance.decodeNullableSerializableElement(descriptor, 26, stringSerializer, null)
            `in` = decoderInstance.decodeNullableSerializableElement(descriptor, 27, stringSerializer, null)
            rin  = decoderInstance.decodeNullableSerializableElement(descriptor, 28, stringSerializer, null)
            ms   = decoderInstance.decodeNullableSerializableElement(descriptor, 29, stringSerializer, null)
            tr   = decoderInstance.decodeNullableSerializableElement(descriptor, 30, stringSerializer, null)
            nD   = decoderInstance.decodeNullableSerializableElement(descriptor, 31, stringSerializer, null)
            pVE  = decoderInstance.decodeNullableSerializableElement(descriptor, 32, stringSerializer, null)
            pAS  = decoderInstance.decodeNullableSerializableElement(descriptor, 33, stringSerializer, null)
            pAE  = decoderInstance.decodeNullableSerializableElement(descriptor, 34, stringSerializer, null)
            pNM  = decoderInstance.decodeNullableSerializableElement(descriptor, 35, stringSerializer, null)
            sIL  = decoderInstance.decodeNullableSerializableElement(descriptor, 36, stringSerializer, null)
            sOW  = decoderInstance.decodeNullableSerializableElement(descriptor, 37, stringSerializer, null)
            sUC  = decoderInstance.decodeNullableSerializableElement(descriptor, 38, stringSerializer, null)
            uA   = decoderInstance.decodeNullableSerializableElement(descriptor, 39, stringSerializer, null)
            wi   = decoderInstance.decodeNullableSerializableElement(descriptor, 40, stringSerializer, null)
            zM   = decoderInstance.decodeNullableSerializableElement(descriptor, 41, stringSerializer, null)
            zRE  = decoderInstance.decodeNullableSerializableElement(descriptor, 42, stringSerializer, null)
            aR   = decoderInstance.decodeNullableSerializableElement(descriptor, 43, stringSerializer, null)
            cA   = decoderInstance.decodeNullableSerializableElement(descriptor, 44, stringSerializer, null)
            dLL  = decoderInstance.decodeNullableSerializableElement(descriptor, 45, stringSerializer, null)
            dS   = decoderInstance.decodeNullableSerializableElement(descriptor, 46, stringSerializer, null)
            dCM  = decoderInstance.decodeNullableSerializableElement(descriptor, 47, stringSerializer, null)
            fS   = decoderInstance.decodeNullableSerializableElement(descriptor, 48, stringSerializer, null)
            smW  = decoderInstance.decodeNullableSerializableElement(descriptor, 49, stringSerializer, null)
            sAB  = decoderInstance.decodeNullableSerializableElement(descriptor, 50, stringSerializer, null)
            sB   = decoderInstance.decodeNullableSerializableElement(descriptor, 51, stringSerializer, null)
            sBM  = decoderInstance.decodeNullableSerializableElement(descriptor, 52, stringSerializer, null)
            sGM  = decoderInstance.decodeNullableSerializableElement(descriptor, 53, stringSerializer, null)
            sOT  = decoderInstance.decodeNullableSerializableElement(descriptor, 54, stringSerializer, null)
            sLc  = decoderInstance.decodeNullableSerializableElement(descriptor, 55, stringSerializer, null)
            usR  = decoderInstance.decodeNullableSerializableElement(descriptor, 56, stringSerializer, null)
            vM   = decoderInstance.decodeNullableSerializableElement(descriptor, 57, stringSerializer, null)
            // Every element was read in order
            seen0 = -1
            // 67108863 equals 2^26 minus 1, which sets the low 26 bits of seen1 and covers indices
            // 32 to 57 (58 minus 32 gives 26 elements).
            seen1 = 67108863
        } else {
            // Keys may come in any order, or not at all. The loop repeats until the decoder
            // reports that the structure has no more elements, and the labelled break is needed to
            // leave the while loop from inside the when.
            loop@ while (true) {
                // decodeElementIndex maps the next key to its descriptor index. Any value that is
                // neither DECODE_DONE nor 0 to 57, including the library's other negative marker
                // values, falls to the else branch and throws UnknownFieldException.
                when (val index = decoderInstance.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break@loop
                    // Each branch reads the element with the call that matches its
                    // childSerializers type, then ORs in that element's bit. If a key appears
                    // twice, the later value overwrites the earlier one, and setting the same bit
                    // again has no further effect.
                    0  -> { tM  = decoderInstance.decodeIntElement(descriptor, 0); seen0 = seen0 or (1 shl 0) }
                    1  -> { aM  = decoderInstance.decodeIntElement(descriptor, 1); seen0 = seen0 or (1 shl 1) }
                    2  -> { bL  = decoderInstance.decodeIntElement(descriptor, 2); seen0 = seen0 or (1 shl 2) }
                    3  -> { bS  = decoderInstance.decodeBooleanElement(descriptor, 3); seen0 = seen0 or (1 shl 3) }
                    4  -> { dM  = decoderInstance.decodeBooleanElement(descriptor, 4); seen0 = seen0 or (1 shl 4) }
                    5  -> { tZ  = decoderInstance.decodeStringElement(descriptor, 5); seen0 = seen0 or (1 shl 5) }
                    6  -> { vpn = decoderInstance.decodeBooleanElement(descriptor, 6); seen0 = seen0 or (1 shl 6) }
                    7  -> { sdC = decoderInstance.decodeBooleanElement(descriptor, 7); seen0 = seen0 or (1 shl 7) }
                    8  -> { blO = decoderInstance.decodeBooleanElement(descriptor, 8); seen0 = seen0 or (1 shl 8) }
                    9  -> { wir = decoderInstance.decodeBooleanElement(descriptor, 9); seen0 = seen0 or (1 shl 9) }
                    10 -> { mT  = decoderInstance.decodeIntElement(descriptor, 10); seen0 = seen0 or (1 shl 10) }
                    11 -> { lM  = decoderInstance.decodeBooleanElement(descriptor, 11); seen0 = seen0 or (1 shl 11) }
                    12 -> { deb = decoderInstance.decodeBooleanElement(descriptor, 12); seen0 = seen0 or (1 shl 12) }
                    13 -> { imD = decoderInstance.decodeIntElement(descriptor, 13); seen0 = seen0 or (1 shl 13) }
                    14 -> { ctr = decoderInstance.decodeFloatElement(descriptor, 14); seen0 = seen0 or (1 shl 14) }
                    // Passing the current value as the previous one matches the library contract
                    // for repeated elements; for a plain String, the newly decoded value simply
                    // replaces it.
                    15 -> { air  = decoderInstance.decodeNullableSerializableElement(descriptor, 15, stringSerializer, air); seen0 = seen0 or (1 shl 15) }
                    16 -> { finA = decoderInstance.decodeNullableSerializableElement(descriptor, 16, stringSerializer, finA); seen0 = seen0 or (1 shl 16) }
                    17 -> { apI  = decoderInstance.decodeNullableSerializableElement(descriptor, 17, stringSerializer, apI); seen0 = seen0 or (1 shl 17) }
                    18 -> { apSB = decoderInstance.decodeNullableSerializableElement(descriptor, 18, stringSerializer, apSB); seen0 = seen0 or (1 shl 18) }
                    19 -> { bSC  = decoderInstance.decodeNullableSerializableElement(descriptor, 19, stringSerializer, bSC); seen0 = seen0 or (1 shl 19) }
                    20 -> { dr1  = decoderInstance.decodeNullableSerializableElement(descriptor, 20, stringSerializer, dr1); seen0 = seen0 or (1 shl 20) }
                    21 -> { dr   = decoderInstance.decodeNullableSerializableElement(descriptor, 21, stringSerializer, dr); seen0 = seen0 or (1 shl 21) }
                    22 -> { dRB  = decoderInstance.decodeNullableSerializableElement(descriptor, 22, stringSerializer, dRB); seen0 = seen0 or (1 shl 22) }
                    23 -> { fAE  = decoderInstance.decodeNullableSerializableElement(descriptor, 23, stringSerializer, fAE); seen0 = seen0 or (1 shl 23) }
                    24 -> { frRA = decoderInstance.decodeNullableSerializableElement(descriptor, 24, stringSerializer, frRA); seen0 = seen0 or (1 shl 24) }
                    25 -> { hN   = decoderInstance.decodeNullableSerializableElement(descriptor, 25, stringSerializer, hN); seen0 = seen0 or (1 shl 25) }
                    26 -> { lP   = decoderInstance.decodeNullableSerializableElement(descriptor, 26, stringSerializer, lP); seen0 = seen0 or (1 shl 26) }
                    27 -> { `in` = decoderInstance.decodeNullableSerializableElement(descriptor, 27, stringSerializer, `in`); seen0 = seen0 or (1 shl 27) }
                    28 -> { rin  = decoderInstance.decodeNullableSerializableElement(descriptor, 28, stringSerializer, rin); seen0 = seen0 or (1 shl 28) }
                    29 -> { ms   = decoderInstance.decodeNullableSerializableElement(descriptor, 29, stringSerializer, ms); seen0 = seen0 or (1 shl 29) }
                    30 -> { tr   = decoderInstance.decodeNullableSerializableElement(descriptor, 30, stringSerializer, tr); seen0 = seen0 or (1 shl 30) }
                    // 1 shl 31 sets the sign bit, so seen0 turns negative once nD is seen. That is
                    // expected, because the mask is only used bit by bit.
                    31 -> { nD   = decoderInstance.decodeNullableSerializableElement(descriptor, 31, stringSerializer, nD); seen0 = seen0 or (1 shl 31) }
                    // From index 32 onward the bit position restarts at 0 in seen1, so this shift
                    // is the index minus 32.
                    32 -> { pVE  = decoderInstance.decodeNullableSerializableElement(descriptor, 32, stringSerializer, pVE); seen1 = seen1 or (1 shl 0) }
                    33 -> { pAS  = decoderInstance.decodeNullableSerializableElement(descriptor, 33, stringSerializer, pAS); seen1 = seen1 or (1 shl 1) }
                    34 -> { pAE  = decoderInstance.decodeNullableSerializableElement(descriptor, 34, stringSerializer, pAE); seen1 = seen1 or (1 shl 2) }
                    35 -> { pNM  = decoderInstance.decodeNullableSerializableElement(descriptor, 35, stringSerializer, pNM); seen1 = seen1 or (1 shl 3) }
                    36 -> { sIL  = decoderInstance.decodeNullableSerializableElement(descriptor, 36, stringSerializer, sIL); seen1 = seen1 or (1 shl 4) }
                    37 -> { sOW  = decoderInstance.decodeNullableSerializableElement(descriptor, 37, stringSerializer, sOW); seen1 = seen1 or (1 shl 5) }
                    38 -> { sUC  = decoderInstance.decodeNullableSerializableElement(descriptor, 38, stringSerializer, sUC); seen1 = seen1 or (1 shl 6) }
                    39 -> { uA   = decoderInstance.decodeNullableSerializableElement(descriptor, 39, stringSerializer, uA); seen1 = seen1 or (1 shl 7) }
                    40 -> { wi   = decoderInstance.decodeNullableSerializableElement(descriptor, 40, stringSerializer, wi); seen1 = seen1 or (1 shl 8) }
                    41 -> { zM   = decoderInstance.decodeNullableSerializableElement(descriptor, 41, stringSerializer, zM); seen1 = seen1 or (1 shl 9) }
                    42 -> { zRE  = decoderInstance.decodeNullableSerializableElement(descriptor, 42, stringSerializer, zRE); seen1 = seen1 or (1 shl 10) }
                    43 -> { aR   = decoderInstance.decodeNullableSerializableElement(descriptor, 43, stringSerializer, aR); seen1 = seen1 or (1 shl 11) }
                    44 -> { cA   = decoderInstance.decodeNullableSerializableElement(descriptor, 44, stringSerializer, cA); seen1 = seen1 or (1 shl 12) }
                    45 -> { dLL  = decoderInstance.decodeNullableSerializableElement(descriptor, 45, stringSerializer, dLL); seen1 = seen1 or (1 shl 13) }
                    46 -> { dS   = decoderInstance.decodeNullableSerializableElement(descriptor, 46, stringSerializer, dS); seen1 = seen1 or (1 shl 14) }
                    47 -> { dCM  = decoderInstance.decodeNullableSerializableElement(descriptor, 47, stringSerializer, dCM); seen1 = seen1 or (1 shl 15) }
                    48 -> { fS   = decoderInstance.decodeNullableSerializableElement(descriptor, 48, stringSerializer, fS); seen1 = seen1 or (1 shl 16) }
                    49 -> { smW  = decoderInstance.decodeNullableSerializableElement(descriptor, 49, stringSerializer, smW); seen1 = seen1 or (1 shl 17) }
                    50 -> { sAB  = decoderInstance.decodeNullableSerializableElement(descriptor, 50, stringSerializer, sAB); seen1 = seen1 or (1 shl 18) }
                    51 -> { sB   = decoderInstance.decodeNullableSerializableElement(descriptor, 51, stringSerializer, sB); seen1 = seen1 or (1 shl 19) }
                    52 -> { sBM  = decoderInstance.decodeNullableSerializableElement(descriptor, 52, stringSerializer, sBM); seen1 = seen1 or (1 shl 20) }
                    53 -> { sGM  = decoderInstance.decodeNullableSerializableElement(descriptor, 53, stringSerializer, sGM); seen1 = seen1 or (1 shl 21) }
                    54 -> { sOT  = decoderInstance.decodeNullableSerializableElement(descriptor, 54, stringSerializer, sOT); seen1 = seen1 or (1 shl 22) }
                    55 -> { sLc  = decoderInstance.decodeNullableSerializableElement(descriptor, 55, stringSerializer, sLc); seen1 = seen1 or (1 shl 23) }
                    56 -> { usR  = decoderInstance.decodeNullableSerializableElement(descriptor, 56, stringSerializer, usR); seen1 = seen1 or (1 shl 24) }
                    // Bit 25 is the highest bit seen1 can get, which matches the 26-bit
                    // all-present value used on the sequential path.
                    57 -> { vM   = decoderInstance.decodeNullableSerializableElement(descriptor, 57, stringSerializer, vM); seen1 = seen1 or (1 shl 25) }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // endStructure runs after either branch and lets the decoder check or consume the end of
        // the structure. Skipping it could leave the decoder positioned inside this object.
        decoderInstance.endStructure(descriptor)

        // Serialization constructor: absent elements get their declared defaults
        return DeviceExtensions(
            seen0, seen1,
            tM, aM, bL,
            bS, dM, tZ,
            vpn, sdC, blO, wir,
            mT, lM, deb,
            imD, ctr,
            air, finA, apI, apSB,
            bSC, dr1, dr, dRB,
            fAE, frRA, hN, lP,
            `in`, rin, ms, tr,
            nD, pVE, pAS, pAE,
            pNM, sIL, sOW, sUC,
            uA, wi, zM, zRE,
            aR, cA, dLL, dS,
            dCM, fS, smW, sAB,
            sB, sBM, sGM, sOT,
            sLc, usR, vM,
            null
        )
    }

    /**
     * Encoding opens a composite for the same descriptor and hands it to
     * DeviceExtensions.write$Self, which writes the fields; this method only opens and closes the
     * structure around that call.
     */
    override fun serialize(encoder: Encoder, value: DeviceExtensions) 
    {
        val composite = encoder.beginStructure(descriptor)
        // The same descriptor instance is passed so the element indices written by write$Self
        // match the names and indices that deserialize expects.
        DeviceExtensions.`write$Self`(value, composite, descriptor)
        // Closing the composite completes the encoded structure, and it must follow write$Self.
        composite.endStructure(descriptor)
    }
}
