package com.solrivia.mobile;

/**
 * Fields are public static but not final, so they are not compile-time constants and cannot serve
 * as switch case labels.
 */
public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    /**
     * These IDs must equal the ones in the app's resource table; editing a value by hand makes
     * lookups hit the wrong resource or none.
     */
    public static int adHeight = 2130968617;

    public static int adWidth = 2130968622;

    public static int configId = 2130968851;

    public static int cornerRadius = 2130968883;

    public static int refreshIntervalSec = 2130969428;
  }

  public static final class drawable {
    private drawable() {}

    public static int drw_button_rounded_outlined = 2131231126;

    public static int drw_get_button_rounded = 2131231127;

    public static int drw_ring = 2131231128;

    public static int drw_timer_circle = 2131231129;

    public static int ic_volume_off = 2131231306;

    public static int ic_volume_on = 2131231307;

    public static int prebid_ic_back_active = 2131231610;

    public static int prebid_ic_back_inactive = 2131231611;

    public static int prebid_ic_close_browser = 2131231612;

    public static int prebid_ic_close_interstitial = 2131231613;

    public static int prebid_ic_forth_active = 2131231614;

    public static int prebid_ic_forth_inactive = 2131231615;

    public static int prebid_ic_media_next = 2131231616;

    public static int prebid_ic_open_in_browser = 2131231617;

    public static int prebid_ic_refresh = 2131231618;
  }

  public static final class id {
    private id() {}

    public static int Progress = 2131361812;

    public static int app_icon = 2131361916;

    public static int app_name = 2131361918;

    public static int btn_watch_again = 2131362091;

    public static int get_button = 2131362314;

    public static int iv_close_interstitial = 2131362688;

    public static int iv_info = 2131362691;

    public static int iv_skip = 2131362694;

    public static int iv_sound_interstitial = 2131362695;

    public static int lblCountdown = 2131362712;

    public static int lytCountdown = 2131362739;

    public static int rl_count_down = 2131363086;

    public static int tv_learn_more = 2131363278;

    public static int web_view_banner = 2131363325;
  }

  public static final class layout {
    private layout() {}

    public static int lyt_call_to_action = 2131558731;

    public static int lyt_close = 2131558732;

    public static int lyt_countdown_circle_overlay = 2131558733;

    public static int lyt_generic_end_card = 2131558734;

    public static int lyt_info = 2131558735;

    public static int lyt_skip = 2131558736;

    public static int lyt_sound = 2131558737;

    public static int lyt_watch_again = 2131558738;
  }

  public static final class string {
    private string() {}

    public static int text_learn_more = 2131886630;

    public static int watch_again = 2131886763;
  }

  public static final class style {
    private style() {}

    public static int AppBaseTheme = 2131951623;

    public static int AppTheme = 2131951624;

    public static int FullScreenDialogTheme = 2131951895;
  }

  public static final class styleable {
    private styleable() {}

    /**
     * Entries run in ascending ID order. Each BannerView_* index below is a position in this
     * array, e.g. BannerView_refreshIntervalSec = 3 selects 2130969428, the same value as
     * attr.refreshIntervalSec.
     */
    public static int[] BannerView = { 2130968617, 2130968622, 2130968851, 2130969428 };

    /**
     * Reordering the array without renumbering these indices makes a TypedArray read the wrong
     * attribute.
     */
    public static int BannerView_adHeight = 0;

    public static int BannerView_adWidth = 1;

    public static int BannerView_configId = 2;

    public static int BannerView_refreshIntervalSec = 3;

    /**
     * Single entry, so RoundedImageView_cornerRadius is 0 and matches attr.cornerRadius.
     */
    public static int[] RoundedImageView = { 2130968883 };

    public static int RoundedImageView_cornerRadius = 0;
  }
}
