package tech.jalvalor.cracklertbsdk.core.domain.encryptor

/** Turns a request body into the text that is sent. */
interface Encrypter {
    fun encrypt(plain: String): String
}
