/*
 * Builds an SdkComponents from nine values, each obtained by calling p1.e with the needed class
 * and two nulls, then casting the result to that class.
 */
package com.braviria.internal

import com.braviria.BraviriaParams

internal object ServiceAssembler : (L4.a_2, I4.a_2) -> SdkComponents {
    override fun invoke(p1: L4.a_2, p2: I4.a_2): SdkComponents = with(p1) {
        // Nothing here catches, so a value of the wrong type makes invoke throw
        // ClassCastException; ContextFactory2, by contrast, catches and returns null.
        SdkComponents(
            params = e(BraviriaParams::class, null, null) as BraviriaParams,
            configResolver = e(ConfigResolver::class, null, null) as ConfigResolver,
            sdkState = e(SdkState::class, null, null) as SdkState,
            activityFlagChecker = e(ActivityFlagChecker::class, null, null) as ActivityFlagChecker,
            userIdResolver = e(UserIdResolver::class, null, null) as UserIdResolver,
            gdpr = e(Gdpr::class, null, null) as Gdpr,
            deviceInfoProvider = e(DeviceInfoProvider::class, null, null) as DeviceInfoProvider,
            prefsProvider = e(PrefsProvider::class, null, null) as PrefsProvider,
            sessions = e(Sessions::class, null, null) as Sessions,
        )
    }
}
