package org.welberia.callshow;

public final class R {
    public static final class attr {
        public static final int cardBackgroundColor = 2130771986;
        public static final int cardCornerRadius = 2130771987;
        public static final int cardElevation = 2130771988;
        public static final int cardMaxElevation = 2130771989;
        public static final int cardPreventCornerOverlap = 2130771991;
        public static final int cardUseCompatPadding = 2130771990;
        public static final int contentPadding = 2130771992;
        public static final int contentPaddingBottom = 2130771996;
        public static final int contentPaddingLeft = 2130771993;
        public static final int contentPaddingRight = 2130771994;
        public static final int contentPaddingTop = 2130771995;
    }

    public static final class color {
        public static final int call_show_AddressList_background = 2131427357;
        public static final int call_show_Cancel_background = 2131427358;
        public static final int call_show_black = 2131427359;
        public static final int call_show_black_phonenum = 2131427360;
        public static final int call_show_btn_selector = 2131427361;
        public static final int call_show_call_bg = 2131427362;
        public static final int call_show_common_bg = 2131427636;
        public static final int call_show_dark = 2131427363;
        public static final int call_show_image_tine = 2131427364;
        public static final int call_show_line_color = 2131427365;
        public static final int call_show_phone_background = 2131427366;
        public static final int call_show_text_adchoice = 2131427367;
        public static final int call_show_text_dark_color = 2131427368;
        public static final int call_show_text_light_color = 2131427369;
        public static final int call_show_white = 2131427370;
        public static final int cardview_dark_background = 2131427374;
        public static final int cardview_light_background = 2131427375;
        public static final int cardview_shadow_end_color = 2131427376;
        public static final int cardview_shadow_start_color = 2131427377;
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131296309;
        public static final int cardview_default_elevation = 2131296310;
        public static final int cardview_default_radius = 2131296311;
    }

    public static final class drawable {
        public static final int call_show_ad_ad_bg = 2130837569;
        public static final int call_show_ad_button_bg = 2130837570;
        public static final int call_show_add_contacts = 2130837571;
        public static final int call_show_add_icon = 2130837629;
        public static final int call_show_btn_style = 2130837572;
        public static final int call_show_calltoaction = 2130837573;
        public static final int call_show_cancel = 2130837574;
        public static final int call_show_close_icon = 2130837807;
        public static final int call_show_contacts = 2130837575;
        public static final int call_show_def = 2130837576;
        public static final int call_show_dial_icon = 2130838233;
        public static final int call_show_history = 2130837577;
        public static final int call_show_history_icon = 2130838234;
        public static final int call_show_new_ad_button_bg = 2130838235;
        public static final int call_show_phone = 2130837578;
        public static final int call_show_phone_btn_style = 2130837579;
        public static final int call_show_setting = 2130837580;
        public static final int call_show_shape_new = 2130837581;
        public static final int call_show_user_icon = 2130838236;
    }

    public static final class id {
        public static final int banner_container = 2131624349;
        public static final int call_devi = 2131624366;
        public static final int call_show_ad_banner = 2131624336;
        public static final int call_show_ad_bottom = 2131624339;
        public static final int call_show_ad_button = 2131624341;
        public static final int call_show_ad_choice = 2131624338;
        public static final int call_show_ad_container = 2131624334;
        public static final int call_show_ad_content = 2131624333;
        public static final int call_show_ad_root = 2131624348;
        public static final int call_show_ad_title = 2131624340;
        public static final int call_show_ad_top = 2131624335;
        public static final int call_show_add = 2131624364;
        public static final int call_show_app = 2131624344;
        public static final int call_show_bottom_root = 2131624360;
        public static final int call_show_callback = 2131624353;
        public static final int call_show_cancel = 2131624351;
        public static final int call_show_icon = 2131624345;
        public static final int call_show_left_action = 2131624350;
        public static final int call_show_left_text = 2131624352;
        public static final int call_show_main_div = 2131624363;
        public static final int call_show_phone = 2131624354;
        public static final int call_show_phonenum = 2131624346;
        public static final int call_show_popup = 2131624367;
        public static final int call_show_product_name = 2131624362;
        public static final int call_show_right_action = 2131624355;
        public static final int call_show_right_img = 2131624356;
        public static final int call_show_right_text = 2131624357;
        public static final int call_show_setting = 2131624343;
        public static final int call_show_summary = 2131624347;
        public static final int call_show_title_bar = 2131624359;
        public static final int call_show_top_layout = 2131624342;
        public static final int imageView = 2131624365;
        public static final int product_name_root = 2131624361;
        public static final int textView = 2131624337;
        public static final int view_zan = 2131624358;
    }

    public static final class layout {
        public static final int call_show_ad_layout = 2130968638;
        public static final int call_show_full_change_window = 2130968639;
        public static final int call_show_new_ad_layout = 2130968777;
        public static final int call_show_new_full_change_window = 2130968935;
        public static final int call_show_new_full_common = 2130968936;
        public static final int call_show_new_full_title_bar = 2130968937;
        public static final int call_show_popupwindow = 2130968640;
    }

    public static final class string {
        public static final int call_show_History = 2131231681;
        public static final int call_show_action_left = 2131230837;
        public static final int call_show_action_left_contactd = 2131230838;
        public static final int call_show_action_right = 2131230839;
        public static final int call_show_action_right_contactd = 2131230840;
        public static final int call_show_action_right_contactd_history = 2131230841;
        public static final int call_show_action_right_miss = 2131230842;
        public static final int call_show_call_duration = 2131231682;
        public static final int call_show_dial = 2131231683;
        public static final int call_show_harass = 2131230843;
        public static final int call_show_popup_text_close = 2131231498;
        public static final int call_show_summary = 2131230844;
        public static final int call_show_summary_contactd = 2131230845;
        public static final int call_show_summary_miss = 2131230846;
        public static final int call_show_summary_out = 2131231684;
        public static final int call_show_title = 2131230847;
        public static final int call_show_title_come_incoming_call = 2131231685;
        public static final int call_show_title_miss = 2131230848;
        public static final int call_show_title_out_going_call = 2131231686;
    }

    public static final class style {
        public static final int CardView = 2131558402;
        public static final int CardView_Dark = 2131558412;
        public static final int CardView_Light = 2131558413;
    }

    public static final class styleable {
        public static final int[] CardView = new int[]{16843071, 16843072, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996};
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 7;
        public static final int CardView_cardUseCompatPadding = 6;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 12;
        public static final int CardView_contentPaddingLeft = 9;
        public static final int CardView_contentPaddingRight = 10;
        public static final int CardView_contentPaddingTop = 11;
    }
}
