/*
 * Static helpers that start activities for link launches. launchUrl fires an ACTION_VIEW intent
 * and turns the attempt into a LaunchOutcome instead of throwing. openAdActivity starts AdActivity
 * and passes the WebViewActivityImpl class name and an empty url as extras.
 */
package com.dalmeria.sdk.launch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dalmeria.sdk.AdActivity;
import com.dalmeria.sdk.core.landing.WebViewActivityImpl;

public abstract class LaunchHelper {

    public static LaunchOutcome launchUrl(Context context, Uri uri, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A null or empty pkg leaves the intent open to any matching handler; otherwise only that
        // package may handle it.
        if (!TextUtils.isEmpty(pkg)) intent.setPackage(pkg);
        try {
            context.startActivity(intent);
            return new LaunchOutcome(LaunchOutcome.SUCCESS, "");
        } catch (ActivityNotFoundException notFoundException) {
            // Any other exception maps to ERROR, so callers always get an outcome rather than a
            // throw.
            return new LaunchOutcome(LaunchOutcome.NOT_FOUND, notFoundException.getMessage());
        } catch (Exception exception) {
            return new LaunchOutcome(LaunchOutcome.ERROR, exception.getMessage());
        }
    }

    /** 以空地址打开 AdActivity 承载的 WebViewActivityImpl 落地页。 */
    public static void openAdActivity(Context context) {
        try {
            String clazz = WebViewActivityImpl.class.getName();
            String url = "";

            Intent intent = new Intent(context, AdActivity.class);
            // A non-Activity context cannot start an activity without a new task, so the flag is
            // added only then.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("impl_clazz", clazz).putExtra("url", url);
            context.startActivity(intent);
        } catch (Exception exception) {
            exception.getMessage();
        }
    }

}
