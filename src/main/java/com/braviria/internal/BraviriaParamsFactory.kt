package com.braviria.internal

import com.braviria.BraviriaParams

/**
 * Each invocation constructs a new UserIdResolver around the BraviriaParams instance.
 */
internal val createUserIdResolver: L4.a_2.(I4.a_2) -> UserIdResolver = {
    UserIdResolver(e(BraviriaParams::class, null, null))
}
