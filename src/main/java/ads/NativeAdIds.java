/*
 * Holds one mutable static int field named for the native ad choice view.
 */
package ads;

public abstract class NativeAdIds {
    public static int opera_ads_native_ad_choice = 2131231608;
}
