/*
 * Requests the app's app-id to ad-unit map from the ad server. It builds JSON headers and four
 * query parameters: the app's package name, the given country, a fixed version string and the uid
 * read from AdStatsTracker's shared statsData. It then hands them to ApiClient.request as a GET,
 * passing the caller's continuation through and returning whatever that call returns.
 */
package tech.jalvalor.core_sdk.core;

import android.content.Context;

import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;

import tech.jalvalor.core_sdk.network.ApiClient;

public abstract class AppIdRequests {

    public static Object fetchAppIdAdUnitsMap(Context context, String country, Continuation continuation) {
        Map<String, String> headers = MapsKt.mapOf(new Pair[]{TuplesKt.to("Content-Type", "application/json"), TuplesKt.to("Accept", "application/json"), TuplesKt.to("Connection", "close"), TuplesKt.to("requestId", "sdk_request")});
        Pair[] pairs = new Pair[4];
        pairs[0] = TuplesKt.to("appId", context.getPackageName().toString());
        pairs[1] = TuplesKt.to("country", country);
        pairs[2] = TuplesKt.to("version", "1.2.3");
        AdStatsTracker adStatsTracker = AdStatsTracker.INSTANCE;
        pairs[3] = TuplesKt.to("uid", AdStatsTracker.statsData.getUid());
        return ApiClient.request(ApiClient.INSTANCE, "https://ads.example/user-module/v5/getAppIdAdUnitsMap", "GET", headers, MapsKt.mapOf(pairs), null, continuation, 16);
    }
}
