package tech.jalvalor.core_sdk.core

import kotlin.jvm.internal.Intrinsics
import t5.K0_2

abstract class WrapperFactory {
    companion object {
        // Null-checks the first argument under the given parameter name, then wraps the second
        @JvmStatic
        fun create(checked: K0_2?, paramName: String, value: K0_2): ValueHolder {
            Intrinsics.checkNotNullParameter(checked, paramName)
            return ValueHolder(value)
        }
    }
}
