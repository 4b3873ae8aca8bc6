/*
 * Stand-in for io.appmetrica.analytics.AppMetricaLibraryAdapter. The build unzips the AppMetrica
 * analytics 7.6.0 AAR's classes first; this class, compiled after, replaces the AAR's one.
 * sydadex.SydaDexModule calls subscribeForAutoCollectedData(Context, String), which only newer
 * AppMetrica versions have: Maven Central serves 7.6.0 at most, whose class holds activate,
 * reportEvent and setProxy (called by nothing in the tree nor in the AAR itself). This one holds the
 * called member alone: it keeps each library key subscribed for the data that AppMetrica collects by
 * itself. The build carries no AppMetrica runtime (the pom leaves out its modules) that would report
 * that data to the subscribed keys.
 */
package io.appmetrica.analytics;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AppMetricaLibraryAdapter {

    private static final Set<String> subscribedKeys = ConcurrentHashMap.newKeySet();

    public static void subscribeForAutoCollectedData(Context context, String apiKey) {
        subscribedKeys.add(apiKey);
    }
}
