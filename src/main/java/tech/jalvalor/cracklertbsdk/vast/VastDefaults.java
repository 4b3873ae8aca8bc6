/*
 * Holds shared constants for the VAST player classes: a list of accepted media MIME types, two
 * JSON strings with default player control settings, and DataStore preference keys. The keys cover
 * block times, rate limits and expiry times for three formats, several content settings, and close
 * times per full-screen format. All values are static and created when the class is first loaded.
 * The two getters return the same string objects as the public fields.
 */
package tech.jalvalor.cracklertbsdk.vast;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Constants, default values and preference keys
 * used across the VAST/VPAID player classes.
 */
public abstract class VastDefaults {

    /**
     * Eight MIME types, kept in this order. They include video formats, DASH and HLS playlist
     * types, and audio formats.
     */
    public static final List<String> supportedMimeTypes = CollectionsKt.listOf(new String[]{"video/webm", "video/mp4",
            "video/3gpp", "application/dash+xml", "application/x-mpegurl", "audio/mp3", "audio/ogg", "audio/mp4"});

    // -------------------------------------------------------------------------
    // Default control configurations
    // -------------------------------------------------------------------------

    public static final String controlsJson = "{\n                                  \"close\": {\n                                    \"background_color\": \"#000000\",\n                                    \"control_size\": 28,\n                                    \"delay_seconds\": 5,\n                                    \"foreground_color\": \"#00ffff\",\n                                    \"horizontal_alignment\": \"right\",\n                                    \"padding\": 15,\n                                    \"vertical_alignment\": \"top\"\n                                  },\n                                  \"is_all_area_clickable\": \"false\",\n                                  \"cta\": {\n                                    \"background_color\": \"#ff9933\",\n                                    \"foreground_color\": \"#000000\",\n                                    \"horizontal_alignment\": \"right\",\n                                    \"padding\": 10,\n                                    \"text\": \"Click To learn\",\n                                    \"vertical_alignment\": \"bottom\"\n                                  },\n                                  \"mute\": {\n                                    \"background_color\": \"#000000\",\n                                    \"control_size\": 25,\n                                    \"foreground_color\": \"#ff9933\",\n                                    \"horizontal_alignment\": \"left\",\n                                    \"mute\": \"false\",\n                                    \"padding\": 10,\n                                    \"vertical_alignment\": \"top\"\n                                  },\n                                  \"skip\": {\n                                    \"background_color\": \"#ff9933\",\n                                    \"control_size\": 25,\n                                    \"delay_seconds\": 18,\n                                    \"foreground_color\": \"#000000\",\n                                    \"horizontal_alignment\": \"right\",\n                                    \"padding\": 15,\n                                    \"vertical_alignment\": \"top\",\n                                    \"font_size\":15,\n                                    \"border_size\":20,\n                                    \"timer\": [5,3]\n                                  }\n                                }";

    /**
     * A smaller config with only two settings: mute set to the string "true" and a skip timer
     * array of [5,3]. Unlike controlsJson, it has no colors, sizes or alignment. Boolean-like
     * values here and in controlsJson are JSON strings rather than JSON literals, so a parser must
     * read them as text.
     */
    public static final String skipMuteConfigJson = "{\n    \"mute\":{\n    \"mute\": \"true\"\n    },\n    \"skip\": {\n    \"timer\": [5,3]\n    }\n}";

    static {
        // The resulting list is not kept
        CollectionsKt.listOf(new String[]{"video/webm", "video/mp4", "video/3gpp"});
    }

    // -------------------------------------------------------------------------
    // Preference keys
    // -------------------------------------------------------------------------

    public static final Preferences.Key<Long> bnBlockTimeKey = PreferencesKeys.longKey("bn_block_time");
    /**
     * The bn, in and rw prefixes form parallel sets of keys for block time, rate limit and
     * optional expiry time. Each name string is the key under which the value is stored, so
     * renaming one makes values saved under the old name unreachable.
     */
    public static final Preferences.Key<Long> inBlockTimeKey = PreferencesKeys.longKey("in_block_time");
    public static final Preferences.Key<Long> rwBlockTimeKey = PreferencesKeys.longKey("rw_block_time");
    /**
     * Rate limits are stored as Integer, while block and expiry times are stored as Long. The type
     * declared on a key must match what was written under that name.
     */
    public static final Preferences.Key<Integer> bnRateLimitKey = PreferencesKeys.intKey("bn_rate_limit");
    public static final Preferences.Key<Integer> inRateLimitKey = PreferencesKeys.intKey("in_rate_limit");
    public static final Preferences.Key<Integer> rwRateLimitKey = PreferencesKeys.intKey("rw_rate_limit");
    public static final Preferences.Key<Long> bnOptExpTimeKey = PreferencesKeys.longKey("bn_opt_exp_time");
    public static final Preferences.Key<Long> inOptExpTimeKey = PreferencesKeys.longKey("in_opt_exp_time");
    public static final Preferences.Key<Long> rwOptExpTimeKey = PreferencesKeys.longKey("rw_opt_exp_time");
    /**
     * String settings use the cr_ prefix in their stored names, which keeps them apart from the
     * timing keys.
     */
    public static final Preferences.Key<String> contentCatKey = PreferencesKeys.stringKey("cr_contentCat");
    public static final Preferences.Key<String> gppSectionIdKey = PreferencesKeys.stringKey("cr_gppSectionId");
    public static final Preferences.Key<String> playBackMethodsKey = PreferencesKeys.stringKey("cr_playBackMethods");
    public static final Preferences.Key<String> storeUrlKey = PreferencesKeys.stringKey("cr_storeUrl");
    public static final Preferences.Key<String> adCategoriesKey = PreferencesKeys.stringKey("cr_adCategories");
    public static final Preferences.Key<String> blockedAdCategoriesKey = PreferencesKeys.stringKey("cr_blockedAdCategories");
    public static final Preferences.Key<String> appDomainKey = PreferencesKeys.stringKey("cr_appDomain");
    public static final Preferences.Key<String> inventoryStateKey = PreferencesKeys.stringKey("cr_inventoryState");
    /**
     * Separate close-time keys for the static, video and IMA full-screen formats, each stored as a
     * Long.
     */
    public static final Preferences.Key<Long> fsStaticCloseTimeKey = PreferencesKeys.longKey("fs_static_close_time");
    public static final Preferences.Key<Long> fsVideoCloseTimeKey = PreferencesKeys.longKey("fs_video_close_time");
    public static final Preferences.Key<Long> fsImaCloseTimeKey = PreferencesKeys.longKey("fs_ima_close_time");

    /**
     * Gives callers a getter for controlsJson; it returns the field itself, so both point to one
     * string.
     */
    public static final String getControlsJson() {
        return controlsJson;
    }

    /**
     * Gives callers a getter for skipMuteConfigJson; it returns the field itself.
     */
    public static final String getSkipMuteConfigJson() {
        return skipMuteConfigJson;
    }
}
