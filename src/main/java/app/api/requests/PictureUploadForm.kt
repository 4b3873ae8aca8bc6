package app.api.requests

import forms.FormDataBuilder
import http.HeadersBuilder
import http.HttpHeaderNames
import http.urlEncode
import java.io.File

/**
 * Reads the whole file into memory on each invoke, so a missing or unreadable file throws there,
 * not at construction.
 */
class PictureUploadForm(private val picture: File) : (FormDataBuilder) -> Unit {
    override fun invoke(formData: FormDataBuilder) {
        addPicturePart(formData)
    }

    fun addPicturePart(formData: FormDataBuilder) {
        val bytes = picture.readBytes()
        val headers = HeadersBuilder()
        headers.append(HttpHeaderNames.contentType, "image/*")
        // The name is URL-encoded so a quote in it cannot close the quoted value.
        headers.append(HttpHeaderNames.contentDisposition, "filename=\"${picture.name.urlEncode()}\"")
        formData.append(
            "picture",
            bytes,
            headers.build(),
        )
    }
}
