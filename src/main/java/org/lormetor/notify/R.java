package org.lormetor.notify;

public final class R {
    public static final class drawable {
        public static final int close_temp_popup = 2130837641;
        public static final int notify_ads_ic_launcher_notify = 2130838007;
        public static final int notify_ads_lucky_dialog_ad_corner_bg = 2130838008;
        public static final int notify_ads_lucky_dialog_corner_bg = 2130838009;
        public static final int notify_ads_lucky_icon_ad_mark = 2130838010;
        public static final int notify_ads_selector_btn_lucky_call_to_action = 2130838011;
        public static final int ic_back = 2130838241;
        public static final int selector_mag_back_bg = 2130838267;
        public static final int clean_game_banner = 2130838238;
        public static final int clean_card_none_image = 2130838237;
        public static final int atlas_ext_selector_ad_btn = 2130837628;
        public static final int atlas_ext_ad_mark_grey = 2130837627;
        public static final int clean_back = 2130837622;
    }

    public static final class id {
        public static final int activity_main = 2131624918;
        public static final int ad_logo_big_card = 2131624966;
        public static final int adchoice = 2131624318;
        public static final int atlas_card_action_button = 2131624968;
        public static final int atlas_card_banner = 2131624965;
        public static final int atlas_card_icon = 2131624963;
        public static final int atlas_card_title = 2131624964;
        public static final int atlas_stark_ad_choice = 2131624967;
        public static final int back_icon = 2131624069;
        public static final int browser_view = 2131624148;
        public static final int button_install = 2131624307;
        public static final int button_summary = 2131624322;
        public static final int button_summary_banner = 2131624320;
        public static final int image = 2131624970;
        public static final int imageView_ad = 2131624304;
        public static final int imageView_close = 2131624319;
        public static final int imageView_icon = 2131624177;
        public static final int item_touch_helper_previous_elevation = 2131623950;
        public static final int iv_image = 2131624969;
        public static final int mediaView_banner = 2131624321;
        public static final int notify_ad_app_name = 2131624133;
        public static final int notify_ad_back = 2131624132;
        public static final int notify_ad_inflow_recyclerView = 2131624134;
        public static final int root_view = 2131624062;
        public static final int textview_summary = 2131624306;
        public static final int textview_title = 2131624188;
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131296309;
        public static final int cardview_default_elevation = 2131296310;
        public static final int cardview_default_radius = 2131296311;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131296360;
        public static final int result_page_info_flow_top_card_height = 2131296373;
    }

    public static final class string {
        public static final int notify_ad_btn_install = 2131231573;
    }

    public static final class color {
        public static final int purple = 2131427532;
        public static final int clean_title_bar_title_text = 2131427410;
        public static final int cardview_dark_background = 2131427374;
        public static final int cardview_light_background = 2131427375;
        public static final int cardview_shadow_start_color = 2131427377;
        public static final int cardview_shadow_end_color = 2131427376;
        public static final int back_bg_pressed = 2131427341;
        public static final int translucent = 2131427605;
        public static final int white = 2131427617;
        public static final int uma_text_color = 2131427614;
        public static final int atlas_ad_btn_normal = 2131427632;
        public static final int atlas_ad_btn_pressed = 2131427633;
        public static final int atlas_card_action_btn_color = 2131427634;
        public static final int atlas_card_title = 2131427635;
        public static final int result_page_bg = 2131427649;
    }

    public static final class style {
        public static final int dialog_Theme = 2131558497;
        public static final int CardView = 2131558402;
        public static final int CardView_Dark = 2131558412;
        public static final int CardView_Light = 2131558413;
        public static final int infoFlow_top_card = 2131558500;
    }

    public static final class layout {
        public static final int notify_ads_layout = 2130968840;
        public static final int activity_notify_flow = 2130968728;
        public static final int locker_safe_activity_webview = 2130968821;
        public static final int notify_ad_card_ad_layout = 2130968946;
        public static final int notify_ad_card_h5_game_layout = 2130968947;
        public static final int notify_ad_card_image_scale_layout = 2130968948;
    }

    public static final class attr {
        public static final int cardBackgroundColor = 2130771986;
        public static final int cardCornerRadius = 2130771987;
        public static final int cardElevation = 2130771988;
        public static final int cardMaxElevation = 2130771989;
        public static final int cardUseCompatPadding = 2130771990;
        public static final int cardPreventCornerOverlap = 2130771991;
        public static final int contentPadding = 2130771992;
        public static final int contentPaddingLeft = 2130771993;
        public static final int contentPaddingRight = 2130771994;
        public static final int contentPaddingTop = 2130771995;
        public static final int contentPaddingBottom = 2130771996;
        public static final int layoutManager = 2130772121;
        public static final int spanCount = 2130772122;
        public static final int reverseLayout = 2130772123;
        public static final int stackFromEnd = 2130772124;
    }

    public static final class styleable {
        public static final int[] CardView = {16843071, 16843072, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996};
        public static final int CardView_contentPaddingTop = 11;
        public static final int CardView_contentPaddingRight = 10;
        public static final int CardView_contentPaddingLeft = 9;
        public static final int CardView_contentPaddingBottom = 12;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_cardPreventCornerOverlap = 7;
        public static final int CardView_cardUseCompatPadding = 6;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int[] RecyclerView = {16842948, 16842993, 2130772121, 2130772122, 2130772123, 2130772124};
        public static final int RecyclerView_stackFromEnd = 5;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_android_orientation = 0;
    }
}
