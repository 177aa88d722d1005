package com.android.volley;

public final class R {
    public static final class color {
        public static final int background_gradient_end = 0x7f040001;
        public static final int background_gradient_start = 0x7f040002;
        public static final int black_opaque = 0x7f040004;
        public static final int default_background = 0x7f040006;
        public static final int detail_background = 0x7f040008;
        public static final int fastlane_background = 0x7f040009;
        public static final int img_full_opaque = 0x7f040011;
        public static final int img_soft_opaque = 0x7f040012;
        public static final int orange = 0x7f040014;
        public static final int orange_transparent = 0x7f040015;
        public static final int search_opaque = 0x7f040017;
        public static final int soft_opaque = 0x7f040018;
        public static final int yellow = 0x7f040026;
    }

    public static final class drawable {
        public static final int app_icon_quantum = 0x7f060002;
        public static final int app_icon_quantum_card = 0x7f060003;
        public static final int details_img = 0x7f06000c;
        public static final int ic_action_a = 0x7f060012;
        public static final int ic_title = 0x7f060016;
        public static final int movie = 0x7f060025;
        public static final int player_bg_gradient_dark = 0x7f060028;
        public static final int shadow7 = 0x7f06002c;
        public static final int videos_by_google_banner = 0x7f060047;
        public static final int videos_by_google_icon = 0x7f060048;
    }

    public static final class mipmap {
        public static final int app_icon_quantum = 0x7f0a0004;
        public static final int app_icon_quantum_card = 0x7f0a0005;
        public static final int card_background_default = 0x7f0a000c;
        public static final int grid_bg = 0x7f0a001e;
        public static final int ic_pause_playcontrol_focussed = 0x7f0a002a;
        public static final int ic_pause_playcontrol_normal = 0x7f0a002b;
        public static final int ic_pause_playcontrol_pressed = 0x7f0a002c;
        public static final int ic_play_action_focussed = 0x7f0a002d;
        public static final int ic_play_action_normal = 0x7f0a002e;
        public static final int ic_play_action_pressed = 0x7f0a002f;
        public static final int ic_play_playcontrol_focussed = 0x7f0a0030;
        public static final int ic_play_playcontrol_normal = 0x7f0a0031;
        public static final int ic_play_playcontrol_pressed = 0x7f0a0032;
        public static final int location_new = 0x7f0a0041;
        public static final int movie = 0x7f0a004d;
        public static final int scrubber_disabled = 0x7f0a005a;
        public static final int scrubber_focussed = 0x7f0a005b;
        public static final int scrubber_normal = 0x7f0a005c;
        public static final int scrubber_pressed = 0x7f0a005d;
        public static final int search = 0x7f0a005e;
        public static final int shadow7 = 0x7f0a0061;
        public static final int star_icon = 0x7f0a007c;
        public static final int videos_by_google_banner = 0x7f0a008c;
        public static final int videos_by_google_icon = 0x7f0a008d;
    }

    public static final class string {
        public static final int about_app = 0x7f0b0001;
        public static final int app_name = 0x7f0b0003;
        public static final int browse_title = 0x7f0b0007;
        public static final int buy_1 = 0x7f0b0009;
        public static final int buy_2 = 0x7f0b000a;
        public static final int catalog_url = 0x7f0b000c;
        public static final int connection_lost = 0x7f0b000d;
        public static final int connection_lost_retry = 0x7f0b000e;
        public static final int connection_recovered = 0x7f0b000f;
        public static final int connection_temp_lost = 0x7f0b0010;
        public static final int error = 0x7f0b0015;
        public static final int failed_app_launch_timeout = 0x7f0b001a;
        public static final int failed_to_connect = 0x7f0b001b;
        public static final int failed_to_find_app = 0x7f0b001c;
        public static final int failed_to_launch_app = 0x7f0b001d;
        public static final int failed_to_pause = 0x7f0b001e;
        public static final int failed_to_perfrom_action = 0x7f0b001f;
        public static final int failed_to_play = 0x7f0b0020;
        public static final int failed_to_seek = 0x7f0b0021;
        public static final int failed_to_set_mute = 0x7f0b0022;
        public static final int failed_to_set_volume = 0x7f0b0023;
        public static final int grid_view = 0x7f0b0029;
        public static final int init_text = 0x7f0b002c;
        public static final int loading = 0x7f0b0044;
        public static final int movie = 0x7f0b0047;
        public static final int no_video_found = 0x7f0b004a;
        public static final int ok = 0x7f0b004b;
        public static final int oops = 0x7f0b004c;
        public static final int pause = 0x7f0b004d;
        public static final int personal_settings = 0x7f0b004e;
        public static final int play = 0x7f0b0051;
        public static final int play_pause_description = 0x7f0b0052;
        public static final int popular_header = 0x7f0b0054;
        public static final int preferences = 0x7f0b0055;
        public static final int prefix_url = 0x7f0b0056;
        public static final int prefs_header_application = 0x7f0b0057;
        public static final int prefs_header_application_summary = 0x7f0b0058;
        public static final int prefs_termination_policy_default = 0x7f0b0059;
        public static final int prefs_termination_policy_dialog_title = 0x7f0b005a;
        public static final int prefs_volume_default = 0x7f0b005b;
        public static final int prefs_volume_dialog_title = 0x7f0b005c;
        public static final int prefs_volume_title = 0x7f0b005d;
        public static final int prefs_volume_title_summary = 0x7f0b005e;
        public static final int related_movies = 0x7f0b0068;
        public static final int rent_1 = 0x7f0b006c;
        public static final int rent_2 = 0x7f0b006d;
        public static final int search_results = 0x7f0b0070;
        public static final int send_feeback = 0x7f0b0073;
        public static final int should_start = 0x7f0b0081;
        public static final int start_position = 0x7f0b0085;
        public static final int stop = 0x7f0b0086;
        public static final int title_activity_test = 0x7f0b008c;
        public static final int version = 0x7f0b0090;
        public static final int vertical_grid_title = 0x7f0b0091;
        public static final int video_error_media_load_timeout = 0x7f0b0092;
        public static final int video_error_server_unaccessible = 0x7f0b0093;
        public static final int video_error_unknown_error = 0x7f0b0094;
        public static final int watch_trailer_1 = 0x7f0b0096;
        public static final int watch_trailer_2 = 0x7f0b0097;
    }
}
