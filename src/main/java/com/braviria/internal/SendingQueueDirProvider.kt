/*
 * Returns the SendingQueue folder inside an app-private directory, creating the folder first when
 * it is missing.
 */
package com.braviria.internal

import android.content.Context
import java.io.File

internal class SendingQueueDirProvider(private val context: Context) : () -> File {

    override fun invoke(): File = context.getDir("sampleads", Context.MODE_PRIVATE)
        .run { File(this, "SendingQueue") }
        .apply { if (!exists()) mkdirs() }

}
