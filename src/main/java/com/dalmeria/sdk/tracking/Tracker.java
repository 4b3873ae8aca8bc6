/*
 * Base type for a tracking URL bound to an ad host, a tag, allowed macro keys and a retry policy.
 * create accepts only HTTPS URLs and builds the requested subclass through its five-argument
 * constructor by reflection; createAll does this for a list of records. withMacros substitutes
 * macros into the URL and builds a new tracker of the same class. retryCount is mutable state that
 * TrackCallback increments between resends.
 */
package com.dalmeria.sdk.tracking;

import android.webkit.URLUtil;

import com.dalmeria.sdk.util.ListUtils;
import com.dalmeria.sdk.util.ReportConstants;
import com.dalmeria.sdk.ad.AdHost;
import com.dalmeria.sdk.ad.BaseAd;
import com.dalmeria.sdk.ad.RetryPolicy;
import com.dalmeria.sdk.proto.ListRecord;
import com.dalmeria.sdk.proto2.DefaultTextProvider;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class Tracker {

    public final AdHost sender;
    public final String url;
    public final String tag;
    public final List macroKeys;
    public final RetryPolicy retryPolicy;
    public int retryCount;

    public Tracker(AdHost sender, String url, String tag, List macroKeys, RetryPolicy retryPolicy) {
        this.sender = sender;
        String url2 = url;
        // Non-empty URLs are trimmed and braces percent-encoded, e.g. "a{b}" becomes "a%7Bb%7D";
        // this stored form is also the sender's pending-map key.
        if (!ReportConstants.isEmpty((CharSequence) url)) {
            url2 = url.trim().replace("{", "%7B").replace("}", "%7D");
        }
        this.url = url2;
        this.tag = tag;
        this.macroKeys = macroKeys;
        this.retryPolicy = retryPolicy;
    }

    /**
     * Returns null for a non-HTTPS URL, when the class lacks the matching constructor, or when
     * construction throws.
     */
    public static Tracker create(AdHost sender, String url, String tag, List macroKeys, RetryPolicy retryPolicy, Class trackerClass) {
        if (!URLUtil.isHttpsUrl(url)) {
            return null;
        }

        try {
            Constructor constructor = trackerClass.getDeclaredConstructor(AdHost.class, String.class, String.class, List.class, RetryPolicy.class);
            // Subclass constructors are private, so access has to be opened first.
            constructor.setAccessible(true);
            return (Tracker)constructor.newInstance(sender, url, tag, macroKeys, retryPolicy);
        } catch (Throwable error) {

        }
        return null;
    }

    /**
     * Skips null records and records without a URL; a null tag becomes "" and is written back to
     * the record. Macro key lists are wrapped read-only, and URLs that create rejects are dropped,
     * so the result can be shorter than the input and is empty for an empty list.
     */
    public static ArrayList createAll(BaseAd baseAd, List listRecords, RetryPolicy retryPolicy,Class trackerClass) {
        ArrayList trackers = new ArrayList();
        if (!ListUtils.isEmpty(listRecords)) {
            Iterator iter = listRecords.iterator();
            while(iter.hasNext()) {
                ListRecord listRecord = (ListRecord)iter.next();
                if (listRecord == null) continue;
                List macroKeys = listRecord.macroKeys;
                if (macroKeys != null) {
                    macroKeys = Collections.unmodifiableList((List)macroKeys);
                }

                String url = listRecord.url;
                if (url == null) {
                    continue;
                }
                String tag = listRecord.tag;
                if (tag == null) {
                    tag = "";
                    listRecord.tag = tag;
                }
                Tracker tracker = Tracker.create(baseAd, url, tag, macroKeys, retryPolicy,trackerClass);
                if (tracker != null) {
                    trackers.add(tracker);
                }
            }
        }

        return trackers;
    }

    /**
     * Each map key also listed in macroKeys is replaced in the URL by its value, e.g. key "__TS__"
     * with value "123" turns "t=__TS__" into "t=123". The result goes through create again, so a
     * URL that is no longer HTTPS yields null.
     */
    public final Tracker withMacros(HashMap macroMap) {
        String resUrl = this.url;
        if (!macroMap.isEmpty() && !ListUtils.isEmpty(this.macroKeys)) {
            Iterator iter = macroMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry)iter.next();
                String replaceKey = (String)entry.getKey();
                String replaceValue = (String)entry.getValue();

                if (this.macroKeys.contains(replaceKey)) {
                    resUrl = resUrl.replace(replaceKey, replaceValue);
                }

            }
        }
        return Tracker.create(this.sender, resUrl, this.tag, this.macroKeys, this.retryPolicy, this.getClass());
    }
}
