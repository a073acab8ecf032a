/*
 * Holds int constants grouped by resource type in nested holder classes, plus styleable arrays
 * whose companion index constants give positions within those arrays. Nothing here is computed at
 * run time: every member is a static final value or a private constructor that blocks instances.
 * Each index constant only makes sense paired with its own array, so a change to an array's order
 * or length requires the matching index constants to change with it.
 */
package androidx.viewpager;

/**
 * Holds only nested classes, and the private constructor below keeps it from being instantiated.
 */
public final class R_2 {

    private R_2() {}

    /**
     * Attribute identifiers. Several reappear inside the styleable arrays further down, such as
     * font in FontFamilyFont and the fontProvider entries in FontFamily.
     */
    public static final class attr {
        public static final int alpha = 2130903092;
        public static final int font = 2130903561;
        public static final int fontProviderAuthority = 2130903563;
        public static final int fontProviderCerts = 2130903564;
        public static final int fontProviderFetchStrategy = 2130903566;
        public static final int fontProviderFetchTimeout = 2130903567;
        public static final int fontProviderPackage = 2130903568;
        public static final int fontProviderQuery = 2130903569;
        public static final int fontStyle = 2130903571;
        public static final int fontVariationSettings = 2130903572;
        public static final int fontWeight = 2130903573;
        public static final int ttcIndex = 2130904359;

        private attr() {}
    }

    /**
     * Four color identifiers, none of which appears in the styleable arrays below.
     */
    public static final class color {
        public static final int notification_action_color_filter = 2131034843;
        public static final int notification_icon_bg_color = 2131034844;
        public static final int ripple_material_light = 2131034863;
        public static final int secondary_text_default_material_light = 2131034865;

        private color() {}
    }

    /**
     * Dimension identifiers, plain values with no lookup logic attached, like the other holders.
     */
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099738;
        public static final int compat_button_inset_vertical_material = 2131099739;
        public static final int compat_button_padding_horizontal_material = 2131099740;
        public static final int compat_button_padding_vertical_material = 2131099741;
        public static final int compat_control_corner_material = 2131099742;
        public static final int compat_notification_large_icon_max_height = 2131099743;
        public static final int compat_notification_large_icon_max_width = 2131099744;
        public static final int notification_action_icon_size = 2131100388;
        public static final int notification_action_text_size = 2131100389;
        public static final int notification_big_circle_margin = 2131100390;
        public static final int notification_content_margin_start = 2131100391;
        public static final int notification_large_icon_height = 2131100392;
        public static final int notification_large_icon_width = 2131100393;
        public static final int notification_main_column_padding_top = 2131100394;
        public static final int notification_media_narrow_margin = 2131100395;
        public static final int notification_right_icon_size = 2131100396;
        public static final int notification_right_side_padding_top = 2131100397;
        public static final int notification_small_icon_background_padding = 2131100398;
        public static final int notification_small_icon_size_as_large = 2131100399;
        public static final int notification_subtext_size = 2131100400;
        public static final int notification_top_pad = 2131100401;
        public static final int notification_top_pad_large_text = 2131100402;

        private dimen() {}
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165646;
        public static final int notification_bg = 2131165647;
        public static final int notification_bg_low = 2131165648;
        public static final int notification_bg_low_normal = 2131165649;
        public static final int notification_bg_low_pressed = 2131165650;
        public static final int notification_bg_normal = 2131165651;
        public static final int notification_bg_normal_pressed = 2131165652;
        public static final int notification_icon_background = 2131165653;
        public static final int notification_template_icon_bg = 2131165655;
        public static final int notification_template_icon_low_bg = 2131165656;
        public static final int notification_tile_bg = 2131165657;
        public static final int notify_panel_notification_icon_bg = 2131165658;

        private drawable() {}
    }

    /**
     * View id constants, read by callers as values only.
     */
    public static final class id {
        public static final int action_container = 2131296317;
        public static final int action_divider = 2131296319;
        public static final int action_image = 2131296320;
        public static final int action_text = 2131296326;
        public static final int actions = 2131296327;
        public static final int async = 2131296367;
        public static final int blocking = 2131296379;
        public static final int chronometer = 2131296437;
        public static final int forever = 2131296586;
        public static final int icon = 2131296621;
        public static final int icon_group = 2131296624;
        public static final int info = 2131296684;
        public static final int italic = 2131296690;
        public static final int line1 = 2131296756;
        public static final int line3 = 2131296757;
        public static final int normal = 2131296871;
        public static final int notification_background = 2131296873;
        public static final int notification_main_column = 2131296874;
        public static final int notification_main_column_container = 2131296875;
        public static final int right_icon = 2131296991;
        public static final int right_side = 2131296992;
        public static final int tag_transition_group = 2131297154;
        public static final int tag_unhandled_key_event_manager = 2131297155;
        public static final int tag_unhandled_key_listeners = 2131297156;
        public static final int text = 2131297159;
        public static final int text2 = 2131297160;
        public static final int time = 2131297179;
        public static final int title = 2131297181;

        private id() {}
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361862;

        private integer() {}
    }

    public static final class layout {
        public static final int notification_action = 2131493100;
        public static final int notification_action_tombstone = 2131493101;
        public static final int notification_template_custom_big = 2131493108;
        public static final int notification_template_icon_group = 2131493109;
        public static final int notification_template_part_chronometer = 2131493113;
        public static final int notification_template_part_time = 2131493114;

        private layout() {}
    }

    /**
     * A single string identifier; the integer holder above likewise has one entry.
     */
    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131886495;

        private string() {}
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131952102;
        public static final int TextAppearance_Compat_Notification_Info = 2131952103;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131952105;
        public static final int TextAppearance_Compat_Notification_Time = 2131952108;
        public static final int TextAppearance_Compat_Notification_Title = 2131952110;
        public static final int Widget_Compat_NotificationActionContainer = 2131952473;
        public static final int Widget_Compat_NotificationActionText = 2131952474;

        private style() {}
    }

    /**
     * Each int array lists attribute identifiers in ascending order, and each Name_attr constant
     * is a position in the array called Name. For example ColorStateListItem_alpha is 3, and
     * ColorStateListItem[3] is 2130903092, the same value as attr.alpha.
     */
    public static final class styleable {
        /**
         * The first three entries are reached through the android_ index constants 0 to 2, and the
         * last two through alpha and lStar at 3 and 4.
         */
        public static final int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130903092, 2130903673};
        public static final int ColorStateListItem_alpha = 3;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int ColorStateListItem_android_lStar = 2;
        public static final int ColorStateListItem_lStar = 4;

        /**
         * FontFamily_fontProviderAuthority is 0 and selects 2130903563, which equals
         * attr.fontProviderAuthority. Positions 2 and 7 hold 2130903565 and 2130903570, which have
         * no constant in attr here. They are reached only through
         * FontFamily_fontProviderFallbackQuery and FontFamily_fontProviderSystemFontFamily.
         */
        public static final int[] FontFamily = {
                2130903563,
                2130903564,
                2130903565,
                2130903566,
                2130903567,
                2130903568,
                2130903569,
                2130903570,
        };

        /**
         * The first five entries are the lower values with android_ index constants, and the other
         * five match attr constants. For example FontFamilyFont_ttcIndex is 9, and
         * FontFamilyFont[9] is 2130904359, equal to attr.ttcIndex.
         */
        public static final int[] FontFamilyFont = {
                16844082,
                16844083,
                16844095,
                16844143,
                16844144,
                2130903561,
                2130903571,
                2130903572,
                2130903573,
                2130904359,
        };

        /**
         * These constants are not listed in array order: android_fontWeight is 1 and
         * android_fontStyle is 2. Look up each value rather than relying on the order of these
         * lines. Indexes 0 to 9 each appear once, covering all ten entries.
         */
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        /**
         * FontFamily indexes 0 to 7 each appear once, matching the array's eight entries.
         */
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFallbackQuery = 2;
        public static final int FontFamily_fontProviderFetchStrategy = 3;
        public static final int FontFamily_fontProviderFetchTimeout = 4;
        public static final int FontFamily_fontProviderPackage = 5;
        public static final int FontFamily_fontProviderQuery = 6;
        public static final int FontFamily_fontProviderSystemFontFamily = 7;

        /**
         * Twelve entries, each with an android_ index constant below; none of them has an attr
         * constant in this class.
         */
        public static final int[] GradientColor = {
                16843165,
                16843166,
                16843169,
                16843170,
                16843171,
                16843172,
                16843265,
                16843275,
                16844048,
                16844049,
                16844050,
                16844051,
        };

        /**
         * Two entries: index 0 is the color and index 1 the offset, per the constants that follow.
         */
        public static final int[] GradientColorItem = {16843173, 16844052};
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;

        /**
         * Indexes 0 to 11 each appear once, covering all twelve GradientColor entries, from
         * startColor at 0 to endY at 11. A new entry needs its own unused index here.
         */
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;

        private styleable() {}
    }
}
