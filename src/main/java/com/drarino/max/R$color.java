/*
 * Maps color resource names to integer identifiers, one public static final int per name, with no
 * methods and no runtime state. Each name holds a value that no other name in the class holds. The
 * 280 values run without a gap from 2131427328 to 2131427607, and the entry index used by the
 * existing comment is the value minus 2131427328. Declaration order is not value order: the first
 * 266 declared constants take entries 14 to 279, and the last 14 take entries 0 to 13.
 */
package com.drarino.max;

/**
 * The class holds only constants and is final, so there is nothing to subclass or set up and no
 * call order to respect. Each field is a static final int initialized with a literal, which makes
 * it a compile-time constant. javac copies such a value into every class that reads it, so a
 * changed number reaches those classes only when they are recompiled too. Renaming a field breaks
 * callers by name, while renumbering one silently leaves stale copies in anything not rebuilt.
 */
public final class R$color {
    /**
     * The first declared block starts here at entry 14 (2131427342 − 2131427328) and climbs by
     * exactly one per line, through v5_pkg_query_info_btn_text_color at 2131427607. A constant's
     * value can therefore be checked from its position: the nth constant of this block, counting
     * from zero, is 2131427342 + n.
     */
    public static final int drarino_firewall_dimmer_bg_color = 2131427342;
    public static final int drarino_query_progress_start_color = 2131427343;
    public static final int drarino_query_progress_end_color = 2131427344;
    public static final int drarino_query_progress_bg_color = 2131427345;
    public static final int drarino_progressbar_round_shadow_color = 2131427346;
    /**
     * white sits among prefixed names but follows the same one-step numbering, at entry 19.
     */
    public static final int white = 2131427347;
    public static final int drarino_traffic_package_price = 2131427348;
    public static final int drarino_text_using_rate_color = 2131427349;
    public static final int drarino_text_saving_rate_color = 2131427350;
    public static final int drarino_chart_axes_color = 2131427351;
    public static final int drarino_chart_grid_color = 2131427352;
    public static final int drarino_chart_label_color = 2131427353;
    public static final int drarino_notification_btn_text_color = 2131427354;
    public static final int drarino_notification_green = 2131427355;
    public static final int drarino_app_scan_black_color = 2131427356;
    /**
     * The selected and unselected variants are adjacent values, 2131427357 and 2131427358, but
     * they are still two separate identifiers. Nothing in this class ties one to the other.
     */
    public static final int v5_sms_setting_color_selected = 2131427357;
    public static final int v5_sms_setting_color_unselected = 2131427358;
    public static final int notification_red_color = 2131427359;
    public static final int drarino_diagnose_good_status_color = 2131427360;
    public static final int drarino_diagnose_bad_status_color = 2131427361;
    public static final int password_not_ready_wifi_signal = 2131427362;
    /**
     * The pressed and normal container colors here, 2131427363 and 2131427364, are distinct from
     * flo_win_traffic_container_bg further down at 2131427538. Similar-looking names in this class
     * do not share or derive values.
     */
    public static final int flo_win_traffic_container_bg_pressed = 2131427363;
    public static final int flo_win_traffic_container_bg_normal = 2131427364;
    public static final int text_dark_gray = 2131427365;
    public static final int tab_text_active = 2131427366;
    public static final int tab_text_inactive = 2131427367;
    public static final int boost_view_background = 2131427368;
    public static final int umeng_fb_color_btn_pressed = 2131427369;
    public static final int umeng_fb_color_btn_normal = 2131427370;
    public static final int v2_background_content = 2131427371;
    public static final int v2_grey = 2131427372;
    public static final int v2_medium_grey = 2131427373;
    public static final int v2_green = 2131427374;
    public static final int v2_blue = 2131427375;
    public static final int v2_tab_separator_color = 2131427376;
    public static final int v2_tab_background_color = 2131427377;
    public static final int v2_tab_text_color = 2131427378;
    public static final int v2_date_month_picker_list_divider = 2131427379;
    public static final int v2_card_apps_usage_item_divider = 2131427380;
    public static final int v2_savings_off_link = 2131427381;
    public static final int v2_timeline_item_app_strips_padding = 2131427382;
    public static final int v2_app_control_gray_textColor = 2131427383;
    public static final int v2_ipv6_not_supported_divider = 2131427384;
    public static final int v2_ipv6_not_supported_button_background = 2131427385;
    public static final int v2_ipv6_not_supported_button_focused = 2131427386;
    public static final int v2_ipv6_not_supported_button_pressed = 2131427387;
    public static final int v5_color_light_white = 2131427388;
    public static final int v5_color_light_divider = 2131427389;
    public static final int v5_home_page_center_text_color = 2131427390;
    public static final int v5_home_page_center_text_color_night = 2131427391;
    public static final int v5_card_text_color = 2131427392;
    public static final int v5_card_title_bg_pressed = 2131427393;
    public static final int v5_card_title_bg_normal = 2131427394;
    public static final int v5_action_bar_text_color = 2131427395;
    public static final int v5_settings_section_title_text_color = 2131427396;
    public static final int v5_settings_section_item_text_color = 2131427397;
    public static final int v5_action_bar_back_pressed = 2131427398;
    public static final int v5_action_bar_bg_color = 2131427399;
    public static final int v5_dialog_bg = 2131427400;
    public static final int v5_dialog_title_text_color = 2131427401;
    public static final int v5_dialog_text_color = 2131427402;
    public static final int v5_dialog_btn_black_cancel = 2131427403;
    public static final int v5_dialog_btn_black_ok = 2131427404;
    public static final int v5_dialog_btn_blue_cancel = 2131427405;
    public static final int v5_dialog_btn_blue_ok = 2131427406;
    public static final int v5_dialog_btn_green_cancel = 2131427407;
    public static final int v5_dialog_btn_green_ok = 2131427408;
    public static final int v5_dialog_btn_red_cancel = 2131427409;
    public static final int v5_dialog_btn_red_ok = 2131427410;
    public static final int v5_dialog_btn_pressed_dimmer = 2131427411;
    public static final int v5_app_list_empty_text_color = 2131427412;
    public static final int v5_timeline_mixed_group_header_background = 2131427413;
    public static final int v5_spinner_dropdown_background = 2131427414;
    public static final int v5_spinner_header_pressed = 2131427415;
    public static final int v5_theme_click_bg_normal = 2131427416;
    public static final int v5_theme_black_click_bg = 2131427417;
    public static final int v5_theme_green_click_bg = 2131427418;
    public static final int v5_theme_blue_click_bg = 2131427419;
    public static final int v5_theme_red_click_bg = 2131427420;
    /**
     * The three chart line colors run 2131427421 to 2131427423, one per line like everything else
     * in the block.
     */
    public static final int v5_chart_line_sold = 2131427421;
    public static final int v5_chart_line_pole_1 = 2131427422;
    public static final int v5_chart_line_pole_2 = 2131427423;
    public static final int v5_timeline_item_app_strips_saved = 2131427424;
    public static final int v5_timeline_item_app_strips_used = 2131427425;
    public static final int v5_timeline_item_app_strips_padding = 2131427426;
    public static final int v5_timeline_item_app_strips_roaming = 2131427427;
    public static final int v5_radio_list_view_bg = 2131427428;
    public static final int v5_compress_level_textcolor = 2131427429;
    public static final int v5_list_divider_color = 2131427430;
    public static final int v5_clickable_area_normal = 2131427431;
    public static final int v5_clickable_area_pressed = 2131427432;
    public static final int v5_notification_progress_bg = 2131427433;
    public static final int v5_notification_progress_front = 2131427434;
    public static final int v5_text_color_disabled = 2131427435;
    public static final int v5_title_color_orange = 2131427436;
    public static final int v5_title_color_red = 2131427437;
    public static final int v5_title_color_green = 2131427438;
    /**
     * Each of the four thm_bg color groups has 24 constants in the same order. First come the n_
     * suffixes 1, 2, 3, 4, 6, 11, 12, 13, 16, 19 and 20. Then come the h_ suffixes with those same
     * eleven numbers, and finally s_2 and d_11. The green group spans 2131427439 to 2131427462.
     */
    public static final int thm_bg_green_color_n_1 = 2131427439;
    public static final int thm_bg_green_color_n_2 = 2131427440;
    public static final int thm_bg_green_color_n_3 = 2131427441;
    public static final int thm_bg_green_color_n_4 = 2131427442;
    public static final int thm_bg_green_color_n_6 = 2131427443;
    public static final int thm_bg_green_color_n_11 = 2131427444;
    public static final int thm_bg_green_color_n_12 = 2131427445;
    public static final int thm_bg_green_color_n_13 = 2131427446;
    public static final int thm_bg_green_color_n_16 = 2131427447;
    public static final int thm_bg_green_color_n_19 = 2131427448;
    public static final int thm_bg_green_color_n_20 = 2131427449;
    public static final int thm_bg_green_color_h_1 = 2131427450;
    public static final int thm_bg_green_color_h_2 = 2131427451;
    public static final int thm_bg_green_color_h_3 = 2131427452;
    public static final int thm_bg_green_color_h_4 = 2131427453;
    public static final int thm_bg_green_color_h_6 = 2131427454;
    public static final int thm_bg_green_color_h_11 = 2131427455;
    public static final int thm_bg_green_color_h_12 = 2131427456;
    public static final int thm_bg_green_color_h_13 = 2131427457;
    public static final int thm_bg_green_color_h_16 = 2131427458;
    public static final int thm_bg_green_color_h_19 = 2131427459;
    public static final int thm_bg_green_color_h_20 = 2131427460;
    /**
     * s_2 and d_11 are the only s_ and d_ entries in each group. They close the 24-entry run, so
     * the next group begins right after d_11.
     */
    public static final int thm_bg_green_color_s_2 = 2131427461;
    public static final int thm_bg_green_color_d_11 = 2131427462;
    /**
     * Because every group repeats the same 24-name layout, a red constant equals its green
     * counterpart plus 24. For example, thm_bg_red_color_n_1 is 2131427439 + 24 = 2131427463.
     */
    public static final int thm_bg_red_color_n_1 = 2131427463;
    public static final int thm_bg_red_color_n_2 = 2131427464;
    public static final int thm_bg_red_color_n_3 = 2131427465;
    public static final int thm_bg_red_color_n_4 = 2131427466;
    public static final int thm_bg_red_color_n_6 = 2131427467;
    public static final int thm_bg_red_color_n_11 = 2131427468;
    public static final int thm_bg_red_color_n_12 = 2131427469;
    public static final int thm_bg_red_color_n_13 = 2131427470;
    public static final int thm_bg_red_color_n_16 = 2131427471;
    public static final int thm_bg_red_color_n_19 = 2131427472;
    public static final int thm_bg_red_color_n_20 = 2131427473;
    public static final int thm_bg_red_color_h_1 = 2131427474;
    public static final int thm_bg_red_color_h_2 = 2131427475;
    public static final int thm_bg_red_color_h_3 = 2131427476;
    public static final int thm_bg_red_color_h_4 = 2131427477;
    public static final int thm_bg_red_color_h_6 = 2131427478;
    public static final int thm_bg_red_color_h_11 = 2131427479;
    public static final int thm_bg_red_color_h_12 = 2131427480;
    public static final int thm_bg_red_color_h_13 = 2131427481;
    public static final int thm_bg_red_color_h_16 = 2131427482;
    public static final int thm_bg_red_color_h_19 = 2131427483;
    public static final int thm_bg_red_color_h_20 = 2131427484;
    public static final int thm_bg_red_color_s_2 = 2131427485;
    public static final int thm_bg_red_color_d_11 = 2131427486;
    /**
     * Blue constants are their green counterparts plus 48. For example, thm_bg_blue_color_h_1 is
     * 2131427450 + 48 = 2131427498.
     */
    public static final int thm_bg_blue_color_n_1 = 2131427487;
    public static final int thm_bg_blue_color_n_2 = 2131427488;
    public static final int thm_bg_blue_color_n_3 = 2131427489;
    public static final int thm_bg_blue_color_n_4 = 2131427490;
    public static final int thm_bg_blue_color_n_6 = 2131427491;
    public static final int thm_bg_blue_color_n_11 = 2131427492;
    public static final int thm_bg_blue_color_n_12 = 2131427493;
    public static final int thm_bg_blue_color_n_13 = 2131427494;
    public static final int thm_bg_blue_color_n_16 = 2131427495;
    public static final int thm_bg_blue_color_n_19 = 2131427496;
    public static final int thm_bg_blue_color_n_20 = 2131427497;
    public static final int thm_bg_blue_color_h_1 = 2131427498;
    public static final int thm_bg_blue_color_h_2 = 2131427499;
    public static final int thm_bg_blue_color_h_3 = 2131427500;
    public static final int thm_bg_blue_color_h_4 = 2131427501;
    public static final int thm_bg_blue_color_h_6 = 2131427502;
    public static final int thm_bg_blue_color_h_11 = 2131427503;
    public static final int thm_bg_blue_color_h_12 = 2131427504;
    public static final int thm_bg_blue_color_h_13 = 2131427505;
    public static final int thm_bg_blue_color_h_16 = 2131427506;
    public static final int thm_bg_blue_color_h_19 = 2131427507;
    public static final int thm_bg_blue_color_h_20 = 2131427508;
    public static final int thm_bg_blue_color_s_2 = 2131427509;
    public static final int thm_bg_blue_color_d_11 = 2131427510;
    /**
     * Black constants are their green counterparts plus 72, ending with thm_bg_black_color_d_11 at
     * 2131427462 + 72 = 2131427534. The value after that, 2131427535, goes to main_text.
     */
    public static final int thm_bg_black_color_n_1 = 2131427511;
    public static final int thm_bg_black_color_n_2 = 2131427512;
    public static final int thm_bg_black_color_n_3 = 2131427513;
    public static final int thm_bg_black_color_n_4 = 2131427514;
    public static final int thm_bg_black_color_n_6 = 2131427515;
    public static final int thm_bg_black_color_n_11 = 2131427516;
    public static final int thm_bg_black_color_n_12 = 2131427517;
    public static final int thm_bg_black_color_n_13 = 2131427518;
    public static final int thm_bg_black_color_n_16 = 2131427519;
    public static final int thm_bg_black_color_n_19 = 2131427520;
    public static final int thm_bg_black_color_n_20 = 2131427521;
    public static final int thm_bg_black_color_h_1 = 2131427522;
    public static final int thm_bg_black_color_h_2 = 2131427523;
    public static final int thm_bg_black_color_h_3 = 2131427524;
    public static final int thm_bg_black_color_h_4 = 2131427525;
    public static final int thm_bg_black_color_h_6 = 2131427526;
    public static final int thm_bg_black_color_h_11 = 2131427527;
    public static final int thm_bg_black_color_h_12 = 2131427528;
    public static final int thm_bg_black_color_h_13 = 2131427529;
    public static final int thm_bg_black_color_h_16 = 2131427530;
    public static final int thm_bg_black_color_h_19 = 2131427531;
    public static final int thm_bg_black_color_h_20 = 2131427532;
    public static final int thm_bg_black_color_s_2 = 2131427533;
    public static final int thm_bg_black_color_d_11 = 2131427534;
    public static final int main_text = 2131427535;
    public static final int bottom_tab_text_color = 2131427536;
    public static final int daily_traffic_limit_ratio_title_color = 2131427537;
    public static final int flo_win_traffic_container_bg = 2131427538;
    /**
     * These four shared theme colors run black, blue, green, red, which is alphabetical. The
     * thm_bg groups above run green, red, blue, black, so an offset worked out for one layout does
     * not carry over to the other.
     */
    public static final int theme_color_common_black = 2131427539;
    public static final int theme_color_common_blue = 2131427540;
    public static final int theme_color_common_green = 2131427541;
    public static final int theme_color_common_red = 2131427542;
    /**
     * The filter and text colors come in four 16-entry color groups: four filter_color entries
     * followed by twelve text entries. The groups run black, blue, green, red, and black starts at
     * 2131427543.
     */
    public static final int thm_black_filter_color_c1 = 2131427543;
    public static final int thm_black_filter_color_c2 = 2131427544;
    public static final int thm_black_filter_color_c3 = 2131427545;
    public static final int thm_black_filter_color_c4 = 2131427546;
    /**
     * Within each text run the suffixes sort as strings, not numbers: c1, c10, c11, c12, then c2
     * through c9. So thm_black_text_c2 is 2131427551, four above c1 at 2131427547, rather than one
     * above it.
     */
    public static final int thm_black_text_c1 = 2131427547;
    public static final int thm_black_text_c10 = 2131427548;
    public static final int thm_black_text_c11 = 2131427549;
    public static final int thm_black_text_c12 = 2131427550;
    public static final int thm_black_text_c2 = 2131427551;
    public static final int thm_black_text_c3 = 2131427552;
    public static final int thm_black_text_c4 = 2131427553;
    public static final int thm_black_text_c5 = 2131427554;
    public static final int thm_black_text_c6 = 2131427555;
    public static final int thm_black_text_c7 = 2131427556;
    public static final int thm_black_text_c8 = 2131427557;
    public static final int thm_black_text_c9 = 2131427558;
    /**
     * Blue filter and text constants equal their black counterparts plus 16. For example,
     * thm_blue_filter_color_c1 is 2131427543 + 16 = 2131427559.
     */
    public static final int thm_blue_filter_color_c1 = 2131427559;
    public static final int thm_blue_filter_color_c2 = 2131427560;
    public static final int thm_blue_filter_color_c3 = 2131427561;
    public static final int thm_blue_filter_color_c4 = 2131427562;
    public static final int thm_blue_text_c1 = 2131427563;
    public static final int thm_blue_text_c10 = 2131427564;
    public static final int thm_blue_text_c11 = 2131427565;
    public static final int thm_blue_text_c12 = 2131427566;
    public static final int thm_blue_text_c2 = 2131427567;
    public static final int thm_blue_text_c3 = 2131427568;
    public static final int thm_blue_text_c4 = 2131427569;
    public static final int thm_blue_text_c5 = 2131427570;
    public static final int thm_blue_text_c6 = 2131427571;
    public static final int thm_blue_text_c7 = 2131427572;
    public static final int thm_blue_text_c8 = 2131427573;
    public static final int thm_blue_text_c9 = 2131427574;
    /**
     * Green is black plus 32. For example, thm_green_text_c1 is 2131427547 + 32 = 2131427579.
     */
    public static final int thm_green_filter_color_c1 = 2131427575;
    public static final int thm_green_filter_color_c2 = 2131427576;
    public static final int thm_green_filter_color_c3 = 2131427577;
    public static final int thm_green_filter_color_c4 = 2131427578;
    public static final int thm_green_text_c1 = 2131427579;
    public static final int thm_green_text_c10 = 2131427580;
    public static final int thm_green_text_c11 = 2131427581;
    public static final int thm_green_text_c12 = 2131427582;
    public static final int thm_green_text_c2 = 2131427583;
    public static final int thm_green_text_c3 = 2131427584;
    public static final int thm_green_text_c4 = 2131427585;
    public static final int thm_green_text_c5 = 2131427586;
    public static final int thm_green_text_c6 = 2131427587;
    public static final int thm_green_text_c7 = 2131427588;
    public static final int thm_green_text_c8 = 2131427589;
    public static final int thm_green_text_c9 = 2131427590;
    /**
     * Red is black plus 48, so this group runs 2131427591 through thm_red_text_c9 at 2131427606.
     */
    public static final int thm_red_filter_color_c1 = 2131427591;
    public static final int thm_red_filter_color_c2 = 2131427592;
    public static final int thm_red_filter_color_c3 = 2131427593;
    public static final int thm_red_filter_color_c4 = 2131427594;
    public static final int thm_red_text_c1 = 2131427595;
    public static final int thm_red_text_c10 = 2131427596;
    public static final int thm_red_text_c11 = 2131427597;
    public static final int thm_red_text_c12 = 2131427598;
    public static final int thm_red_text_c2 = 2131427599;
    public static final int thm_red_text_c3 = 2131427600;
    public static final int thm_red_text_c4 = 2131427601;
    public static final int thm_red_text_c5 = 2131427602;
    public static final int thm_red_text_c6 = 2131427603;
    public static final int thm_red_text_c7 = 2131427604;
    public static final int thm_red_text_c8 = 2131427605;
    public static final int thm_red_text_c9 = 2131427606;
    /**
     * This is the highest value in the class, entry 279. It closes the 266-constant block that
     * began at drarino_firewall_dimmer_bg_color, since 2131427607 − 2131427342 + 1 = 266.
     */
    public static final int v5_pkg_query_info_btn_text_color = 2131427607;
    /**
     * Numbering restarts here at the lowest value in the class, entry 0, even though these names
     * are declared after every constant above. Moving declarations around does not change any
     * value; only the literal on each line decides which entry a name gets.
     */
    public static final int settings_text_color = 2131427328;
    /**
     * The five dialog colors take consecutive entries 1 to 5, in the order background, title text,
     * content text, button text and divider.
     */
    public static final int drarino_dialog_bg_color = 2131427329;
    public static final int drarino_dialog_title_text_color = 2131427330;
    public static final int drarino_dialog_content_text_color = 2131427331;
    public static final int drarino_dialog_button_text_color = 2131427332;
    public static final int drarino_dialog_divider_color = 2131427333;
    public static final int drarino_eula_text_color = 2131427334;
    /**
     * The primary button colors are entries 7 to 9, covering normal, pressed and disabled. The
     * secondary pair below covers only normal and pressed, so there is no secondary disabled
     * constant to look for.
     */
    public static final int drarino_button_primary_normal_color = 2131427335;
    public static final int drarino_button_primary_pressed_color = 2131427336;
    public static final int drarino_button_primary_disabled_color = 2131427337;
    public static final int drarino_button_secondary_normal_color = 2131427338;
    public static final int drarino_button_secondary_pressed_color = 2131427339;
    /**
     * This constant takes entry 12 at 2131427340. Together with the twelve lines before it, the
     * block covers entries 0 to 12, which leaves exactly one value between here and the first
     * declared block.
     */
    public static final int drarino_feedback_divider_color = 2131427340;
    /**
     * Entry 13, 2131427341, directly below drarino_firewall_dimmer_bg_color (2131427342), so the
     * two declaration blocks join without a gap or overlap.
     */
    public static final int drarino_sort_menu_bg_color = 2131427341;
}
