package com.cysatro.controlCenter;

/* AUTO-GENERATED FILE.  DO NOT MODIFY.
 *
 * This class was automatically generated from the
 * resource data.  It should not be modified by hand.
 */

public final class R {
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adSizes=0x7f010001;
        public static final int adUnitId=0x7f010002;
        public static final int cameraBearing=0x7f010004;
        public static final int cameraTargetLat=0x7f010005;
        public static final int cameraTargetLng=0x7f010006;
        public static final int cameraTilt=0x7f010007;
        public static final int cameraZoom=0x7f010008;
        public static final int mapType=0x7f010003;
        public static final int uiCompass=0x7f010009;
        public static final int uiRotateGestures=0x7f01000a;
        public static final int uiScrollGestures=0x7f01000b;
        public static final int uiTiltGestures=0x7f01000c;
        public static final int uiZoomControls=0x7f01000d;
        public static final int uiZoomGestures=0x7f01000e;
        public static final int useViewLifecycle=0x7f01000f;
        public static final int zOrderOnTop=0x7f010010;
    }
    public static final class color {
        public static final int black=0x7f05000a;
        public static final int black_opacity_45=0x7f050013;
        public static final int black_transparent=0x7f05000d;
        public static final int blue=0x7f05000b;
        public static final int common_action_bar_splitter=0x7f050009;
        public static final int common_signin_btn_dark_text_default=0x7f050000;
        public static final int common_signin_btn_dark_text_disabled=0x7f050002;
        public static final int common_signin_btn_dark_text_focused=0x7f050003;
        public static final int common_signin_btn_dark_text_pressed=0x7f050001;
        public static final int common_signin_btn_default_background=0x7f050008;
        public static final int common_signin_btn_light_text_default=0x7f050004;
        public static final int common_signin_btn_light_text_disabled=0x7f050006;
        public static final int common_signin_btn_light_text_focused=0x7f050007;
        public static final int common_signin_btn_light_text_pressed=0x7f050005;
        public static final int common_signin_btn_text_dark=0x7f050015;
        public static final int common_signin_btn_text_light=0x7f050016;
        public static final int dark_grey=0x7f05000f;
        public static final int gradient_end_color=0x7f050011;
        public static final int gradient_start_color=0x7f050010;
        public static final int green=0x7f050012;
        public static final int light_grey=0x7f05000e;
        public static final int white=0x7f05000c;
        public static final int white_opacity_45=0x7f050014;
    }
    public static final class drawable {
        public static final int battery_0=0x7f020000;
        public static final int battery_10=0x7f020001;
        public static final int battery_100=0x7f020002;
        public static final int battery_20=0x7f020003;
        public static final int battery_30=0x7f020004;
        public static final int battery_40=0x7f020005;
        public static final int battery_50=0x7f020006;
        public static final int battery_60=0x7f020007;
        public static final int battery_70=0x7f020008;
        public static final int battery_80=0x7f020009;
        public static final int battery_90=0x7f02000a;
        public static final int bottom_border=0x7f02000b;
        public static final int btn_check=0x7f02000c;
        public static final int btn_check_off=0x7f02000d;
        public static final int btn_check_off_disabled=0x7f02000e;
        public static final int btn_check_off_disabled_focused=0x7f02000f;
        public static final int btn_check_off_focused=0x7f020010;
        public static final int btn_check_off_pressed=0x7f020011;
        public static final int btn_check_on=0x7f020012;
        public static final int btn_check_on_disabled=0x7f020013;
        public static final int btn_check_on_disabled_focused=0x7f020014;
        public static final int btn_check_on_focused=0x7f020015;
        public static final int btn_check_on_pressed=0x7f020016;
        public static final int btn_down=0x7f020017;
        public static final int btn_down_disabled=0x7f020018;
        public static final int btn_down_disabled_focused=0x7f020019;
        public static final int btn_down_focused=0x7f02001a;
        public static final int btn_down_normal=0x7f02001b;
        public static final int btn_down_pressed=0x7f02001c;
        public static final int btn_left=0x7f02001d;
        public static final int btn_left_disabled=0x7f02001e;
        public static final int btn_left_disabled_focused=0x7f02001f;
        public static final int btn_left_focused=0x7f020020;
        public static final int btn_left_normal=0x7f020021;
        public static final int btn_left_pressed=0x7f020022;
        public static final int btn_most_recent=0x7f020023;
        public static final int btn_most_recent_disabled=0x7f020024;
        public static final int btn_most_recent_disabled_focused=0x7f020025;
        public static final int btn_most_recent_focused=0x7f020026;
        public static final int btn_most_recent_normal=0x7f020027;
        public static final int btn_most_recent_pressed=0x7f020028;
        public static final int btn_next=0x7f020029;
        public static final int btn_next_disabled=0x7f02002a;
        public static final int btn_next_disabled_focused=0x7f02002b;
        public static final int btn_next_focused=0x7f02002c;
        public static final int btn_next_focused_disabled=0x7f02002d;
        public static final int btn_next_normal=0x7f02002e;
        public static final int btn_next_pressed=0x7f02002f;
        public static final int btn_previous=0x7f020030;
        public static final int btn_previous_disabled=0x7f020031;
        public static final int btn_previous_disabled_focused=0x7f020032;
        public static final int btn_previous_focused=0x7f020033;
        public static final int btn_previous_normal=0x7f020034;
        public static final int btn_previous_pressed=0x7f020035;
        public static final int btn_right=0x7f020036;
        public static final int btn_right_disabled=0x7f020037;
        public static final int btn_right_disabled_focused=0x7f020038;
        public static final int btn_right_focused=0x7f020039;
        public static final int btn_right_normal=0x7f02003a;
        public static final int btn_right_pressed=0x7f02003b;
        public static final int btn_up=0x7f02003c;
        public static final int btn_up_disabled=0x7f02003d;
        public static final int btn_up_disabled_focused=0x7f02003e;
        public static final int btn_up_focused=0x7f02003f;
        public static final int btn_up_normal=0x7f020040;
        public static final int btn_up_pressed=0x7f020041;
        public static final int btn_zoom_in=0x7f020042;
        public static final int btn_zoom_in_disabled=0x7f020043;
        public static final int btn_zoom_in_disabled_focused=0x7f020044;
        public static final int btn_zoom_in_focused=0x7f020045;
        public static final int btn_zoom_in_normal=0x7f020046;
        public static final int btn_zoom_in_pressed=0x7f020047;
        public static final int btn_zoom_out=0x7f020048;
        public static final int btn_zoom_out_disabled=0x7f020049;
        public static final int btn_zoom_out_disabled_focused=0x7f02004a;
        public static final int btn_zoom_out_focused=0x7f02004b;
        public static final int btn_zoom_out_normal=0x7f02004c;
        public static final int btn_zoom_out_pressed=0x7f02004d;
        public static final int common_signin_btn_icon_dark=0x7f02004e;
        public static final int common_signin_btn_icon_disabled_dark=0x7f02004f;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020050;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020051;
        public static final int common_signin_btn_icon_disabled_light=0x7f020052;
        public static final int common_signin_btn_icon_focus_dark=0x7f020053;
        public static final int common_signin_btn_icon_focus_light=0x7f020054;
        public static final int common_signin_btn_icon_light=0x7f020055;
        public static final int common_signin_btn_icon_normal_dark=0x7f020056;
        public static final int common_signin_btn_icon_normal_light=0x7f020057;
        public static final int common_signin_btn_icon_pressed_dark=0x7f020058;
        public static final int common_signin_btn_icon_pressed_light=0x7f020059;
        public static final int common_signin_btn_text_dark=0x7f02005a;
        public static final int common_signin_btn_text_disabled_dark=0x7f02005b;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f02005c;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f02005d;
        public static final int common_signin_btn_text_disabled_light=0x7f02005e;
        public static final int common_signin_btn_text_focus_dark=0x7f02005f;
        public static final int common_signin_btn_text_focus_light=0x7f020060;
        public static final int common_signin_btn_text_light=0x7f020061;
        public static final int common_signin_btn_text_normal_dark=0x7f020062;
        public static final int common_signin_btn_text_normal_light=0x7f020063;
        public static final int common_signin_btn_text_pressed_dark=0x7f020064;
        public static final int common_signin_btn_text_pressed_light=0x7f020065;
        public static final int gradient=0x7f020066;
        public static final int ic_launcher=0x7f020067;
        public static final int ic_menu_calendar=0x7f020068;
        public static final int ic_menu_calendar_disabled=0x7f020069;
        public static final int ic_menu_clock=0x7f02006a;
        public static final int ic_menu_clock_disabled=0x7f02006b;
        public static final int ic_menu_live_image_actions=0x7f02006c;
        public static final int ic_menu_logo=0x7f02006d;
        public static final int ic_menu_post_to_notes=0x7f02006e;
        public static final int ic_menu_post_to_notes_disabled=0x7f02006f;
        public static final int ic_menu_preset=0x7f020070;
        public static final int ic_menu_preset_disabled=0x7f020071;
        public static final int ic_menu_refresh=0x7f020072;
        public static final int ic_menu_refresh_disabled=0x7f020073;
        public static final int ic_menu_save=0x7f020074;
        public static final int ic_menu_save_disabled=0x7f020075;
        public static final int ic_menu_share=0x7f020076;
        public static final int ic_menu_share_disabled=0x7f020077;
        public static final int ic_plusone_medium_off_client=0x7f020078;
        public static final int ic_plusone_small_off_client=0x7f020079;
        public static final int ic_plusone_standard_off_client=0x7f02007a;
        public static final int ic_plusone_tall_off_client=0x7f02007b;
        public static final int logo=0x7f02007c;
        public static final int no_archive_image=0x7f02007d;
        public static final int pan_tilt_bg=0x7f02007e;
        public static final int preset_place_holder_image=0x7f02007f;
        public static final int signal_connected_0=0x7f020080;
        public static final int signal_connected_1=0x7f020081;
        public static final int signal_connected_2=0x7f020082;
        public static final int signal_connected_3=0x7f020083;
        public static final int signal_connected_3g_0=0x7f020084;
        public static final int signal_connected_3g_1=0x7f020085;
        public static final int signal_connected_3g_2=0x7f020086;
        public static final int signal_connected_3g_3=0x7f020087;
        public static final int signal_connected_3g_4=0x7f020088;
        public static final int signal_connected_3g_5=0x7f020089;
        public static final int signal_connected_4=0x7f02008a;
        public static final int signal_connected_4g_0=0x7f02008b;
        public static final int signal_connected_4g_1=0x7f02008c;
        public static final int signal_connected_4g_2=0x7f02008d;
        public static final int signal_connected_4g_3=0x7f02008e;
        public static final int signal_connected_4g_4=0x7f02008f;
        public static final int signal_connected_4g_5=0x7f020090;
        public static final int signal_connected_5=0x7f020091;
        public static final int solar_panel_0=0x7f020092;
        public static final int solar_panel_10=0x7f020093;
        public static final int solar_panel_100=0x7f020094;
        public static final int solar_panel_20=0x7f020095;
        public static final int solar_panel_30=0x7f020096;
        public static final int solar_panel_40=0x7f020097;
        public static final int solar_panel_50=0x7f020098;
        public static final int solar_panel_60=0x7f020099;
        public static final int solar_panel_70=0x7f02009a;
        public static final int solar_panel_80=0x7f02009b;
        public static final int solar_panel_90=0x7f02009c;
        public static final int speedometer_128k=0x7f02009d;
        public static final int speedometer_16k=0x7f02009e;
        public static final int speedometer_1m=0x7f02009f;
        public static final int speedometer_256k=0x7f0200a0;
        public static final int speedometer_2m=0x7f0200a1;
        public static final int speedometer_32k=0x7f0200a2;
        public static final int speedometer_4m=0x7f0200a3;
        public static final int speedometer_512k=0x7f0200a4;
        public static final int speedometer_64k=0x7f0200a5;
        public static final int status_border_blue=0x7f0200a6;
        public static final int status_border_green=0x7f0200a7;
        public static final int status_border_red=0x7f0200a8;
        public static final int status_border_yellow=0x7f0200a9;
        public static final int wirelessconnection_1=0x7f0200aa;
        public static final int wirelessconnection_2=0x7f0200ab;
        public static final int wirelessconnection_3=0x7f0200ac;
        public static final int wirelessconnection_4=0x7f0200ad;
        public static final int zoom_controls_bg=0x7f0200ae;
    }
    public static final class id {
        public static final int accept=0x7f06000b;
        public static final int action_choose_archive_preset=0x7f060055;
        public static final int action_choose_date=0x7f060054;
        public static final int action_choose_time=0x7f060053;
        public static final int action_go_to_home_preset=0x7f060056;
        public static final int action_post_to_notes_from_camera=0x7f06004d;
        public static final int action_post_to_notes_from_gallery=0x7f06004e;
        public static final int action_post_to_notes_live_image=0x7f060052;
        public static final int action_refresh_live_image=0x7f060050;
        public static final int action_save_live_image=0x7f060051;
        public static final int action_share_live_image=0x7f06004f;
        public static final int action_show_live_presets=0x7f060057;
        public static final int archives_controls_presets_container=0x7f060022;
        public static final int battery=0x7f060037;
        public static final int buttons=0x7f060009;
        public static final int cameraNameView=0x7f06001c;
        public static final int camera_name=0x7f060023;
        public static final int camera_page_progress=0x7f06001a;
        public static final int camera_progress=0x7f060006;
        public static final int cancel=0x7f06000a;
        public static final int cannot_load_stream=0x7f06003d;
        public static final int client_list_progress=0x7f060007;
        public static final int directory_list_progress=0x7f060008;
        public static final int down_btn=0x7f060045;
        public static final int error_message=0x7f060017;
        public static final int eulaText=0x7f06000d;
        public static final int eula_progress=0x7f06000c;
        public static final int feels_like=0x7f06002e;
        public static final int header=0x7f06001e;
        public static final int hybrid=0x7f060004;
        public static final int imageView=0x7f060019;
        public static final int imageViewContainer=0x7f060021;
        public static final int info_progress=0x7f06003b;
        public static final int left_btn=0x7f060042;
        public static final int live_controls_presets_container=0x7f060040;
        public static final int loading_progress=0x7f060016;
        public static final int location=0x7f060020;
        public static final int locationView=0x7f06001d;
        public static final int login_button=0x7f060013;
        public static final int login_form=0x7f06000f;
        public static final int login_progress=0x7f06000e;
        public static final int logo=0x7f060010;
        public static final int map=0x7f06003a;
        public static final int map_container=0x7f060038;
        public static final int map_fragment=0x7f060015;
        public static final int map_header=0x7f060039;
        public static final int mjpegView=0x7f06003c;
        public static final int mjpeg_progress=0x7f06003e;
        public static final int mrimg=0x7f060026;
        public static final int name=0x7f06004b;
        public static final int nextimg=0x7f060025;
        public static final int none=0x7f060000;
        public static final int normal=0x7f060001;
        public static final int numberPicker=0x7f06004c;
        public static final int pager=0x7f060005;
        public static final int pan_tilt_controls=0x7f060041;
        public static final int password=0x7f060012;
        public static final int preset_item=0x7f060049;
        public static final int presets_container=0x7f060048;
        public static final int previmg=0x7f060024;
        public static final int rel_hum=0x7f06002d;
        public static final int remember_me=0x7f060014;
        public static final int right_btn=0x7f060044;
        public static final int satellite=0x7f060002;
        public static final int search=0x7f060058;
        public static final int server_relative_layout=0x7f06001b;
        public static final int share_live_image_header=0x7f060018;
        public static final int solar=0x7f060036;
        public static final int solar_container=0x7f060034;
        public static final int solar_header=0x7f060035;
        public static final int speedometer=0x7f060032;
        public static final int temp=0x7f06002a;
        public static final int terrain=0x7f060003;
        public static final int textView=0x7f06004a;
        public static final int title=0x7f06001f;
        public static final int up_btn=0x7f060043;
        public static final int username=0x7f060011;
        public static final int weather_container=0x7f060027;
        public static final int weather_desc=0x7f06002b;
        public static final int weather_header=0x7f060028;
        public static final int weather_icon=0x7f060029;
        public static final int weather_update_date=0x7f06002f;
        public static final int webView=0x7f06003f;
        public static final int wifi=0x7f060033;
        public static final int wind=0x7f06002c;
        public static final int wireless_container=0x7f060030;
        public static final int wireless_header=0x7f060031;
        public static final int zoom_in_btn=0x7f060047;
        public static final int zoom_out_btn=0x7f060046;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f080000;
    }
    public static final class layout {
        public static final int activity_camera=0x7f030000;
        public static final int activity_client=0x7f030001;
        public static final int activity_directory=0x7f030002;
        public static final int activity_eula=0x7f030003;
        public static final int activity_login=0x7f030004;
        public static final int activity_map=0x7f030005;
        public static final int activity_project_camera=0x7f030006;
        public static final int activity_share_live_image=0x7f030007;
        public static final int camera_list_item=0x7f030008;
        public static final int client_list_header=0x7f030009;
        public static final int client_list_item=0x7f03000a;
        public static final int directory_list_item=0x7f03000b;
        public static final int fragment_archives=0x7f03000c;
        public static final int fragment_info=0x7f03000d;
        public static final int fragment_live=0x7f03000e;
        public static final int fragment_presets=0x7f03000f;
        public static final int preset_item=0x7f030010;
        public static final int project_list_header=0x7f030011;
        public static final int time_picker=0x7f030012;
    }
    public static final class menu {
        public static final int activity_camera_menu=0x7f0a0000;
        public static final int activity_share_live_image_menu=0x7f0a0001;
        public static final int fragment_archives_menu=0x7f0a0002;
        public static final int fragment_live_menu=0x7f0a0003;
        public static final int list_menu=0x7f0a0004;
    }
    public static final class string {
        public static final int accept_btn_label=0x7f07003e;
        public static final int action_choose_day=0x7f07002f;
        public static final int action_choose_preset=0x7f070031;
        public static final int action_choose_time=0x7f070030;
        public static final int action_eula_accept=0x7f070028;
        public static final int action_eula_cancel=0x7f070029;
        public static final int action_login=0x7f07001f;
        public static final int action_post_to_notes_from_camera=0x7f07002d;
        public static final int action_post_to_notes_from_library=0x7f07002e;
        public static final int action_post_to_notes_live_image=0x7f070037;
        public static final int action_refresh_live_image=0x7f070035;
        public static final int action_remember_me=0x7f070020;
        public static final int action_reset=0x7f070033;
        public static final int action_save_live_image=0x7f070036;
        public static final int action_search=0x7f07002b;
        public static final int action_share_live_image=0x7f070038;
        public static final int app_name=0x7f07001b;
        public static final int auth_client_needs_enabling_title=0x7f070015;
        public static final int auth_client_needs_installation_title=0x7f070016;
        public static final int auth_client_needs_update_title=0x7f070017;
        public static final int auth_client_play_services_err_notification_msg=0x7f070018;
        public static final int auth_client_requested_by_msg=0x7f070019;
        public static final int auth_client_using_bad_version_title=0x7f070014;
        public static final int cancel_btn_label=0x7f07003f;
        public static final int common_google_play_services_enable_button=0x7f070006;
        public static final int common_google_play_services_enable_text=0x7f070005;
        public static final int common_google_play_services_enable_title=0x7f070004;
        public static final int common_google_play_services_install_button=0x7f070003;
        public static final int common_google_play_services_install_text_phone=0x7f070001;
        public static final int common_google_play_services_install_text_tablet=0x7f070002;
        public static final int common_google_play_services_install_title=0x7f070000;
        public static final int common_google_play_services_invalid_account_text=0x7f07000c;
        public static final int common_google_play_services_invalid_account_title=0x7f07000b;
        public static final int common_google_play_services_network_error_text=0x7f07000a;
        public static final int common_google_play_services_network_error_title=0x7f070009;
        public static final int common_google_play_services_unknown_issue=0x7f07000d;
        public static final int common_google_play_services_unsupported_date_text=0x7f070010;
        public static final int common_google_play_services_unsupported_text=0x7f07000f;
        public static final int common_google_play_services_unsupported_title=0x7f07000e;
        public static final int common_google_play_services_update_button=0x7f070011;
        public static final int common_google_play_services_update_text=0x7f070008;
        public static final int common_google_play_services_update_title=0x7f070007;
        public static final int common_signin_button_text=0x7f070012;
        public static final int common_signin_button_text_long=0x7f070013;
        public static final int demo_credentials=0x7f070025;
        public static final int dialog_message=0x7f07003d;
        public static final int error_field_required=0x7f070024;
        public static final int error_incorrect_password=0x7f070023;
        public static final int error_invalid_email=0x7f070021;
        public static final int error_invalid_password=0x7f070022;
        public static final int eula_title=0x7f070027;
        public static final int image_description=0x7f07001c;
        public static final int location_client_powered_by_google=0x7f07001a;
        public static final int logo_image_description=0x7f070026;
        public static final int map_header=0x7f07003c;
        public static final int no_projects_and_cameras=0x7f07002a;
        public static final int prompt_password=0x7f07001e;
        public static final int prompt_username=0x7f07001d;
        public static final int search_hint=0x7f07002c;
        public static final int share_image_heading=0x7f070034;
        public static final int solar_header=0x7f07003b;
        public static final int stream_not_found=0x7f070032;
        public static final int weather_header=0x7f070039;
        public static final int wireless_header=0x7f07003a;
    }
    public static final class style {
        public static final int AppTheme=0x7f090000;
        public static final int DownButton=0x7f090007;
        public static final int ECActionBar=0x7f090002;
        public static final int LeftButton=0x7f090008;
        public static final int LoginActivityTheme=0x7f090001;
        public static final int MostRecentButton=0x7f090003;
        public static final int NextButton=0x7f090004;
        public static final int PrevButton=0x7f090005;
        public static final int RightButton=0x7f090009;
        public static final int UpButton=0x7f090006;
        public static final int ZoomInButton=0x7f09000a;
        public static final int ZoomOutButton=0x7f09000b;
        public static final int styleName=0x7f09000c;
    }
    public static final class styleable {
        /** Attributes that can be used with a AdsAttrs.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #AdsAttrs_adSize com.cysatro.controlCenter:adSize}</code></td><td></td></tr>
           <tr><td><code>{@link #AdsAttrs_adSizes com.cysatro.controlCenter:adSizes}</code></td><td></td></tr>
           <tr><td><code>{@link #AdsAttrs_adUnitId com.cysatro.controlCenter:adUnitId}</code></td><td></td></tr>
           </table>
           @see #AdsAttrs_adSize
           @see #AdsAttrs_adSizes
           @see #AdsAttrs_adUnitId
         */
        public static final int[] AdsAttrs = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        /**
          <p>This symbol is the offset where the {@link com.cysatro.controlCenter.R.attr#adSize}
          attribute's value can be found in the {@link #AdsAttrs} array.

          @attr name com.cysatro.controlCenter:adSize
        */
        public static final int AdsAttrs_adSize = 0;
        /**
          <p>This symbol is the offset where the {@link com.cysatro.controlCenter.R.attr#adSizes}
          attribute's value can be found in the {@link #AdsAttrs} array.

          @attr name com.cysatro.controlCenter:adSizes
        */
        public static final int AdsAttrs_adSizes = 1;
        /**
          <p>This symbol is the offset where the {@link com.cysatro.controlCenter.R.attr#adUnitId}
          attribute's value can be found in the {@link #AdsAttrs} array.

          @attr name com.cysatro.controlCenter:adUnitId
        */
        public static final int AdsAttrs_adUnitId = 2;
        /** Attributes that can be used with a MapAttrs.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #MapAttrs_cameraBearing com.cysatro.controlCenter:cameraBearing}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_cameraTargetLat com.cysatro.controlCenter:cameraTargetLat}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_cameraTargetLng com.cysatro.controlCenter:cameraTargetLng}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_cameraTilt com.cysatro.controlCenter:cameraTilt}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_cameraZoom com.cysatro.controlCenter:cameraZoom}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_mapType com.cysatro.controlCenter:mapType}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiCompass com.cysatro.controlCenter:uiCompass}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiRotateGestures com.cysatro.controlCenter:uiRotateGestures}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiScrollGestures com.cysatro.controlCenter:uiScrollGestures}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiTiltGestures com.cysatro.controlCenter:uiTiltGestures}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiZoomControls com.cysatro.controlCenter:uiZoomControls}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiZoomGestures com.cysatro.controlCenter:uiZoomGestures}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_useViewLifecycle com.cysatro.controlCenter:useViewLifecycle}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_zOrderOnTop com.cysatro.controlCenter:zOrderOnTop}</code></td><td></td></tr>
           </table>
           @see #MapAttrs_cameraBearing
           @see #MapAttrs_cameraTargetLat
           @see #MapAttrs_cameraTargetLng
           @see #MapAttrs_cameraTilt
           @see #MapAttrs_cameraZoom
           @see #MapAttrs_mapType
           @see #MapAttrs_uiCompass
           @see #MapAttrs_uiRotateGestures
           @see #MapAttrs_uiScrollGestures
           @see #MapAttrs_uiTiltGestures
           @see #MapAttrs_uiZoomControls
           @see #MapAttrs_uiZoomGestures
           @see #MapAttrs_useViewLifecycle
           @see #MapAttrs_zOrderOnTop
         */
        public static final int[] MapAttrs = {
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
            0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
            0x7f01000f, 0x7f010010
        };
        /**
          <p>This symbol is the offset where the {@link com.cysatro.controlCenter.R.attr#cameraBearing}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.cysatro.controlCenter:cameraBearing
        */
        public static final int MapAttrs_cameraBearing = 1;
        /**
          <p>This symbol is the offset where the {@link com.cysatro.controlCenter.R.attr#cameraTargetLat}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.cysatro.controlCenter:cameraTargetLat
        */
        public static final int MapAttrs_cameraTargetLat = 2;
        /**
          <p>This symbol is the offset where the {@link com.cysatro.controlCenter.R.attr#cameraTargetLng}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.cysatro.controlCenter:cameraTargetLng
        */
        public static final int MapAttrs_cameraTargetLng = 3;
        /**
          <p>This symbol is the offset where the {@link com.cysatro.controlCenter.R.attr#cameraTilt}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.cysatro.controlCenter:cameraTilt
        */
        public static final int MapAttrs_cameraTilt = 4;
        /**
          <p>This symbol is the offset where the {@link com.cysatro.controlCenter.R.attr#cameraZoom}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.cysatro.controlCenter:cameraZoom
        */
        public static final int MapAttrs_cameraZoom = 5;
        /**
          <p>This symbol is the offset where the {@link com.cysatro.controlCenter.R.attr#mapType}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.cysatro.controlCenter:mapType
        */
        public static final int MapAttrs_mapType = 0;
        /**
          <p>This symbol is the offset where the {@link com.cysatro.controlCenter.R.attr#uiCompass}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.cysatro.controlCenter:uiCompass
        */
        public static final int MapAttrs_uiCompass = 6;
        /**
          <p>This symbol is the offset where the {@link com.cysatro.controlCenter.R.attr#uiRotateGestures}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.cysatro.controlCenter:uiRotateGestures
        */
        public static final int MapAttrs_uiRotateGestures = 7;
        /**
          <p>This symbol is the offset where the {@link com.cysatro.controlCenter.R.attr#uiScrollGestures}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.cysatro.controlCenter:uiScrollGestures
        */
        public static final int MapAttrs_uiScrollGestures = 8;
        /**
          <p>This symbol is the offset where the {@link com.cysatro.controlCenter.R.attr#uiTiltGestures}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.cysatro.controlCenter:uiTiltGestures
        */
        public static final int MapAttrs_uiTiltGestures = 9;
        /**
          <p>This symbol is the offset where the {@link com.cysatro.controlCenter.R.attr#uiZoomControls}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.cysatro.controlCenter:uiZoomControls
        */
        public static final int MapAttrs_uiZoomControls = 10;
        /**
          <p>This symbol is the offset where the {@link com.cysatro.controlCenter.R.attr#uiZoomGestures}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.cysatro.controlCenter:uiZoomGestures
        */
        public static final int MapAttrs_uiZoomGestures = 11;
        /**
          <p>This symbol is the offset where the {@link com.cysatro.controlCenter.R.attr#useViewLifecycle}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.cysatro.controlCenter:useViewLifecycle
        */
        public static final int MapAttrs_useViewLifecycle = 12;
        /**
          <p>This symbol is the offset where the {@link com.cysatro.controlCenter.R.attr#zOrderOnTop}
          attribute's value can be found in the {@link #MapAttrs} array.

          @attr name com.cysatro.controlCenter:zOrderOnTop
        */
        public static final int MapAttrs_zOrderOnTop = 13;
    };
    public static final class xml {
        public static final int searchable=0x7f040000;
    }
}
