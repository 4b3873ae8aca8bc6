package com.opera.ads.o

import java.io.File

/** Told the script file once it is loaded, or why it could not be. */
typealias g_2 = (Result<File>) -> Unit
