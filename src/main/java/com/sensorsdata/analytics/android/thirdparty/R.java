package com.sensorsdata.analytics.android.thirdparty;

public final class R {
    private R() {
    }

    public static final class id {

        public static int sensors_analytics_debug_mode_cancel = 2131297015;
        public static int sensors_analytics_debug_mode_message = 2131297016;

        public static int sensors_analytics_debug_mode_only = 2131297017;
        public static int sensors_analytics_debug_mode_title = 2131297018;
        public static int sensors_analytics_debug_mode_track = 2131297019;
        public static int sensors_analytics_loading = 2131297020;
        public static int sensors_analytics_pairing_code = 2131297021;
        public static int sensors_analytics_rotate_layout = 2131297022;
        public static int sensors_analytics_tag_view_activity = 2131297023;

        public static int sensors_analytics_tag_view_fragment_name = 2131297025;
        public static int sensors_analytics_tag_view_fragment_name2 = 2131297026;
        public static int sensors_analytics_tag_view_id = 2131297027;

        public static int sensors_analytics_tag_view_ignored = 2131297028;
        public static int sensors_analytics_tag_view_keyboard = 2131297029;
        public static int sensors_analytics_tag_view_onclick_timestamp = 2131297030;
        public static int sensors_analytics_tag_view_properties = 2131297031;

        public static int sensors_analytics_tag_view_rn_key = 2131297032;
        public static int sensors_analytics_tag_view_value = 2131297033;

        public static int sensors_analytics_tag_view_webview = 2131297034;
        public static int sensors_analytics_tag_view_webview_visual = 2131297035;
        public static int sensors_analytics_verification_code_title = 2131297036;

        public static int sensorsdata_analytics_loading_image1 = 2131297037;
        public static int sensorsdata_analytics_loading_image2 = 2131297038;
        public static int sensorsdata_analytics_loading_image3 = 2131297039;
        public static int sensorsdata_analytics_loading_image4 = 2131297040;

        private id() {
        }
    }

    public static final class layout {

        public static int sensors_analytics_debug_mode_dialog_content = 2131493091;
        public static int sensors_analytics_dialog_loading = 2131493092;
        public static int sensors_analytics_verification_code = 2131493093;


        private layout() {
        }
    }

    public static final class string {

        public static int sensors_analytics_ad_channel = 2131886713;
        public static int sensors_analytics_ad_create_link_callback_missing = 2131886714;
        public static int sensors_analytics_ad_create_link_channel_name_missing = 2131886715;
        public static int sensors_analytics_ad_create_link_common_redirect_url_missing = 2131886716;
        public static int sensors_analytics_ad_create_link_custom_url_error = 2131886717;
        public static int sensors_analytics_ad_create_link_no_network = 2131886718;
        public static int sensors_analytics_ad_create_link_response_data_error = 2131886719;
        public static int sensors_analytics_ad_create_link_success = 2131886720;
        public static int sensors_analytics_ad_create_link_template_id_missing = 2131886721;
        public static int sensors_analytics_ad_create_link_token_missing = 2131886722;
        public static int sensors_analytics_ad_dialog_activate = 2131886723;
        public static int sensors_analytics_ad_dialog_cancel = 2131886724;
        public static int sensors_analytics_ad_dialog_content = 2131886725;
        public static int sensors_analytics_ad_dialog_ok = 2131886726;
        public static int sensors_analytics_ad_dialog_starting = 2131886727;
        public static int sensors_analytics_ad_dialog_title = 2131886728;

        public static int sensors_analytics_ad_error_debug_fail_content = 2131886729;
        public static int sensors_analytics_ad_error_debug_fail_title = 2131886730;
        public static int sensors_analytics_ad_error_network = 2131886731;
        public static int sensors_analytics_ad_error_project = 2131886732;
        public static int sensors_analytics_ad_error_request = 2131886733;
        public static int sensors_analytics_ad_error_retry = 2131886734;
        public static int sensors_analytics_ad_error_url = 2131886735;
        public static int sensors_analytics_ad_error_whitelist = 2131886736;
        public static int sensors_analytics_ad_listener = 2131886737;
        public static int sensors_analytics_ad_whitelist_platform_error = 2131886738;
        public static int sensors_analytics_ad_whitelist_project_error = 2131886739;
        public static int sensors_analytics_ad_whitelist_request_falied = 2131886740;
        public static int sensors_analytics_ad_whitelist_request_success = 2131886741;
        public static int sensors_analytics_carrier = 2131886742;
        public static int sensors_analytics_carrier1 = 2131886743;
        public static int sensors_analytics_carrier2 = 2131886744;
        public static int sensors_analytics_carrier_mobile = 2131886745;
        public static int sensors_analytics_carrier_satellite = 2131886746;
        public static int sensors_analytics_carrier_telecom = 2131886747;
        public static int sensors_analytics_carrier_tietong = 2131886748;
        public static int sensors_analytics_carrier_unicom = 2131886749;
        public static int sensors_analytics_carrier_unknown = 2131886750;
        public static int sensors_analytics_common_cancel = 2131886751;
        public static int sensors_analytics_common_continue = 2131886752;
        public static int sensors_analytics_common_no = 2131886753;
        public static int sensors_analytics_common_ok = 2131886754;
        public static int sensors_analytics_common_title = 2131886755;
        public static int sensors_analytics_debug_and_track = 2131886756;
        public static int sensors_analytics_debug_name_default = 2131886757;
        public static int sensors_analytics_debug_name_only = 2131886758;
        public static int sensors_analytics_debug_name_track = 2131886759;
        public static int sensors_analytics_debug_only = 2131886760;
        public static int sensors_analytics_debug_tip_off = 2131886761;
        public static int sensors_analytics_debug_tip_only = 2131886762;
        public static int sensors_analytics_debug_tip_track = 2131886763;
        public static int sensors_analytics_debug_view_title = 2131886764;
        public static int sensors_analytics_encrypt_disable = 2131886765;
        public static int sensors_analytics_encrypt_fail = 2131886766;
        public static int sensors_analytics_encrypt_key_null = 2131886767;
        public static int sensors_analytics_encrypt_pass = 2131886768;
        public static int sensors_analytics_encrypt_verify_fail_type = 2131886770;
        public static int sensors_analytics_encrypt_verify_fail_version = 2131886771;
        public static int sensors_analytics_heatmap = 2131886772;
        public static int sensors_analytics_heatmap_dialog_error = 2131886773;
        public static int sensors_analytics_heatmap_mobile_name = 2131886774;
        public static int sensors_analytics_heatmap_network_fail = 2131886775;
        public static int sensors_analytics_heatmap_sdk_fail = 2131886776;
        public static int sensors_analytics_heatmap_wifi_name = 2131886777;
        public static int sensors_analytics_popwindow_fail = 2131886778;
        public static int sensors_analytics_remote_config = 2131886779;
        public static int sensors_analytics_remote_fail = 2131886780;
        public static int sensors_analytics_remote_other_error = 2131886781;
        public static int sensors_analytics_remote_succeed = 2131886782;
        public static int sensors_analytics_remote_tip_error_appid = 2131886783;
        public static int sensors_analytics_remote_tip_error_disable_network = 2131886784;
        public static int sensors_analytics_remote_tip_error_disable_remote = 2131886785;
        public static int sensors_analytics_remote_tip_error_network = 2131886786;
        public static int sensors_analytics_remote_tip_error_os = 2131886787;
        public static int sensors_analytics_remote_tip_error_project = 2131886788;
        public static int sensors_analytics_remote_tip_error_qrcode = 2131886789;
        public static int sensors_analytics_remote_version_error = 2131886790;
        public static int sensors_analytics_remote_version_tip = 2131886791;
        public static int sensors_analytics_visual = 2131886792;
        public static int sensors_analytics_visual_appid_error = 2131886793;
        public static int sensors_analytics_visual_cache_error = 2131886794;
        public static int sensors_analytics_visual_cache_no_property_error = 2131886795;
        public static int sensors_analytics_visual_code_loading = 2131886796;
        public static int sensors_analytics_visual_code_title = 2131886797;
        public static int sensors_analytics_visual_config_error = 2131886798;
        public static int sensors_analytics_visual_dialog_error = 2131886799;
        public static int sensors_analytics_visual_event_error = 2131886800;
        public static int sensors_analytics_visual_getProperty_error = 2131886801;
        public static int sensors_analytics_visual_mobile_name = 2131886803;
        public static int sensors_analytics_visual_network_fail = 2131886804;
        public static int sensors_analytics_visual_other_error = 2131886805;
        public static int sensors_analytics_visual_parseProperty_error = 2131886806;
        public static int sensors_analytics_visual_property_error = 2131886807;
        public static int sensors_analytics_visual_property_switch_error = 2131886808;
        public static int sensors_analytics_visual_regex_error = 2131886809;
        public static int sensors_analytics_visual_sa_flutter_error = 2131886810;
        public static int sensors_analytics_visual_sa_h5 = 2131886811;
        public static int sensors_analytics_visual_sa_h5_error = 2131886812;
        public static int sensors_analytics_visual_sa_h5_error_link = 2131886813;
        public static int sensors_analytics_visual_sdk_fail = 2131886814;
        public static int sensors_analytics_visual_switch_error = 2131886815;
        public static int sensors_analytics_visual_wifi_name = 2131886816;

        private string() {
        }
    }
}
