package com.yandex.mapkit;

public final class R {

    private R() {
    }

    public static final class attr {

        private attr() {
        }

        public static final int font = 2130968906;

        public static final int fontProviderAuthority = 2130968908;

        public static final int fontProviderCerts = 2130968909;

        public static final int fontProviderFetchStrategy = 2130968910;

        public static final int fontProviderFetchTimeout = 2130968911;

        public static final int fontProviderPackage = 2130968912;

        public static final int fontProviderQuery = 2130968913;

        public static final int fontStyle = 2130968914;

        public static final int fontWeight = 2130968916;

        public static final int movable = 2130969086;

        public static final int noninteractive = 2130969092;

        public static final int renderDebug = 2130969135;

        public static final int vulkanEnabled = 2130969309;
    }

    public static final class bool {

        private bool() {
        }

        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {

        private color() {
        }

        public static final int notification_action_color_filter = 2131099928;

        public static final int notification_icon_bg_color = 2131099929;

        public static final int ripple_material_light = 2131099944;

        public static final int secondary_text_default_material_light = 2131099946;
    }

    public static final class dimen {

        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 2131165285;

        public static final int compat_button_inset_vertical_material = 2131165286;

        public static final int compat_button_padding_horizontal_material = 2131165287;

        public static final int compat_button_padding_vertical_material = 2131165288;

        public static final int compat_control_corner_material = 2131165289;

        public static final int notification_action_icon_size = 2131165434;

        public static final int notification_action_text_size = 2131165435;

        public static final int notification_big_circle_margin = 2131165436;

        public static final int notification_content_margin_start = 2131165437;

        public static final int notification_large_icon_height = 2131165438;

        public static final int notification_large_icon_width = 2131165439;

        public static final int notification_main_column_padding_top = 2131165440;

        public static final int notification_media_narrow_margin = 2131165441;

        public static final int notification_right_icon_size = 2131165442;

        public static final int notification_right_side_padding_top = 2131165443;

        public static final int notification_small_icon_background_padding = 2131165444;

        public static final int notification_small_icon_size_as_large = 2131165445;

        public static final int notification_subtext_size = 2131165446;

        public static final int notification_top_pad = 2131165447;

        public static final int notification_top_pad_large_text = 2131165448;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int notification_action_background = 2131231302;

        public static final int notification_bg = 2131231303;

        public static final int notification_bg_low = 2131231304;

        public static final int notification_bg_low_normal = 2131231305;

        public static final int notification_bg_low_pressed = 2131231306;

        public static final int notification_bg_normal = 2131231307;

        public static final int notification_bg_normal_pressed = 2131231308;

        public static final int notification_icon_background = 2131231309;

        public static final int notification_template_icon_bg = 2131231310;

        public static final int notification_template_icon_low_bg = 2131231311;

        public static final int notification_tile_bg = 2131231312;

        public static final int notify_panel_notification_icon_bg = 2131231313;

        public static final int yandex_logo_en = 2131231379;

        public static final int yandex_logo_en_white = 2131231380;

        public static final int yandex_logo_ru = 2131231381;

        public static final int yandex_logo_ru_white = 2131231382;
    }

    public static final class id {

        private id() {
        }

        public static final int action_container = 2131361902;

        public static final int action_divider = 2131361905;

        public static final int action_image = 2131361907;

        public static final int action_text = 2131361915;

        public static final int actions = 2131361916;

        public static final int async = 2131361935;

        public static final int blocking = 2131361943;

        public static final int chronometer = 2131361998;

        public static final int forever = 2131362121;

        public static final int icon = 2131362142;

        public static final int icon_group = 2131362143;

        public static final int info = 2131362153;

        public static final int italic = 2131362156;

        public static final int line1 = 2131362228;

        public static final int line3 = 2131362229;

        public static final int normal = 2131362344;

        public static final int notification_background = 2131362345;

        public static final int notification_main_column = 2131362346;

        public static final int notification_main_column_container = 2131362347;

        public static final int right_icon = 2131362431;

        public static final int right_side = 2131362432;

        public static final int tag_transition_group = 2131362562;

        public static final int text = 2131362567;

        public static final int text2 = 2131362568;

        public static final int time = 2131362586;

        public static final int title = 2131362588;
    }

    public static final class integer {

        private integer() {
        }

        public static final int status_bar_notification_info_maxnum = 2131427343;
    }

    public static final class layout {

        private layout() {
        }

        public static final int notification_action = 2131558584;

        public static final int notification_action_tombstone = 2131558585;

        public static final int notification_template_custom_big = 2131558592;

        public static final int notification_template_icon_group = 2131558593;

        public static final int notification_template_part_chronometer = 2131558597;

        public static final int notification_template_part_time = 2131558598;
    }

    public static final class string {

        private string() {
        }

        public static final int status_bar_notification_info_overflow = 2131886691;
    }

    public static final class style {

        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 2131951940;

        public static final int TextAppearance_Compat_Notification_Info = 2131951941;

        public static final int TextAppearance_Compat_Notification_Line2 = 2131951943;

        public static final int TextAppearance_Compat_Notification_Time = 2131951946;

        public static final int TextAppearance_Compat_Notification_Title = 2131951948;

        public static final int Widget_Compat_NotificationActionContainer = 2131952125;

        public static final int Widget_Compat_NotificationActionText = 2131952126;
    }

    public static final class styleable {

        private styleable() {
        }

        public static final int FontFamily_fontProviderAuthority = 0;

        public static final int FontFamily_fontProviderCerts = 1;

        public static final int FontFamily_fontProviderFetchStrategy = 2;

        public static final int FontFamily_fontProviderFetchTimeout = 3;

        public static final int FontFamily_fontProviderPackage = 4;

        public static final int FontFamily_fontProviderQuery = 5;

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

        public static final int PlatformView_movable = 0;

        public static final int PlatformView_noninteractive = 1;

        public static final int PlatformView_renderDebug = 2;

        public static final int PlatformView_vulkanEnabled = 3;

        public static final int[] FontFamily = new int[]{
                2130968908,
                2130968909,
                2130968910,
                2130968911,
                2130968912,
                2130968913
        };

        public static final int[] FontFamilyFont = new int[]{
                android.R.attr.font,
                android.R.attr.fontWeight,
                android.R.attr.fontStyle,
                android.R.attr.ttcIndex,
                android.R.attr.fontVariationSettings,
                2130968906,
                2130968914,
                2130968915,
                2130968916,
                2130969294
        };

        public static final int[] PlatformView = new int[]{
                2130969086,
                2130969092,
                2130969135,
                2130969309
        };
    }
}
