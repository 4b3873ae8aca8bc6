/*
 * Persists one value of T to a single file as a record made of a version int, a transformer-mode
 * byte, the transformed payload and a trailing CRC32 of everything before it. save writes the
 * record into a temporary file and then renames it over the target, so the target holds either the
 * previous record or the complete new one. read parses the same layout, hands exactly the payload
 * bytes to the deserializer and compares the running checksum with the stored one. Subclasses
 * supply only the two format lambdas.
 */
package ads.util

import com.opera.ads.storage.StoreFormatException
import kotlinx.serialization.SerializationException
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.CRC32
import java.util.zip.CheckedInputStream
import java.util.zip.CheckedOutputStream
import java.util.zip.DeflaterOutputStream

/**
 * Store [T] at file [file] using [serializer] and [deserializer] formats, [TransformerMode]
 * for compression and store crc32 checksum of serialized data, checked at restoring
 */
internal abstract class ChecksumFileStore<T>(
    private val file: File,
) {

    /**
     * Receives the payload already unwrapped by the transformer and limited to the payload length.
     * Its SerializationException or IllegalArgumentException becomes StoreFormatException.
     */
    abstract val deserializer: (InputStream) -> T

    /**
     * Writes into the transformer stream. The checksum is appended to the same underlying stream
     * after it returns, so the stream has to stay open.
     */
    abstract val serializer: (T, OutputStream) -> Unit

    fun T.save(
        tmpFile: File,
        transformer: TransformerMode = TransformerMode.GZIP,
        ensureActive: () -> Unit = {},
    ): Unit = MainThread2.isMainThread().let {
        // If the two files were the same, the finally block would delete the freshly written
        // target.
        require(tmpFile != file)

        val fos = try {
            tmpFile.parentFile?.mkdirs()
            FileOutputStream(tmpFile)
        } catch (e: Throwable) {
            tmpFile.delete()
            throw e
        }

        try {
            fos.use {
                // Each ensureActive is a cancellation checkpoint. If it throws, the finally block
                // removes the temp file and the target keeps its old record.
                ensureActive()

                val crc64 = CRC32()

                val os = CheckedOutputStream(it.buffered(), crc64)

                DataOutputStream(os).use {
                    ensureActive()

                    it.writeInt(SERIALIZATION_VERSION)

                    it.writeByte(transformer.code)

                    ensureActive()

                    val transformerStream = transformer.wrapOutput(it)

                    // Each transformer.wrapOutput(it) result that is a DeflaterOutputStream needs
                    // finish to emit its trailing compressed bytes without closing the stream
                    // underneath, so the checksum can still be written after it.
                    serializer(this@save, transformerStream)

                    (transformerStream as? DeflaterOutputStream)?.finish()

                    ensureActive()

                    transformerStream.flush()

                    ensureActive()

                    // The checksum covers the version, the mode byte and the payload, all of which
                    // passed through the checked stream.
                    it.writeLong(crc64.value)

                    ensureActive()

                    // Forces the bytes to disk before the rename. A failure here is swallowed and
                    // the rename still happens.
                    runCatching {
                        it.flush()

                        fos.fd.sync()
                    }
                }
            }

            file.apply {
                parentFile?.mkdirs()
                var renameSuccess = tmpFile.renameTo(this)

                // Some filesystems refuse to rename over an existing file, so the target is
                // deleted and the rename is retried once.
                if (!renameSuccess && tmpFile.exists() && exists()) {
                    delete()
                    renameSuccess = tmpFile.renameTo(this)
                }
                if (!renameSuccess) {
                    throw IOException("Failed to rename after writing to tmp file")
                }
            }
        } finally {
            // After a successful rename the temp file no longer exists, so this only cleans up
            // after failures.
            tmpFile.delete()
        }
    }

    fun read(): T = MainThread2.isMainThread().let {
        FileInputStream(file).use {
            val crc64 = CRC32()

            DataInputStream(CheckedInputStream(it.buffered(), crc64)).use {
                val ver = it.readInt()
                if (ver != 1 && ver != 2) {
                    throw StoreFormatException("Unknown version $ver, current: 2")
                }
                // Version 1 records have no mode byte and are read as RAW.
                val transformerMode = if (ver == 1) TransformerMode.RAW else {
                    val modeCode = it.readByte()
                    TransformerMode.entries.firstOrNull { mode ->
                        mode.code == modeCode.toInt()
                    } ?: throw StoreFormatException("Bad transformer mode: $modeCode")
                }

                // Header and checksum bytes are subtracted. For example, a 113-byte version 2 file
                // gives 113 − 4 − 1 − 8 = 100 payload bytes.
                val contentSize = file.length() - 4 - (if (ver == 1) 0 else 1) - 8

                val result = try {
                    deserializer(
                        transformerMode.wrapInput(LimitedInputStream(it, 0, contentSize))
                    )
                } catch (e: SerializationException) {
                    throw StoreFormatException(e)
                } catch (e: IllegalArgumentException) {
                    throw StoreFormatException(e)
                }

                // The checksum is taken before the stored value is read, so it covers only the
                // header and payload bytes consumed so far.
                val readRes = crc64.value

                val tag = it.readLong()

                if (tag != readRes) {
                    throw StoreFormatException("Bad content cksum: $readRes, expected: $tag")
                }

                it.read()

                result
            }
        }
    }

    /**
     * A file that was already missing counts as deleted; only a file that still exists afterwards
     * raises.
     */
    fun delete() {
        file.delete()

        if (file.exists()) {
            throw IOException("Failed to remove target file")
        }
    }

    private companion object {
        /**
         * Written into every new record. read also accepts version 1.
         */
        private const val SERIALIZATION_VERSION = 2
    }
}
