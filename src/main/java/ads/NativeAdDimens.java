/*
 * Holds two mutable static int fields, named for the native ad choice margin and size, that
 * callers read as plain values.
 */
package ads;

public abstract class NativeAdDimens {
    public static int opera_ads_native_ad_choice_margin = 2131165915;
    public static int opera_ads_native_ad_choice_size = 2131165916;
}
