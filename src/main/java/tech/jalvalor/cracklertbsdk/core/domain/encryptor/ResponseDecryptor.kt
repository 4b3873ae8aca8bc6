package tech.jalvalor.cracklertbsdk.core.domain.encryptor

import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/** Decrypts a response body laid out as [RequestEncryptor] writes it (base64 of IV + ciphertext + tag). */
class ResponseDecryptor(private val aesKey: ByteArray) : Decrypter {
    override fun decrypt(body: String): String {
        val bytes = Base64.getDecoder().decode(body.trim())
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(aesKey, "AES"), GCMParameterSpec(128, bytes, 0, 12))
        return String(cipher.doFinal(bytes, 12, bytes.size - 12), Charsets.UTF_8)
    }
}
