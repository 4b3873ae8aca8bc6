/*
 * Adds the picture file as a single multipart form part named picture. The part carries the file's
 * bytes, a generic image content type and the file's name.
 */
package app.api.requests

import io.ktor.client.request.forms.FormBuilder
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import io.ktor.http.encodeURLParameter
import java.io.File

class PictureUploadForm(private val picture: File) : (FormBuilder) -> Unit {
    override fun invoke(formData: FormBuilder) {
        addPicturePart(formData)
    }

    fun addPicturePart(formData: FormBuilder) {
        // Reads the whole file into memory on every call. A missing or unreadable file makes this
        // call throw.
        val bytes = picture.readBytes()
        val headers = HeadersBuilder()
        headers.append(HttpHeaders.ContentType, "image/*")
        // The file name is URL-encoded, so my photo.png becomes my%20photo.png and quotes or
        // spaces cannot break the header.
        headers.append(HttpHeaders.ContentDisposition, "filename=\"${picture.name.encodeURLParameter()}\"")
        formData.append(
            "picture",
            bytes,
            headers.build(),
        )
    }
}
