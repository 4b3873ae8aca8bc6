package tech.jalvalor.cracklertbsdk.core.domain.encryptor

/** Turns a response body back into its plain text. */
interface Decrypter {
    fun decrypt(body: String): String
}
