/*
 * Holds fixed int identifiers grouped by kind into nested classes, each name paired with one
 * number, for code to pass wherever an identifier of that kind is expected. Nothing is computed at
 * run time, because every field is a compile-time constant. Neither the outer class nor any nested
 * class can be instantiated, since each constructor is private.
 */
package com.dalraria.football;

public final class ResourceIds {
    /**
     * Private so the class serves only as a namespace; all of its members are static, so an
     * instance would carry nothing.
     */
    private ResourceIds() {}

    /**
     * Within each nested class the names are listed alphabetically, and the values rise in that
     * same order; for example, black (2131099703) comes before white (2131100049).
     */
    public static final class color {
        /**
         * These static final int fields with literal values are inlined into calling classes at
         * compile time. Editing a number here therefore has no effect on callers that were already
         * compiled until they are rebuilt.
         */
        public static final int black=2131099703;
        public static final int colorAccent=2131099729;
        public static final int colorPrimary=2131099731;
        public static final int colorPrimaryDark=2131099732;
        /**
         * The values are not consecutive. colorPrimaryDark is 2131099732 but purple_200 is
         * 2131099982, a gap of 250, so no identifier can be derived from another by adding an
         * offset.
         */
        public static final int purple_200=2131099982;
        public static final int purple_500=2131099983;
        public static final int purple_700=2131099984;
        public static final int teal_200=2131100010;
        public static final int teal_700=2131100011;
        public static final int white=2131100049;

        private color() {}
    }

    /**
     * Each nested class keeps its values in a separate hex range. For example, 2131099703 is
     * 0x7F060037 while 2131230820 is 0x7F080064, so no drawable value equals any color value, and
     * the same holds between every pair of groups.
     */
    public static final class drawable {
        public static final int ani_loading_img=2131230820;
        public static final int bg_loading=2131230883;
        public static final int ic_launcher_background=2131231120;
        public static final int ic_launcher_foreground=2131231121;
        public static final int icon=2131231128;
        public static final int icon_fkty_logo=2131231129;
        public static final int icon_xwz_logo=2131231130;
        /**
         * Names that differ only by a trailing digit, such as icon_xwz_logo and icon_xwz_logo2,
         * are distinct entries one apart (2131231130 and 2131231131), not two forms of one value.
         */
        public static final int icon_xwz_logo2=2131231131;
        public static final int loading_anim=2131231139;
        public static final int push=2131231400;
        public static final int push_small=2131231401;
        public static final int sign_in_agree_bg=2131231415;
        public static final int sign_in_agree_icon=2131231416;
        public static final int sign_in_bg=2131231417;
        public static final int sign_in_facebook_btn=2131231418;
        public static final int sign_in_google_play_btn=2131231419;
        public static final int titlebar_back_btn=2131231423;

        private drawable() {}
    }

    /**
     * Because these are constants, they can serve as case labels in a switch on an int, for
     * example case ResourceIds.id.back_btn.
     */
    public static final class id {
        public static final int back_btn=2131296392;
        public static final int btn_opengame=2131296478;
        public static final int container=2131296529;
        public static final int dev_logo=2131296600;
        /**
         * The getui_ entries from 2131296705 through 2131296740 form 36 consecutive numbers, one
         * per field. Code that looped over that numeric range instead of naming the fields would
         * break if an entry were ever inserted between them.
         */
        public static final int getui_big_bigtext_defaultView=2131296705;
        public static final int getui_big_bigview_defaultView=2131296706;
        public static final int getui_big_defaultView=2131296707;
        public static final int getui_big_default_Content=2131296708;
        public static final int getui_big_imageView_headsup=2131296709;
        public static final int getui_big_imageView_headsup2=2131296710;
        public static final int getui_big_notification=2131296711;
        public static final int getui_big_notification_content=2131296712;
        public static final int getui_big_notification_date=2131296713;
        public static final int getui_big_notification_icon=2131296714;
        public static final int getui_big_notification_icon2=2131296715;
        public static final int getui_big_notification_title=2131296716;
        public static final int getui_big_notification_title_center=2131296717;
        public static final int getui_big_text_headsup=2131296718;
        public static final int getui_bigview_banner=2131296719;
        public static final int getui_bigview_expanded=2131296720;
        public static final int getui_headsup_banner=2131296721;
        public static final int getui_icon_headsup=2131296722;
        public static final int getui_message_headsup=2131296723;
        public static final int getui_notification__style2_title=2131296724;
        public static final int getui_notification_bg=2131296725;
        public static final int getui_notification_date=2131296726;
        public static final int getui_notification_download_content=2131296727;
        public static final int getui_notification_download_progressbar=2131296728;
        public static final int getui_notification_headsup=2131296729;
        public static final int getui_notification_icon=2131296730;
        public static final int getui_notification_icon2=2131296731;
        public static final int getui_notification_style1=2131296732;
        public static final int getui_notification_style1_content=2131296733;
        public static final int getui_notification_style1_title=2131296734;
        public static final int getui_notification_style2=2131296735;
        public static final int getui_notification_style3=2131296736;
        public static final int getui_notification_style3_content=2131296737;
        public static final int getui_notification_style4=2131296738;
        public static final int getui_time_headsup=2131296739;
        public static final int getui_title_headsup=2131296740;
        /**
         * After the getui_ run the sequence jumps from 2131296740 to 2131297035, a gap of 295 that
         * no field here fills.
         */
        public static final int loaderdialog_text=2131297035;
        public static final int progress_layout=2131297362;
        public static final int splash_container=2131297437;
        public static final int title_bar_container=2131297503;
        public static final int title_text=2131297505;
        public static final int web_view=2131297580;

        private id() {}
    }

    public static final class layout {
        public static final int activity_webview=2131492897;
        public static final int custom_container=2131493071;
        public static final int dialog_loading=2131493096;
        public static final int getui_notification=2131493106;
        public static final int hostdemo_main=2131493107;
        public static final int title_bar=2131493287;

        private layout() {}
    }

    /**
     * ic_launcher is 2131623936, which is 0x7F0E0000; its low four hex digits are all zero, so it
     * is the lowest number with that prefix.
     */
    public static final class mipmap {
        public static final int ic_launcher=2131623936;

        private mipmap() {}
    }

    /**
     * keep, 2131755011 or 0x7F100003, is the only member of this nested class.
     */
    public static final class raw {
        public static final int keep=2131755011;

        private raw() {}
    }

    /**
     * These fields hold the int identifier of each string, not the text itself. Reading the text
     * needs a separate lookup with the identifier, so no field here contains the words of its
     * entry.
     */
    public static final class string {
        public static final int af_dev_key=2131820572;
        public static final int agree_privacy_policy_tip=2131820576;
        public static final int alert_dialog_title=2131820577;
        public static final int app_name=2131820579;
        public static final int applovin_reward_video_id=2131820590;
        public static final int debug_ump=2131820688;
        public static final int dialog_exit_btn=2131820691;
        public static final int dialog_exit_cancal=2131820692;
        public static final int dialog_exit_sure=2131820693;
        public static final int dialog_exit_tips=2131820694;
        public static final int dialog_relogin_btn=2131820695;
        public static final int facebook_app_id=2131820717;
        public static final int facebook_client_token=2131820718;
        public static final int fb_login_protocol_scheme=2131820722;
        public static final int gameURL=2131820723;
        public static final int google_play_service_disconnect=2131820725;
        public static final int google_sign_in_client_id=2131820726;
        public static final int init_error_bynet=2131820731;
        public static final int loading_dialog_content=2131820733;
        public static final int login_error_tip=2131820734;
        public static final int on_back_pressed=2131820838;
        public static final int os_platform=2131820839;
        public static final int packCode=2131820840;
        public static final int privacy_policy=2131820866;
        public static final int privacy_policy_sign_in_text1=2131820867;
        public static final int privacy_policy_sign_in_text2=2131820868;
        public static final int release=2131820881;
        public static final int screenshot_cancel_tip=2131820889;
        public static final int screenshot_error_tip=2131820890;
        public static final int screenshot_start_tip=2131820891;
        public static final int screenshot_success_tip=2131820892;
        public static final int screenshot_version_too_low=2131820893;
        public static final int show_load_dialog=2131820895;
        public static final int show_toast=2131820896;
        public static final int ta_appid=2131820898;
        public static final int ta_server_url=2131820899;
        public static final int user_login_cancel_tip=2131821034;
        public static final int user_pay_cancel_tip=2131821035;
        /**
         * After a gap from version at 2131821041, the last three string entries rise by one, from
         * 2131821046 to 2131821048.
         */
        public static final int version=2131821041;
        public static final int whats_app_not_install=2131821046;
        public static final int wx_not_install_tip=2131821047;
        public static final int wx_share_download_image_fail=2131821048;

        private string() {}
    }

    /**
     * Every style name starts with a capital letter, so plain alphabetical order holds here too:
     * AppTheme (2131886094) is first and UnityThemeSelector_Translucent (2131886639) is last.
     */
    public static final class style {
        public static final int AppTheme=2131886094;
        public static final int BaseUnityTheme=2131886314;
        public static final int Dialog_loading=2131886326;
        public static final int NoTitleTranslucentTheme=2131886342;
        public static final int Splash=2131886406;
        public static final int Theme_Agp7Fix=2131886506;
        public static final int UnityThemeSelector=2131886638;
        public static final int UnityThemeSelector_Translucent=2131886639;

        private style() {}
    }

    /**
     * These are the highest values in the class, running from 2132017153 to 2132017159, so any
     * identifier above 2132017159 is not declared in ResourceIds.
     */
    public static final class xml {
        public static final int backup_rules=2132017153;
        public static final int data_extraction_rules=2132017156;
        public static final int file_paths=2132017157;
        public static final int network_security_config=2132017159;

        /**
         * Like the private constructor in every other nested class, this blocks instantiation and
         * leaves the class as a holder of constants only.
         */
        private xml() {}
    }
}
