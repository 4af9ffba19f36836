package com.PriveRio.Nighatfready2;

public final class R {
    public static final class styleable {
        public static final int[] AdsAttrs = { 2130771968, 2130771969, 2130771970 };
        public static final int AdsAttrs_adSize = 0x00000000;
        public static final int AdsAttrs_adSizes = 0x00000001;
        public static final int AdsAttrs_adUnitId = 0x00000002;

        public static final int[] CardView = new int[] {
                2130771971, 2130771972, 2130771973, 2130771974,
                2130771975, 2130771976, 2130771977, 2130771978,
                2130771979, 2130771980, 2130771981
        };
        public static final int CardView_cardBackgroundColor = 0x00000000;
        public static final int CardView_cardCornerRadius = 0x00000001;
        public static final int CardView_cardElevation = 0x00000002;
        public static final int CardView_cardMaxElevation = 0x00000003;
        public static final int CardView_cardPreventCornerOverlap = 0x00000005;
        public static final int CardView_cardUseCompatPadding = 0x00000004;
        public static final int CardView_contentPadding = 0x00000006;
        public static final int CardView_contentPaddingBottom = 0x0000000A;
        public static final int CardView_contentPaddingLeft = 0x00000007;
        public static final int CardView_contentPaddingRight = 0x00000008;
        public static final int CardView_contentPaddingTop = 0x00000009;

        public static final int[] LoadingImageView = new int[] {
                2130771982, 2130771983, 2130771984
        };
        public static final int LoadingImageView_circleCrop = 0x00000002;
        public static final int LoadingImageView_imageAspectRatio = 0x00000001;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0x00000000;

        public static final int[] RecyclerView = new int[] {
                16842948, 2130771985, 2130771986, 2130771987,
                2130771988
        };
        public static final int RecyclerView_android_orientation = 0x00000000;
        public static final int RecyclerView_layoutManager = 0x00000001;
        public static final int RecyclerView_reverseLayout = 0x00000003;
        public static final int RecyclerView_spanCount = 0x00000002;
        public static final int RecyclerView_stackFromEnd = 0x00000004;

        private styleable() {
        }
    }

    public static final class xml {
        public static final int calldorado = 0x7f030000;

        private xml() {
        }
    }

    public static final class style {
        public static final int CardView = 0x7f0a0000;
        public static final int CardView_Dark = 0x7f0a0001;
        public static final int CardView_Light = 0x7f0a0002;
        public static final int Theme_IAPTheme = 0x7f0a0003;

        private style() {
        }
    }

    public static final class string {
        public static final int accept = 2131034145;
        public static final int app_name = 2131034146;
        public static final int auth_google_play_services_client_facebook_display_name = 2131034147;
        public static final int auth_google_play_services_client_google_display_name = 2131034148;
        public static final int com_crashlytics_android_build_id = 2131034112;
        public static final int common_android_wear_notification_needs_update_text = 2131034113;
        public static final int common_android_wear_update_text = 2131034114;
        public static final int common_android_wear_update_title = 2131034115;
        public static final int common_google_play_services_api_unavailable_text = 2131034116;
        public static final int common_google_play_services_enable_button = 2131034117;
        public static final int common_google_play_services_enable_text = 2131034118;
        public static final int common_google_play_services_enable_title = 2131034119;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131034120;
        public static final int common_google_play_services_install_button = 2131034121;
        public static final int common_google_play_services_install_text_phone = 2131034122;
        public static final int common_google_play_services_install_text_tablet = 2131034123;
        public static final int common_google_play_services_install_title = 2131034124;
        public static final int common_google_play_services_invalid_account_text = 2131034125;
        public static final int common_google_play_services_invalid_account_title = 2131034126;
        public static final int common_google_play_services_needs_enabling_title = 2131034127;
        public static final int common_google_play_services_network_error_text = 2131034128;
        public static final int common_google_play_services_network_error_title = 2131034129;
        public static final int common_google_play_services_notification_needs_update_title = 2131034130;
        public static final int common_google_play_services_notification_ticker = 2131034131;
        public static final int common_google_play_services_sign_in_failed_text = 2131034132;
        public static final int common_google_play_services_sign_in_failed_title = 2131034133;
        public static final int common_google_play_services_unknown_issue = 2131034134;
        public static final int common_google_play_services_unsupported_text = 2131034135;
        public static final int common_google_play_services_unsupported_title = 2131034136;
        public static final int common_google_play_services_update_button = 2131034137;
        public static final int common_google_play_services_update_text = 2131034138;
        public static final int common_google_play_services_update_title = 2131034139;
        public static final int common_google_play_services_updating_text = 2131034140;
        public static final int common_google_play_services_updating_title = 2131034141;
        public static final int common_open_on_phone = 2131034142;
        public static final int common_signin_button_text = 2131034143;
        public static final int common_signin_button_text_long = 2131034144;
        public static final int create_calendar_message = 2131034149;
        public static final int create_calendar_title = 2131034150;
        public static final int decline = 2131034151;
        public static final int store_picture_message = 2131034152;
        public static final int store_picture_title = 2131034153;

        private string() {
        }
    }

    public static final class raw {
        public static final int gtm_analytics = 0x7f040000;

        private raw() {
        }
    }

    public static final class integer {
        public static final int google_play_services_version = 2131296256;

        private integer() {
        }
    }

    public static final class id {
        public static final int adjust_height = 2131230721;
        public static final int adjust_width = 2131230722;
        public static final int item_touch_helper_previous_elevation = 2131230720;
        public static final int none = 2131230723;

        private id() {
        }
    }

    public static final class drawable {
        public static final int app_icon = 2130837504;
        public static final int common_full_open_on_phone = 2130837505;
        public static final int common_ic_googleplayservices = 2130837506;
        public static final int common_signin_btn_icon_dark = 2130837507;
        public static final int common_signin_btn_icon_disabled_dark = 2130837508;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837509;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837510;
        public static final int common_signin_btn_icon_disabled_light = 2130837511;
        public static final int common_signin_btn_icon_focus_dark = 2130837512;
        public static final int common_signin_btn_icon_focus_light = 2130837513;
        public static final int common_signin_btn_icon_light = 2130837514;
        public static final int common_signin_btn_icon_normal_dark = 2130837515;
        public static final int common_signin_btn_icon_normal_light = 2130837516;
        public static final int common_signin_btn_icon_pressed_dark = 2130837517;
        public static final int common_signin_btn_icon_pressed_light = 2130837518;
        public static final int common_signin_btn_text_dark = 2130837519;
        public static final int common_signin_btn_text_disabled_dark = 2130837520;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837521;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837522;
        public static final int common_signin_btn_text_disabled_light = 2130837523;
        public static final int common_signin_btn_text_focus_dark = 2130837524;
        public static final int common_signin_btn_text_focus_light = 2130837525;
        public static final int common_signin_btn_text_light = 2130837526;
        public static final int common_signin_btn_text_normal_dark = 2130837527;
        public static final int common_signin_btn_text_normal_light = 2130837528;
        public static final int common_signin_btn_text_pressed_dark = 2130837529;
        public static final int common_signin_btn_text_pressed_light = 2130837530;
        public static final int ic_plusone_medium_off_client = 2130837531;
        public static final int ic_plusone_small_off_client = 2130837532;
        public static final int ic_plusone_standard_off_client = 2130837533;
        public static final int ic_plusone_tall_off_client = 2130837534;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131165184;
        public static final int cardview_default_elevation = 2131165185;
        public static final int cardview_default_radius = 2131165186;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165187;

        private dimen() {
        }
    }

    public static final class color {
        public static final int cardview_dark_background = 2131099648;
        public static final int cardview_light_background = 2131099649;
        public static final int cardview_shadow_end_color = 2131099650;
        public static final int cardview_shadow_start_color = 2131099651;
        public static final int common_action_bar_splitter = 2131099652;
        public static final int common_signin_btn_dark_text_default = 2131099653;
        public static final int common_signin_btn_dark_text_disabled = 2131099654;
        public static final int common_signin_btn_dark_text_focused = 2131099655;
        public static final int common_signin_btn_dark_text_pressed = 2131099656;
        public static final int common_signin_btn_default_background = 2131099657;
        public static final int common_signin_btn_light_text_default = 2131099658;
        public static final int common_signin_btn_light_text_disabled = 2131099659;
        public static final int common_signin_btn_light_text_focused = 2131099660;
        public static final int common_signin_btn_light_text_pressed = 2131099661;
        public static final int common_signin_btn_text_dark = 2131099662;
        public static final int common_signin_btn_text_light = 2131099663;

        private color() {
        }
    }

    public static final class attr {
        public static final int adSize = 2130771968;
        public static final int adSizes = 2130771969;
        public static final int adUnitId = 2130771970;
        public static final int cardBackgroundColor = 2130771971;
        public static final int cardCornerRadius = 2130771972;
        public static final int cardElevation = 2130771973;
        public static final int cardMaxElevation = 2130771974;
        public static final int cardPreventCornerOverlap = 2130771976;
        public static final int cardUseCompatPadding = 2130771975;
        public static final int circleCrop = 2130771984;
        public static final int contentPadding = 2130771977;
        public static final int contentPaddingBottom = 2130771981;
        public static final int contentPaddingLeft = 2130771978;
        public static final int contentPaddingRight = 2130771979;
        public static final int contentPaddingTop = 2130771980;
        public static final int imageAspectRatio = 2130771983;
        public static final int imageAspectRatioAdjust = 2130771982;
        public static final int layoutManager = 2130771985;
        public static final int reverseLayout = 2130771987;
        public static final int spanCount = 2130771986;
        public static final int stackFromEnd = 2130771988;

        private attr() {
        }
    }
}
