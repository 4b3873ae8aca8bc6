package ads.util

import X3.D_2
import coroutine.CoroutineLauncher
import java.io.File

suspend fun File.copyFileSuspend(target: File): Boolean {
    // Any thrown failure becomes false instead of propagating.
    val copyFileSuspend = runCatching {
        CoroutineLauncher.runOn(D_2.b()) {
            copyTo(target, overwrite = true)
        }
    }.isSuccess

    return copyFileSuspend
}
