/*
 * Holds integer ids for packaged app resources, grouped into one nested holder class per resource
 * kind: attributes, colors, dimensions, drawables, a font, view ids, integers, layouts, strings,
 * styles and styleable attribute sets. Code elsewhere reads these fields to pass an id wherever a
 * resource is expected; nothing here loads a resource itself. The styleable group ties the rest
 * together: each int array lists attribute values, and its companion index fields give positions
 * in that array, so a styled value is read by index rather than by raw id. No method here changes
 * a field, and no call order is needed.
 */
package com.fenritro.notifications.sowlocalnotifications;

/**
 * Final, with a private constructor, so it can be neither subclassed nor instantiated; it serves
 * only as a namespace for the nested holders below.
 */
public final class ResourceIds {
    private ResourceIds() {
    }

    /**
     * Attribute ids. Fields in every holder are static but not final, so they are not compile-time
     * constants: they cannot appear as switch case labels or annotation values, and each use reads
     * the field at run time instead of having the value inlined.
     */
    public static final class attr {
        /**
         * Several attr values reappear inside the styleable arrays below: alpha's value is entry 3
         * of ColorStateListItem, which is why ColorStateListItem_alpha is 3.
         */
        public static int alpha = 2130968635;
        /**
         * Values rise with the alphabetical order of the names here but are not contiguous: font
         * is 2130969058 and fontProviderAuthority is 2130969060, so a neighbour's id cannot be
         * derived by adding one.
         */
        public static int font = 2130969058;
        public static int fontProviderAuthority = 2130969060;
        public static int fontProviderCerts = 2130969061;
        public static int fontProviderFetchStrategy = 2130969063;
        public static int fontProviderFetchTimeout = 2130969064;
        public static int fontProviderPackage = 2130969065;
        public static int fontProviderQuery = 2130969066;
        public static int fontProviderSystemFontFamily = 2130969067;
        public static int fontStyle = 2130969068;
        public static int fontVariationSettings = 2130969069;
        public static int fontWeight = 2130969070;
        public static int lStar = 2130969156;
        public static int nestedScrollViewStyle = 2130969338;
        /**
         * queryPatterns and shortcutMatchRequired are, in this order, the only two entries of
         * styleable.Capability.
         */
        public static int queryPatterns = 2130969409;
        public static int shortcutMatchRequired = 2130969465;
        public static int ttcIndex = 2130969674;

        /**
         * Each holder has a private constructor like this one, so none can be instantiated; their
         * fields are only reached statically.
         */
        private attr() {}
    }

    /**
     * Color ids. Each value is a lookup key, not a packed color, so it must be resolved through
     * the resources before use; painting with the int itself gives an unrelated color.
     */
    public static final class color {
        public static int androidx_core_ripple_material_light = 2131099680;
        public static int androidx_core_secondary_text_default_material_light = 2131099681;
        public static int calendar_reset_number_text_color = 2131099732;
        public static int calendar_reset_timer_text_color = 2131099733;
        public static int calendar_reset_title_text_color = 2131099734;
        public static int call_notification_answer_color = 2131099735;
        public static int call_notification_decline_color = 2131099736;
        public static int level_help_info_text_color = 2131099890;
        public static int level_help_letter_background_guessed_color = 2131099891;
        public static int level_help_letter_background_unguessed_color = 2131099892;
        public static int level_help_letter_text_color = 2131099893;
        public static int notification_action_color_filter = 2131100006;
        public static int notification_icon_bg_color = 2131100007;

        private color() {}
    }

    /**
     * Dimension ids; like the color ids, each is a key whose real size comes from the packaged
     * resources, never from the integer.
     */
    public static final class dimen {
        public static int calendar_reset_number_text_size = 2131165325;
        public static int calendar_reset_text_padding = 2131165326;
        public static int calendar_reset_title_text_size = 2131165327;
        public static int compat_button_inset_horizontal_material = 2131165332;
        public static int compat_button_inset_vertical_material = 2131165333;
        public static int compat_button_padding_horizontal_material = 2131165334;
        public static int compat_button_padding_vertical_material = 2131165335;
        public static int compat_control_corner_material = 2131165336;
        public static int compat_notification_large_icon_max_height = 2131165337;
        public static int compat_notification_large_icon_max_width = 2131165338;
        public static int level_help_letter_text_padding = 2131165615;
        public static int level_help_letter_text_size = 2131165616;
        public static int notification_action_icon_size = 2131165894;
        public static int notification_action_text_size = 2131165895;
        public static int notification_big_circle_margin = 2131165896;
        public static int notification_content_margin_start = 2131165897;
        public static int notification_large_icon_height = 2131165898;
        public static int notification_large_icon_width = 2131165899;
        public static int notification_main_column_padding_top = 2131165900;
        public static int notification_media_narrow_margin = 2131165901;
        public static int notification_right_icon_size = 2131165902;
        public static int notification_right_side_padding_top = 2131165903;
        public static int notification_small_icon_background_padding = 2131165904;
        public static int notification_small_icon_size_as_large = 2131165905;
        public static int notification_subtext_size = 2131165906;
        public static int notification_top_pad = 2131165907;
        public static int notification_top_pad_large_text = 2131165908;

        private dimen() {}
    }

    /**
     * Drawable ids; the ints identify resources and carry no image data. Values jump between the
     * ic_ and notification_ groups, e.g. ic_wss is 2131231319 while notification_action_background
     * is 2131231429.
     */
    public static final class drawable {
        public static int ic_aquarium = 2131231272;
        public static int ic_brain = 2131231274;
        public static int ic_calendar_slot = 2131231276;
        public static int ic_call_answer = 2131231277;
        public static int ic_call_answer_low = 2131231278;
        public static int ic_call_answer_video = 2131231279;
        public static int ic_call_answer_video_low = 2131231280;
        public static int ic_call_decline = 2131231281;
        public static int ic_call_decline_low = 2131231282;
        public static int ic_chest_gold = 2131231283;
        public static int ic_chest_silver = 2131231284;
        public static int ic_coins = 2131231286;
        public static int ic_cross = 2131231287;
        public static int ic_daily_reward = 2131231288;
        public static int ic_dive = 2131231289;
        public static int ic_fortune_wheel = 2131231291;
        public static int ic_game = 2131231292;
        public static int ic_gift = 2131231293;
        public static int ic_knowledge_marathon = 2131231296;
        public static int ic_letter_select = 2131231299;
        public static int ic_letter_slot = 2131231300;
        public static int ic_palm = 2131231309;
        public static int ic_quest = 2131231312;
        public static int ic_tournament = 2131231315;
        public static int ic_whirlpool = 2131231318;
        public static int ic_wss = 2131231319;
        public static int notification_action_background = 2131231429;
        public static int notification_bg = 2131231430;
        public static int notification_bg_low = 2131231431;
        public static int notification_bg_low_normal = 2131231432;
        public static int notification_bg_low_pressed = 2131231433;
        public static int notification_bg_normal = 2131231434;
        public static int notification_bg_normal_pressed = 2131231435;
        public static int notification_icon_background = 2131231436;
        public static int notification_template_icon_bg = 2131231438;
        public static int notification_template_icon_low_bg = 2131231439;
        public static int notification_tile_bg = 2131231440;
        public static int notify_panel_notification_icon_bg = 2131231441;

        private drawable() {}
    }

    /**
     * The single font id. The string holder's calendar_reset_text_font_id and
     * level_help_letter_text_font_id are separate string ids, not this value.
     */
    public static final class font {
        public static int vag_world_bold = 2131296266;

        private font() {}
    }

    /**
     * Ids for views and view tags, used as lookup keys within layouts and tag storage.
     */
    public static final class id {
        /**
         * Names sort as text, so the numbered custom actions are not in numeric order: _0 is
         * 2131361821, _1 is 2131361822, _10 is 2131361823 and _2 is 2131361833. The id for action
         * n therefore cannot be computed by adding n to _0.
         */
        public static int accessibility_action_clickable_span = 2131361820;
        public static int accessibility_custom_action_0 = 2131361821;
        public static int accessibility_custom_action_1 = 2131361822;
        public static int accessibility_custom_action_10 = 2131361823;
        public static int accessibility_custom_action_11 = 2131361824;
        public static int accessibility_custom_action_12 = 2131361825;
        public static int accessibility_custom_action_13 = 2131361826;
        public static int accessibility_custom_action_14 = 2131361827;
        public static int accessibility_custom_action_15 = 2131361828;
        public static int accessibility_custom_action_16 = 2131361829;
        public static int accessibility_custom_action_17 = 2131361830;
        public static int accessibility_custom_action_18 = 2131361831;
        public static int accessibility_custom_action_19 = 2131361832;
        public static int accessibility_custom_action_2 = 2131361833;
        public static int accessibility_custom_action_20 = 2131361834;
        public static int accessibility_custom_action_21 = 2131361835;
        public static int accessibility_custom_action_22 = 2131361836;
        public static int accessibility_custom_action_23 = 2131361837;
        public static int accessibility_custom_action_24 = 2131361838;
        public static int accessibility_custom_action_25 = 2131361839;
        public static int accessibility_custom_action_26 = 2131361840;
        public static int accessibility_custom_action_27 = 2131361841;
        public static int accessibility_custom_action_28 = 2131361842;
        public static int accessibility_custom_action_29 = 2131361843;
        public static int accessibility_custom_action_3 = 2131361844;
        public static int accessibility_custom_action_30 = 2131361845;
        public static int accessibility_custom_action_31 = 2131361846;
        public static int accessibility_custom_action_4 = 2131361847;
        public static int accessibility_custom_action_5 = 2131361848;
        public static int accessibility_custom_action_6 = 2131361849;
        public static int accessibility_custom_action_7 = 2131361850;
        public static int accessibility_custom_action_8 = 2131361851;
        public static int accessibility_custom_action_9 = 2131361852;
        public static int action_container = 2131361864;
        public static int action_divider = 2131361866;
        public static int action_image = 2131361867;
        public static int action_text = 2131361874;
        public static int actions = 2131361875;
        public static int async = 2131361936;
        public static int base_large_icon = 2131361957;
        public static int base_message = 2131361958;
        public static int base_title = 2131361960;
        public static int blocking = 2131362035;
        public static int calendar_reset_day_number_image = 2131362109;
        public static int calendar_reset_day_title_image = 2131362110;
        public static int calendar_reset_message = 2131362111;
        public static int calendar_reset_text_block = 2131362112;
        public static int calendar_reset_timer = 2131362113;
        public static int chronometer = 2131362134;
        public static int dialog_button = 2131362192;
        public static int forever = 2131362319;
        public static int icon = 2131362436;
        public static int icon_container = 2131362438;
        public static int icon_group = 2131362440;
        public static int info = 2131362462;
        public static int italic = 2131362689;
        public static int large_icon = 2131362721;
        public static int letter_bg = 2131362740;
        public static int letter_image = 2131362741;
        public static int level_help_message = 2131362742;
        public static int level_help_title = 2131362743;
        public static int line1 = 2131362746;
        public static int line3 = 2131362747;
        public static int normal = 2131362829;
        public static int notification_background = 2131362831;
        public static int notification_main_column = 2131362832;
        public static int notification_main_column_container = 2131362833;
        public static int right_icon = 2131362905;
        public static int right_side = 2131362907;
        /**
         * The tag_ ids form one consecutive run from 2131363018 to 2131363030, thirteen values for
         * thirteen names.
         */
        public static int tag_accessibility_actions = 2131363018;
        public static int tag_accessibility_clickable_spans = 2131363019;
        public static int tag_accessibility_heading = 2131363020;
        public static int tag_accessibility_pane_title = 2131363021;
        public static int tag_on_apply_window_listener = 2131363022;
        public static int tag_on_receive_content_listener = 2131363023;
        public static int tag_on_receive_content_mime_types = 2131363024;
        public static int tag_screen_reader_focusable = 2131363025;
        public static int tag_state_description = 2131363026;
        public static int tag_transition_group = 2131363027;
        public static int tag_unhandled_key_event_manager = 2131363028;
        public static int tag_unhandled_key_listeners = 2131363029;
        public static int tag_window_insets_animation_callback = 2131363030;
        public static int text = 2131363045;
        public static int text2 = 2131363046;
        public static int time = 2131363059;
        public static int title = 2131363062;
        public static int view_tree_lifecycle_owner = 2131363134;
        public static int word_row_container = 2131363160;
        public static int words_root = 2131363161;

        private id() {}
    }

    /**
     * Integer resource ids; level_help_max_words_count holds the key of an integer resource, so
     * the count itself must be looked up, not read from this field.
     */
    public static final class integer {
        public static int level_help_max_words_count = 2131427343;
        public static int status_bar_notification_info_maxnum = 2131427371;

        private integer() {}
    }

    /**
     * Layout ids. Several names come in collapsed and expanded pairs with consecutive values:
     * notification_base is 2131558835 and 2131558836, notification_calendar_reset 2131558837 and
     * 2131558838, and notification_level_help_collasped and _expanded 2131558839 and 2131558840.
     */
    public static final class layout {
        public static int custom_dialog = 2131558669;
        public static int item_word_letter_guessed = 2131558744;
        public static int item_word_letter_unguessed = 2131558745;
        public static int item_word_row = 2131558746;
        public static int notification_action = 2131558833;
        public static int notification_action_tombstone = 2131558834;
        public static int notification_base_collapsed = 2131558835;
        public static int notification_base_expanded = 2131558836;
        public static int notification_calendar_reset_collapsed = 2131558837;
        public static int notification_calendar_reset_expanded = 2131558838;
        public static int notification_level_help_collasped = 2131558839;
        public static int notification_level_help_expanded = 2131558840;
        public static int notification_template_custom_big = 2131558847;
        public static int notification_template_icon_group = 2131558848;
        public static int notification_template_part_chronometer = 2131558852;
        public static int notification_template_part_time = 2131558853;

        private layout() {}
    }

    /**
     * String resource ids; the two _font_id entries are string ids, so their content must be read
     * as a string resource, not used directly as a font id.
     */
    public static final class string {
        public static int calendar_reset_text_font_id = 2131886270;
        public static int call_notification_answer_action = 2131886271;
        public static int call_notification_answer_video_action = 2131886272;
        public static int call_notification_decline_action = 2131886273;
        public static int call_notification_hang_up_action = 2131886274;
        public static int call_notification_incoming_text = 2131886275;
        public static int call_notification_ongoing_text = 2131886276;
        public static int call_notification_screening_text = 2131886277;
        public static int level_help_letter_text_font_id = 2131886452;
        public static int status_bar_notification_info_overflow = 2131886555;

        private string() {}
    }

    /**
     * Style ids, passed wherever a style or text appearance resource is expected.
     */
    public static final class style {
        public static int TextAppearance_Compat_Notification = 2131952080;
        public static int TextAppearance_Compat_Notification_Info = 2131952081;
        public static int TextAppearance_Compat_Notification_Line2 = 2131952083;
        public static int TextAppearance_Compat_Notification_Time = 2131952086;
        public static int TextAppearance_Compat_Notification_Title = 2131952088;
        public static int Widget_Compat_NotificationActionContainer = 2131952318;
        public static int Widget_Compat_NotificationActionText = 2131952319;

        private style() {}
    }

    /**
     * Attribute sets for reading styled values. Each int[] lists attribute values in a fixed
     * order, and each Name_attr field gives that attribute's position in the Name array, so a
     * lookup uses the index field: alpha in a ColorStateListItem result is read at index 3, not at
     * 2130968635. The arrays are shared objects, so writing an element changes it for every
     * reader.
     */
    public static final class styleable {
        /**
         * Entry 0 equals attr.queryPatterns and entry 1 equals attr.shortcutMatchRequired,
         * matching the two index fields that follow.
         */
        public static int[] Capability = {2130969409, 2130969465};
        public static int Capability_queryPatterns = 0;
        public static int Capability_shortcutMatchRequired = 1;
        /**
         * Indices 3 and 4 hold attr.alpha and attr.lStar; indices 0 to 2 hold values with no field
         * in attr and are reached through the android_ index fields.
         */
        public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968635, 2130969156};
        /**
         * Index fields are listed by name, not by position: android_color is 0, android_alpha 1,
         * android_lStar 2, then alpha 3 and lStar 4.
         */
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        /**
         * Eight entries. Index 2 holds 2130969062, which pairs with
         * FontFamily_fontProviderFallbackQuery below and has no field in attr; the other seven
         * equal the fontProvider attr fields, in the same order as their index fields.
         */
        public static int[] FontFamily = {2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065,
                2130969066, 2130969067};
        /**
         * Ten entries: indices 5 to 9 are attr.font, fontStyle, fontVariationSettings, fontWeight
         * and ttcIndex, in that order; indices 0 to 4 are reached through the android_ fields.
         */
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969058, 2130969068,
                2130969069, 2130969070, 2130969674};
        /**
         * The android_ indices do not follow the order of the unprefixed ones: android_fontWeight
         * is 1 while fontWeight is 8, and android_fontStyle is 2 while fontStyle is 6, so the two
         * groups cannot be mapped onto each other by a fixed offset.
         */
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        /**
         * Each FontFamily_ index names one slot of the FontFamily array; for example, index 6
         * reads 2130969066, the value of attr.fontProviderQuery.
         */
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        /**
         * Twelve entries, with every index from 0 to 11 claimed by exactly one GradientColor_
         * field below; none of these values appears in attr.
         */
        public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
                16843275, 16844048, 16844049, 16844050, 16844051};
        /**
         * These two indices belong to the GradientColorItem array declared further down; since
         * both are plain ints, declaring them before the array has no effect on class
         * initialisation.
         */
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;
        /**
         * Two entries. The first, 16843173, is the same value as entry 0 of ColorStateListItem, so
         * GradientColorItem_android_color and ColorStateListItem_android_color read the same
         * attribute, each at index 0 of its own array.
         */
        public static int[] GradientColorItem = {16843173, 16844052};

        private styleable() {}
    }

}
