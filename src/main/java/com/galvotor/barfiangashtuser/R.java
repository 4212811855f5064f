package com.galvotor.barfiangashtuser;

public final class R {
    private R() {}

    public static final class anim {
        public static int anim_toolbar_title = 2130771980;
        public static int down = 2130771997;
        public static int enter = 2130771998;
        public static int exit = 2130771999;
        public static int fade_in = 2130772000;
        public static int fade_out = 2130772001;
        public static int pulse_blue = 2130772018;
        public static int slider_down = 2130772019;
        public static int slider_up = 2130772020;
        public static int up = 2130772021;

        private anim() {}
    }

    public static final class color {
        public static int back_layout = 2131034141;
        public static int black = 2131034146;
        public static int black_icon = 2131034147;
        public static int black_medium = 2131034148;
        public static int blue = 2131034149;
        public static int blue_carbon = 2131034150;
        public static int card_back = 2131034161;
        public static int colorPrimary = 2131034166;
        public static int colorPrimaryVariant = 2131034167;
        public static int gray = 2131034215;
        public static int gray_dark = 2131034216;
        public static int gray_light = 2131034217;
        public static int green = 2131034218;
        public static int purple_200 = 2131034886;
        public static int purple_500 = 2131034887;
        public static int purple_700 = 2131034888;
        public static int red = 2131034889;
        public static int service_text_color = 2131034896;
        public static int teal_200 = 2131034903;
        public static int teal_700 = 2131034904;
        public static int white = 2131034907;
        public static int white_medium = 2131034908;
        public static int yellow = 2131034909;

        private color() {}
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131099729;
        public static int activity_vertical_margin = 2131099730;
        public static int arrow_size = 2131099732;
        public static int fab_margin = 2131099798;
        public static int nav_header_height = 2131100435;
        public static int nav_header_vertical_spacing = 2131100436;
        public static int new_linear_layout_complete = 2131100437;
        public static int normal_font_size = 2131100438;
        public static int original_lienar_layout_height = 2131100454;
        public static int standard_padding = 2131100455;
        public static int standard_padding_small = 2131100456;
        public static int timertextsize = 2131100461;

        private dimen() {}
    }

    public static final class drawable {
        public static int bg_btn_outline_circle = 2131165306;
        public static int bg_btn_outline_primary_pill = 2131165307;
        public static int bg_btn_primary_pill = 2131165308;
        public static int bg_routing_dash = 2131165309;
        public static int bg_soft_primary_rounded = 2131165310;
        public static int border_colors_active = 2131165311;
        public static int border_colors_noactive = 2131165312;
        public static int circle_green = 2131165321;
        public static int ic_account_auth = 2131165327;
        public static int ic_account_white = 2131165328;
        public static int ic_alert_message = 2131165329;
        public static int ic_arrow_back_white_24dp = 2131165331;
        public static int ic_arrow_down = 2131165332;
        public static int ic_call_white = 2131165339;
        public static int ic_check_green = 2131165340;
        public static int ic_delete_red = 2131165343;
        public static int ic_destination = 2131165344;
        public static int ic_edit_black = 2131165345;
        public static int ic_edit_red = 2131165346;
        public static int ic_info_black = 2131165348;
        public static int ic_launcher_background = 2131165350;
        public static int ic_launcher_foreground = 2131165351;
        public static int ic_location_off = 2131165352;
        public static int ic_location_on = 2131165353;
        public static int ic_location_white = 2131165354;
        public static int ic_notification = 2131165362;
        public static int ic_origin = 2131165363;
        public static int ic_password = 2131165364;
        public static int ic_person = 2131165365;
        public static int ic_phone = 2131165366;
        public static int ic_remove_red = 2131165367;
        public static int ic_remove_white = 2131165368;
        public static int ic_switch_btn = 2131165370;
        public static int ic_version_update = 2131165371;
        public static int ic_wifi_off = 2131165372;
        public static int ic_wifi_on = 2131165373;
        public static int ic_wrong = 2131165374;
        public static int img_calender = 2131165375;
        public static int img_list_finish = 2131165376;
        public static int img_list_reserve = 2131165377;
        public static int img_list_run = 2131165378;
        public static int logo = 2131165380;
        public static int service_multi_masir = 2131165453;
        public static int service_out_city = 2131165454;
        public static int service_out_ekhtiar = 2131165455;
        public static int service_way = 2131165456;
        public static int shape_button = 2131165457;
        public static int shape_layout = 2131165458;
        public static int shape_line_color__edittext = 2131165459;
        public static int shape_spinner = 2131165460;
        public static int shape_text_view = 2131165461;
        public static int switch_thumb_false = 2131165462;
        public static int switch_thumb_true = 2131165463;

        private drawable() {}
    }

    public static final class font {
        public static int iran = 2131230720;
        public static int irsans = 2131230721;
        public static int irsansb = 2131230722;

        private font() {}
    }

    public static final class id {
        public static int Btn_update_user = 2131296259;
        public static int Et_end_date = 2131296265;
        public static int Et_finish_time_koler = 2131296266;
        public static int Et_finish_time_service = 2131296267;
        public static int Et_maghsad = 2131296268;
        public static int Et_maghsad_out = 2131296269;
        public static int Et_mobile = 2131296270;
        public static int Et_multi_masir = 2131296271;
        public static int Et_notes_cancel_service = 2131296272;
        public static int Et_notes_personel = 2131296273;
        public static int Et_password = 2131296274;
        public static int Et_start_date = 2131296275;
        public static int Et_start_time = 2131296276;
        public static int Et_start_time_2 = 2131296277;
        public static int Et_start_time_koler = 2131296278;
        public static int Et_start_time_service = 2131296279;
        public static int Im_close = 2131296283;
        public static int Tv_title = 2131296300;
        public static int Tv_title_toast = 2131296301;
        public static int badge_icon_container = 2131296380;
        public static int btnBackRouting = 2131296393;
        public static int btn_add_destinations = 2131296394;
        public static int btn_edit_route = 2131296395;
        public static int btn_get_data = 2131296396;
        public static int btn_view_route = 2131296397;
        public static int card_add_reserve_ekhtiar = 2131296403;
        public static int card_add_reserve_multi_masir = 2131296404;
        public static int card_add_reserve_way = 2131296405;
        public static int card_add_reserve_way_ekhtiar = 2131296406;
        public static int card_add_reserve_way_out = 2131296407;
        public static int card_call_driver = 2131296408;
        public static int card_cancel_service = 2131296409;
        public static int card_change_time = 2131296410;
        public static int card_fa = 2131296411;
        public static int card_info = 2131296412;
        public static int card_list_finish = 2131296413;
        public static int card_list_reserve = 2131296414;
        public static int card_list_run = 2131296415;
        public static int card_login = 2131296416;
        public static int card_set_reserve = 2131296417;
        public static int card_show_on_map = 2131296418;
        public static int card_total_dis_time = 2131296419;
        public static int card_type_service = 2131296420;
        public static int check_bargasht = 2131296430;
        public static int check_koler = 2131296431;
        public static int check_select_way = 2131296432;
        public static int driver_pic = 2131296491;
        public static int et_search_multi_masir = 2131296508;
        public static int fragment_container = 2131296526;
        public static int grid_layout = 2131296536;
        public static int id_origin = 2131296550;
        public static int image_alert = 2131296555;
        public static int img_account_2 = 2131296556;
        public static int img_account_manger = 2131296557;
        public static int img_call = 2131296558;
        public static int img_cancel_service = 2131296559;
        public static int img_delete_message = 2131296560;
        public static int img_destination = 2131296561;
        public static int img_edit = 2131296562;
        public static int img_gps = 2131296563;
        public static int img_info = 2131296564;
        public static int img_notifications = 2131296565;
        public static int img_origin = 2131296566;
        public static int layout_no_routing = 2131296580;
        public static int layout_optimized_info = 2131296581;
        public static int lin_date_service = 2131296585;
        public static int linear_bargasht = 2131296589;
        public static int linear_call = 2131296590;
        public static int linear_date = 2131296591;
        public static int linear_day_farsi = 2131296592;
        public static int linear_deleted = 2131296593;
        public static int linear_end_date = 2131296594;
        public static int linear_kind_service = 2131296595;
        public static int linear_koler = 2131296596;
        public static int linear_left = 2131296597;
        public static int linear_message_text = 2131296598;
        public static int linear_multi_masir = 2131296599;
        public static int linear_no_data = 2131296600;
        public static int linear_refresh = 2131296601;
        public static int linear_right = 2131296602;
        public static int linear_search = 2131296603;
        public static int linear_search_multi_masir = 2131296604;
        public static int linear_show_btn = 2131296605;
        public static int linear_show_progress = 2131296606;
        public static int linear_sign_code = 2131296607;
        public static int linear_start_time = 2131296608;
        public static int linear_start_time2 = 2131296609;
        public static int linear_time_service = 2131296610;
        public static int linear_type_ekhtiar = 2131296611;
        public static int linear_type_maghsad = 2131296612;
        public static int linear_type_tarh = 2131296613;
        public static int linear_type_way_out = 2131296614;
        public static int main = 2131296619;
        public static int password = 2131296727;
        public static int progressBar = 2131296739;
        public static int progressBarRouting = 2131296740;
        public static int progressBar_out = 2131296741;
        public static int progress_change_status = 2131296742;
        public static int progress_del_message = 2131296744;
        public static int progress_login = 2131296746;
        public static int progress_set_reserve = 2131296747;
        public static int progress_splash = 2131296748;
        public static int progress_update_user = 2131296749;
        public static int re_password = 2131296752;
        public static int recyclerview_list_service_finish = 2131296754;
        public static int recyclerview_list_service_reserve = 2131296755;
        public static int recyclerview_list_service_run = 2131296756;
        public static int recyclerview_multi_masir = 2131296757;
        public static int recyclerview_notification_list = 2131296758;
        public static int rel_cancel_service = 2131296759;
        public static int rel_change_status = 2131296760;
        public static int rel_date_info = 2131296761;
        public static int rel_destination = 2131296762;
        public static int rel_driver_info = 2131296763;
        public static int rel_notification_manger = 2131296764;
        public static int rel_origin_view = 2131296765;
        public static int rel_search_multi_masir = 2131296766;
        public static int rel_set_data = 2131296767;
        public static int rel_tool = 2131296768;
        public static int routing_container = 2131296776;
        public static int skeletonLayout = 2131296809;
        public static int spi_kind_service = 2131296820;
        public static int spi_type_ekhtiar = 2131296821;
        public static int spi_type_tarh = 2131296822;
        public static int toolbar = 2131296881;
        public static int tvErrorRouting = 2131296896;
        public static int tvTitleRouting = 2131296897;
        public static int tv_btn = 2131296898;
        public static int tv_card_text = 2131296899;
        public static int tv_change_status = 2131296900;
        public static int tv_change_time_service = 2131296901;
        public static int tv_date_day = 2131296902;
        public static int tv_date_message = 2131296903;
        public static int tv_date_service = 2131296904;
        public static int tv_day_farsi = 2131296905;
        public static int tv_description = 2131296906;
        public static int tv_destination = 2131296907;
        public static int tv_driver_car = 2131296908;
        public static int tv_driver_name = 2131296909;
        public static int tv_left = 2131296910;
        public static int tv_name_way = 2131296911;
        public static int tv_namec = 2131296912;
        public static int tv_no_message = 2131296913;
        public static int tv_notes = 2131296914;
        public static int tv_origin = 2131296915;
        public static int tv_right = 2131296916;
        public static int tv_routing_points = 2131296917;
        public static int tv_routing_summary = 2131296918;
        public static int tv_sign_code = 2131296919;
        public static int tv_status_service = 2131296920;
        public static int tv_text_message = 2131296921;
        public static int tv_time_message = 2131296922;
        public static int tv_time_service = 2131296923;
        public static int tv_title = 2131296924;
        public static int tv_titr = 2131296925;
        public static int tv_titr_date = 2131296926;
        public static int tv_titr_name = 2131296927;
        public static int tv_total_dis_time = 2131296928;
        public static int tv_type_service = 2131296929;
        public static int tv_user_name = 2131296930;
        public static int tv_versionApp = 2131296931;
        public static int user_name = 2131296937;
        public static int view1 = 2131296940;
        public static int view2 = 2131296941;
        public static int webViewRouting = 2131296950;

        private id() {}
    }

    public static final class layout {
        public static int activity_edit_user = 2131492892;
        public static int activity_login = 2131492893;
        public static int activity_main = 2131492894;
        public static int activity_notification_list = 2131492895;
        public static int activity_reserve = 2131492896;
        public static int activity_routing_webview = 2131492897;
        public static int activity_services = 2131492898;
        public static int activity_splash = 2131492899;
        public static int alert_cancel_service = 2131492900;
        public static int alert_change_time = 2131492901;
        public static int alert_message = 2131492902;
        public static int alert_notes_service = 2131492903;
        public static int custom_toast = 2131492905;
        public static int dialog_support = 2131492922;
        public static int fragment_finish = 2131492923;
        public static int fragment_reserve = 2131492924;
        public static int fragment_run = 2131492925;
        public static int item_list_multi_masir = 2131492928;
        public static int item_list_service = 2131492929;
        public static int item_notification_list = 2131492930;
        public static int item_skeleton_list_service = 2131492931;
        public static int layout_search_way = 2131492932;
        public static int toolbar_layout = 2131493004;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;

        private mipmap() {}
    }

    public static final class raw {
        public static int noti_sound = 2131755008;
        public static int service_sound = 2131755009;

        private raw() {}
    }

    public static final class string {
        public static int app_name = 2131820573;
        public static int hello_blank_fragment = 2131820598;
        public static int nav_header_desc = 2131820702;
        public static int nav_header_subtitle = 2131820703;
        public static int nav_header_title = 2131820704;
        public static int navigation_drawer_close = 2131820705;
        public static int navigation_drawer_open = 2131820706;

        private string() {}
    }

    public static final class style {
        public static int AppTabLayout = 2131886091;
        public static int AppTabTextAppearance = 2131886092;
        public static int AppTheme_AppBarOverlay = 2131886093;
        public static int AppTheme_PopupOverlay = 2131886094;
        public static int DialogAnimationFade = 2131886375;
        public static int Theme_BarfianGashtUser = 2131886684;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;

        private xml() {}
    }
}
