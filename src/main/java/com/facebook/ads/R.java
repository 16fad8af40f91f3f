package com.facebook.ads;

public final class R {

    public static final class string {
        public static final int common_google_play_services_enable_button = 2131624000;
        public static final int common_google_play_services_enable_text = 2131624001;
        public static final int common_google_play_services_enable_title = 2131624002;
        public static final int common_google_play_services_install_button = 2131624003;
        public static final int common_google_play_services_install_text = 2131624004;
        public static final int common_google_play_services_install_title = 2131624005;
        public static final int common_google_play_services_notification_ticker = 2131624007;
        public static final int common_google_play_services_unknown_issue = 2131624008;
        public static final int common_google_play_services_unsupported_text = 2131624009;
        public static final int common_google_play_services_update_button = 2131624010;
        public static final int common_google_play_services_update_text = 2131624011;
        public static final int common_google_play_services_update_title = 2131624012;
        public static final int common_google_play_services_updating_text = 2131624013;
        public static final int common_google_play_services_wear_update_text = 2131624014;
        public static final int common_open_on_phone = 2131624015;
        public static final int common_signin_button_text = 2131624016;
        public static final int common_signin_button_text_long = 2131624017;
    }

    public static final class style {
        public static final int Theme_IAPTheme = 2131689779;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = new int[]{2130903074, 2130903075, 2130903076};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = new int[]{2130903131, 2130903258, 2130903259};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] RecyclerView = new int[]{16842948, 16842993, 2130903219, 2130903220, 2130903221, 2130903228, 2130903229, 2130903273, 2130903383, 2130903417, 2130903424};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
        public static final int[] SignInButton = new int[]{2130903116, 2130903148, 2130903386};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131296263;
    }

    public static final class id {
        public static final int adjust_height = 2131230753;
        public static final int adjust_width = 2131230754;
        public static final int auto = 2131230760;
        public static final int button = 2131230773;
        public static final int center = 2131230781;
        public static final int dark = 2131230821;
        public static final int icon_only = 2131230862;
        public static final int item_touch_helper_previous_elevation = 2131230869;
        public static final int light = 2131230881;
        public static final int none = 2131230907;
        public static final int normal = 2131230908;
        public static final int radio = 2131230929;
        public static final int standard = 2131230983;
        public static final int text = 2131230995;
        public static final int text2 = 2131230996;
        public static final int toolbar = 2131231019;
        public static final int wide = 2131231039;
        public static final int wrap_content = 2131231042;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131165312;
        public static final int common_google_signin_btn_icon_dark = 2131165313;
        public static final int common_google_signin_btn_icon_dark_focused = 2131165314;
        public static final int common_google_signin_btn_icon_dark_normal = 2131165315;
        public static final int common_google_signin_btn_icon_light = 2131165318;
        public static final int common_google_signin_btn_icon_light_focused = 2131165319;
        public static final int common_google_signin_btn_icon_light_normal = 2131165320;
        public static final int common_google_signin_btn_text_dark = 2131165322;
        public static final int common_google_signin_btn_text_dark_focused = 2131165323;
        public static final int common_google_signin_btn_text_dark_normal = 2131165324;
        public static final int common_google_signin_btn_text_light = 2131165327;
        public static final int common_google_signin_btn_text_light_focused = 2131165328;
        public static final int common_google_signin_btn_text_light_normal = 2131165329;
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131099802;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131099803;
        public static final int item_touch_helper_swipe_escape_velocity = 2131099804;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131034182;
        public static final int common_google_signin_btn_text_dark_default = 2131034183;
        public static final int common_google_signin_btn_text_dark_disabled = 2131034184;
        public static final int common_google_signin_btn_text_dark_focused = 2131034185;
        public static final int common_google_signin_btn_text_dark_pressed = 2131034186;
        public static final int common_google_signin_btn_text_light = 2131034187;
        public static final int common_google_signin_btn_text_light_default = 2131034188;
        public static final int common_google_signin_btn_text_light_disabled = 2131034189;
        public static final int common_google_signin_btn_text_light_focused = 2131034190;
        public static final int common_google_signin_btn_text_light_pressed = 2131034191;
    }

    public static final class attr {
        public static final int adSize = 2130903074;
        public static final int adSizes = 2130903075;
        public static final int adUnitId = 2130903076;
        public static final int buttonSize = 2130903116;
        public static final int circleCrop = 2130903131;
        public static final int colorScheme = 2130903148;
        public static final int imageAspectRatio = 2130903258;
        public static final int imageAspectRatioAdjust = 2130903259;
        public static final int layoutManager = 2130903273;
        public static final int reverseLayout = 2130903383;
        public static final int scopeUris = 2130903386;
        public static final int spanCount = 2130903417;
        public static final int stackFromEnd = 2130903424;
    }
}
