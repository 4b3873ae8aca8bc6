/*
 * Gives ChecksumFileStore its serializer and deserializer lambdas, which stream one value of T to
 * and from JSON using the given Json instance and KSerializer.
 */
package ads.util

import java.io.File
import java.io.InputStream
import java.io.OutputStream
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromStream
import kotlinx.serialization.json.encodeToStream

internal class JsonFileStore<T: Any>(
    file: File,
    private val json: Json,
    serializer: KSerializer<T>
) : ChecksumFileStore<T>(file) {

    private val dataSerializer: KSerializer<T> = serializer

    /**
     * Both lambdas use the same dataSerializer, so data is read back with the same serializer that
     * wrote it.
     */
    override val serializer: (T, OutputStream) -> Unit = { data: T, stream: OutputStream -> json.encodeToStream(dataSerializer, data, stream) }

    override val deserializer: (InputStream) -> T = { stream: InputStream -> json.decodeFromStream(dataSerializer, stream) }
}
