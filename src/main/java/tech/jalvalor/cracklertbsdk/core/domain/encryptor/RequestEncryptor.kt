package tech.jalvalor.cracklertbsdk.core.domain.encryptor

import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts a request body with AES-GCM under [aesKey]: base64 of a fresh 12-byte IV followed by the
 * ciphertext and its 16-byte tag, the same layout as the SDK's encrypted ttId parameter.
 */
class RequestEncryptor(private val aesKey: ByteArray) : Encrypter {
    override fun encrypt(plain: String): String {
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(aesKey, "AES"), GCMParameterSpec(128, iv))
        return Base64.getEncoder().encodeToString(iv + cipher.doFinal(plain.toByteArray(Charsets.UTF_8)))
    }
}
