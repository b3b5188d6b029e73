package ru.lanlaren.acontactnext;


public final class R {

    public static final class string {

        public static final int button_labels_format=0x7f0800be;

        public static final int button_labels_summury=0x7f0800bf;

        public static final int button_labels_title=0x7f0800c0;

        public static final int button_voice_mail=0x7f0800c1;

        public static final int buttonplus=0x7f0800c2;

        public static final int buttonpound=0x7f0800c3;

        public static final int buttons_background_use_gradient_summury=0x7f0800c4;

        public static final int buttons_background_use_gradient_title=0x7f0800c5;

        public static final int buttonspace=0x7f0800c6;

        public static final int buttonstar=0x7f0800c7;

        public static final int buy_later=0x7f0800c8;

        public static final int buy_now=0x7f0800c9;

        public static final int buy_now_shop_item_refresh_summary=0x7f0800ca;

        public static final int buy_now_shop_item_refresh_title=0x7f0800cb;

        public static final int call_blocking=0x7f0800cc;

        public static final int call_calls=0x7f0800cd;

        public static final int call_details_title=0x7f0800ce;

        public static final int call_number_over_sim1=0x7f0800cf;

        public static final int call_number_over_sim2=0x7f0800d0;

        public static final int call_to_last_dialed_number_summary=0x7f0800d1;

        public static final int call_to_last_dialed_number_title=0x7f0800d2;

        public static final int call_to_number_of_selected_item_in_list_summary=0x7f0800d3;

        public static final int call_to_number_of_selected_item_in_list_title=0x7f0800d4;

        public static final int callto=0x7f0800d5;

        public static final int cancel=0x7f0800d6;

        public static final int cant_access_notification_service=0x7f0800d7;

        public static final int cant_access_notification_service_message=0x7f0800d8;

        public static final int catalog_of_custom_themes_summary=0x7f0800d9;

        public static final int catalog_of_custom_themes_title=0x7f0800da;

        public static final int category_dialer=0x7f0800db;

        public static final int category_hints_for_gestures_and_clicks=0x7f0800dc;

        public static final int category_hints_in_list_and_menus=0x7f0800dd;

        public static final int category_main=0x7f0800de;

        public static final int cba_button_bottom_menu=0x7f0800df;

        public static final int cba_button_button_summary=0x7f0800e0;

        public static final int cba_button_dialpad=0x7f0800e1;

        public static final int cba_button_nobutton_summary=0x7f0800e2;

        public static final int cba_button_title=0x7f0800e3;

        public static final int cba_button_top_menu=0x7f0800e4;

        public static final int central_left_button=0x7f0800e5;

        public static final int central_right_button=0x7f0800e6;

        public static final int cga_button_bottom_menu=0x7f0800e7;

        public static final int cga_button_dialpad=0x7f0800e8;

        public static final int cga_button_top_menu=0x7f0800e9;

        public static final int change_background_summary=0x7f0800ea;

        public static final int change_background_title=0x7f0800eb;

        public static final int change_color_palette_of_theme_summary=0x7f0800ec;

        public static final int change_color_palette_of_theme_title=0x7f0800ed;

        public static final int change_color_summury=0x7f0800ee;

        public static final int change_color_title=0x7f0800ef;

        public static final int change_communication_channel_padding_summary=0x7f0800f0;

        public static final int change_communication_channel_padding_title=0x7f0800f1;

        public static final int change_mode_animation_summury=0x7f0800f2;

        public static final int change_mode_animation_title=0x7f0800f3;

        public static final int change_shadow_setttings_summary=0x7f0800f4;

        public static final int change_shadow_setttings_title=0x7f0800f5;

        public static final int check=0x7f0800f6;

        public static final int checkbox_off=0x7f0800f7;

        public static final int checkbox_on=0x7f0800f8;

        public static final int classic_view_mode=0x7f0800f9;

        public static final int clear_search_results_contacts_summary=0x7f0800fa;

        public static final int clear_search_results_contacts_title=0x7f0800fb;

        public static final int clear_search_results_favorites_summary=0x7f0800fc;

        public static final int clear_search_results_favorites_title=0x7f0800fd;

        public static final int clear_search_results_history_summary=0x7f0800fe;

        public static final int clear_search_results_history_title=0x7f0800ff;

        public static final int click_the_button_to_assign_speed_dial_number=0x7f080100;

        public static final int click_the_button_to_delete_speed_dial_number=0x7f080101;

        public static final int click_to_change_the_name=0x7f080102;

        public static final int close=0x7f080103;

        public static final int clr_theme_color_activity_backgroud_title=0x7f080104;

        public static final int clr_theme_color_activity_comment_title=0x7f080105;

        public static final int clr_theme_color_activity_divider_title=0x7f080106;

        public static final int clr_theme_color_activity_icons_title=0x7f080107;

        public static final int clr_theme_color_activity_text_title=0x7f080108;

        public static final int clr_theme_color_activity_title_title=0x7f080109;

        public static final int clr_theme_color_bottommenu_background_leftline_title=0x7f08010a;

        public static final int clr_theme_color_bottommenu_background_rightline_title=0x7f08010b;

        public static final int clr_theme_color_bottommenu_background_startcolor_title=0x7f08010c;

        public static final int clr_theme_color_bottommenu_background_title=0x7f08010d;

        public static final int clr_theme_color_bottommenu_background_topline_title=0x7f08010e;

        public static final int clr_theme_color_bottommenu_icons_title=0x7f08010f;

        public static final int clr_theme_color_bottommenu_text_title=0x7f080110;

        public static final int clr_theme_color_dialog_background_title=0x7f080111;

        public static final int clr_theme_color_dialog_buttons_background_endcolor_title=0x7f080112;

        public static final int clr_theme_color_dialog_buttons_background_startcolor_title=0x7f080113;

        public static final int clr_theme_color_dialog_buttons_frame_lines_title=0x7f080114;

        public static final int clr_theme_color_dialog_buttons_pressed_title=0x7f080115;

        public static final int clr_theme_color_dialog_buttons_selected_title=0x7f080116;

        public static final int clr_theme_color_dialog_buttons_text_title=0x7f080117;

        public static final int clr_theme_color_dialog_divider_title=0x7f080118;

        public static final int clr_theme_color_dialog_icons_title=0x7f080119;

        public static final int clr_theme_color_dialog_list_divider_title=0x7f08011a;

        public static final int clr_theme_color_dialog_list_pressed_title=0x7f08011b;

        public static final int clr_theme_color_dialog_primary_title=0x7f08011c;

        public static final int clr_theme_color_dialog_secondary_title=0x7f08011d;

        public static final int clr_theme_color_dialog_stroke_title=0x7f08011e;

        public static final int clr_theme_color_dialog_text_title=0x7f08011f;

        public static final int clr_theme_color_dialog_title_title=0x7f080120;

        public static final int clr_theme_color_glassdialog_background_title=0x7f080121;

        public static final int clr_theme_color_glassdialog_delimiter_title=0x7f080122;

        public static final int clr_theme_color_glassdialog_icons_title=0x7f080123;

        public static final int clr_theme_color_glassdialog_pressed_title=0x7f080124;

        public static final int clr_theme_color_glassdialog_stroke_title=0x7f080125;

        public static final int clr_theme_color_glassdialog_subtitle_title=0x7f080126;

        public static final int clr_theme_color_glassdialog_text_title=0x7f080127;

        public static final int clr_theme_color_glassdialog_title_title=0x7f080128;

        public static final int clr_theme_color_headerfooter_background_leftline_title=0x7f080129;

        public static final int clr_theme_color_headerfooter_background_rightline_title=0x7f08012a;

        public static final int clr_theme_color_headerfooter_background_startcolor_title=0x7f08012b;

        public static final int clr_theme_color_headerfooter_background_title=0x7f08012c;

        public static final int clr_theme_color_headerfooter_background_topline_title=0x7f08012d;

        public static final int clr_theme_color_headerfooter_header_title=0x7f08012e;

        public static final int clr_theme_color_headerfooter_icons_title=0x7f08012f;

        public static final int clr_theme_color_headerfooter_pressed_title=0x7f080130;

        public static final int clr_theme_color_headerfooter_subheader_title=0x7f080131;

        public static final int clr_theme_color_headerfooter_text_title=0x7f080132;

        public static final int clr_theme_color_listview_backgroud_color_title=0x7f080133;

        public static final int clr_theme_color_listview_buttons_divider_title=0x7f080134;

        public static final int clr_theme_color_listview_icons_title=0x7f080135;

        public static final int clr_theme_color_listview_item_dualsim_color_title=0x7f080136;

        public static final int clr_theme_color_listview_item_line1_color_title=0x7f080137;

        public static final int clr_theme_color_listview_item_line2_color_title=0x7f080138;

        public static final int clr_theme_color_listview_item_line3_color_title=0x7f080139;

        public static final int clr_theme_color_listview_item_pressed_title=0x7f08013a;

        public static final int clr_theme_color_listview_item_small_color_title=0x7f08013b;

        public static final int clr_theme_color_listview_list_divider_title=0x7f08013c;

        public static final int clr_theme_color_listview_section_background_endcolor_title=0x7f08013d;

        public static final int clr_theme_color_listview_section_background_startcolor_title=0x7f08013e;

        public static final int clr_theme_color_listview_section_title_title=0x7f08013f;

        public static final int clr_theme_color_listview_sidenavigator_background_title=0x7f080140;

        public static final int clr_theme_color_listview_sidenavigator_highlight_title=0x7f080141;

        public static final int clr_theme_color_listview_sidenavigator_stroke_title=0x7f080142;

        public static final int clr_theme_color_listview_sidenavigator_text_title=0x7f080143;

        public static final int clr_theme_color_numpad_buttons_background_endcolor_title=0x7f080144;

        public static final int clr_theme_color_numpad_buttons_background_startcolor_title=0x7f080145;

        public static final int clr_theme_color_numpad_buttons_frame_lines_title=0x7f080146;

        public static final int clr_theme_color_numpad_buttons_pressed_title=0x7f080147;

        public static final int clr_theme_color_numpad_buttons_selected_title=0x7f080148;

        public static final int clr_theme_color_numpad_digit_symbol_title=0x7f080149;

        public static final int clr_theme_color_numpad_icons_title=0x7f08014a;

        public static final int clr_theme_color_numpad_phone_number_title=0x7f08014b;

        public static final int clr_theme_color_numpad_primary_text_title=0x7f08014c;

        public static final int clr_theme_color_numpad_secondary_text_title=0x7f08014d;

        public static final int clr_theme_color_visualhints_background_title=0x7f08014e;

        public static final int clr_theme_color_visualhints_gestureicons_title=0x7f08014f;

        public static final int clr_theme_color_visualhints_icons_title=0x7f080150;

        public static final int clr_theme_color_visualhints_stroke_title=0x7f080151;

        public static final int color2_title=0x7f080152;

        public static final int color3_title=0x7f080153;

        public static final int color_summary=0x7f080154;

        public static final int color_title=0x7f080155;

        public static final int colorize_custom_icons_of_theme_summary=0x7f080156;

        public static final int colorize_custom_icons_of_theme_title=0x7f080157;

        public static final int colorize_two_call_buttons_summary=0x7f080158;

        public static final int colorize_two_call_buttons_title=0x7f080159;

        public static final int colors_for_icons_category=0x7f08015a;

        public static final int colors_for_icons_for_call_types_summary=0x7f08015b;

        public static final int colors_for_icons_for_call_types_title=0x7f08015c;

        public static final int colors_title=0x7f08015d;

        public static final int common_icons=0x7f08015e;

        public static final int communication_channel_title=0x7f08015f;

        public static final int communication_channels_title=0x7f080160;

        public static final int compact_view_mode_category=0x7f080161;

        public static final int compact_view_mode_hand_summury=0x7f080162;

        public static final int compact_view_mode_hand_title=0x7f080163;

        public static final int compact_view_mode_numbers_call_button_summary=0x7f080164;

        public static final int compact_view_mode_numbers_call_button_title=0x7f080165;

        public static final int configure=0x7f080166;

        public static final int configure_different_actions=0x7f080167;

        public static final int confirm_before_call_summury=0x7f080168;

        public static final int confirm_before_call_title=0x7f080169;

        public static final int contact_card=0x7f08016a;

        public static final int contact_contacts=0x7f08016b;

        public static final int contact_details_email=0x7f08016c;

        public static final int contact_details_events=0x7f08016d;

        public static final int contact_details_events_anniversary=0x7f08016e;

        public static final int contact_details_events_birthday=0x7f08016f;

        public static final int contact_details_events_custom=0x7f080170;

        public static final int contact_details_events_other=0x7f080171;

        public static final int contact_details_groups=0x7f080172;

        public static final int contact_details_im=0x7f080173;

        public static final int contact_details_organization=0x7f080174;

        public static final int contact_details_phone=0x7f080175;

        public static final int contact_details_postal_address=0x7f080176;

        public static final int contact_details_title=0x7f080177;

        public static final int contact_details_unknown=0x7f080178;

        public static final int contact_details_website=0x7f080179;

        public static final int contact_details_website_blog=0x7f08017a;

        public static final int contact_details_website_ftp=0x7f08017b;

        public static final int contact_details_website_home=0x7f08017c;

        public static final int contact_details_website_homepage=0x7f08017d;

        public static final int contact_details_website_other=0x7f08017e;

        public static final int contact_details_website_profile=0x7f08017f;

        public static final int contact_details_website_work=0x7f080180;

        public static final int contact_list_picture_summary=0x7f080181;

        public static final int contact_list_picture_title=0x7f080182;

        public static final int contacts_group_default_summury=0x7f080183;

        public static final int contacts_group_default_title=0x7f080184;

        public static final int contacts_modes_title=0x7f080185;

        public static final int context_menu=0x7f080186;

        public static final int copy=0x7f080187;

        public static final int copy_base_colors_from_current_theme_summary=0x7f080188;

        public static final int copy_base_colors_from_current_theme_title=0x7f080189;

        public static final int copy_to_clipboard_done=0x7f08018a;

        public static final int corners_title=0x7f08018b;

        public static final int correction_of_calllog_counter_summary=0x7f08018c;

        public static final int correction_of_calllog_counter_title=0x7f08018d;

        public static final int count=0x7f08018e;

        public static final int counter_of_missed_calls_title=0x7f08018f;

        public static final int current_theme=0x7f080190;

        public static final int custom_date_format=0x7f080191;

        public static final int custom_icon=0x7f080192;

        public static final int custom_style=0x7f080193;

        public static final int custom_time_format=0x7f080194;

        public static final int customize_backgroundcolor_title=0x7f080195;

        public static final int customize_behavior_when_calling=0x7f080196;

        public static final int customize_current_selected_theme=0x7f080197;

        public static final int customize_date_format=0x7f080198;

        public static final int customize_details_mode=0x7f080199;

        public static final int customize_font_title=0x7f08019a;

        public static final int customize_forecolor_title=0x7f08019b;

        public static final int customize_formatting_of_phone_numbers=0x7f08019c;

        public static final int customize_gravity_title=0x7f08019d;

        public static final int customize_height_title=0x7f08019e;

        public static final int customize_main_modes=0x7f08019f;

        public static final int customize_margins_title=0x7f0801a0;

        public static final int customize_missed_calls_notifications_summary=0x7f0801a1;

        public static final int customize_paddings_title=0x7f0801a2;

        public static final int customize_shadow_title=0x7f0801a3;

        public static final int customize_theme=0x7f0801a4;

        public static final int customize_time_format=0x7f0801a5;

        public static final int customize_transparency_title=0x7f0801a6;

        public static final int customize_width_title=0x7f0801a7;

        public static final int database_synchronization_title=0x7f0801a8;

        public static final int date_format=0x7f0801a9;

        public static final int datetime_format=0x7f0801aa;

        public static final int datetime_format_url=0x7f0805ce;

        public static final int day_days=0x7f0801ab;

        public static final int debug_precise_call_state_summary=0x7f0801ac;

        public static final int debug_precise_call_state_title=0x7f0801ad;

        public static final int debug_send_outgoind_calls_summary=0x7f0801ae;

        public static final int debug_send_outgoind_calls_title=0x7f0801af;

        public static final int debug_title=0x7f0801b0;

        public static final int decrypt=0x7f0801b1;

        public static final int default_number_title=0x7f0801b2;

        public static final int default_settings_title=0x7f0801b3;

        public static final int delay_to_finish=0x7f0801b4;

        public static final int delete_groups=0x7f0801b5;

        public static final int delete_note_title=0x7f0801b6;

        public static final int delete_rule_query=0x7f0801b7;

        public static final int delete_rule_title=0x7f0801b8;

        public static final int delete_title=0x7f0801b9;

        public static final int deleted=0x7f0801ba;

        public static final int deleted_hide=0x7f0801bb;

        public static final int deleted_show=0x7f0801bc;

        public static final int details_mode=0x7f0801bd;

        public static final int detect_possible_missed_calls_columns_summary=0x7f0801be;

        public static final int detect_possible_missed_calls_columns_title=0x7f0801bf;

        public static final int detect_possible_simid_columns_summary=0x7f0801c0;

        public static final int detect_possible_simid_columns_title=0x7f0801c1;

        public static final int detete_event_title=0x7f0801c2;

        public static final int device_specific_settings_for_dualsim_mode_summary=0x7f0801c3;

        public static final int device_specific_settings_for_dualsim_mode_title=0x7f0801c4;

        public static final int dial_mode_summury=0x7f0801c5;

        public static final int dial_mode_title=0x7f0801c6;

        public static final int dial_rules_disable_text=0x7f0801c7;

        public static final int dial_rules_disable_title=0x7f0801c8;

        public static final int dial_rules_enable_text=0x7f0801c9;

        public static final int dial_rules_enable_title=0x7f0801ca;

        public static final int dial_rules_hide_disabled_rules=0x7f0801cb;

        public static final int dial_rules_show_disabled_rules=0x7f0801cc;

        public static final int dial_rules_title=0x7f0801cd;

        public static final int dialed_number_field=0x7f0801ce;

        public static final int dialed_number_field_contact=0x7f0801cf;

        public static final int dialed_number_field_height_landscape_title=0x7f0801d0;

        public static final int dialed_number_field_height_portrait_title=0x7f0801d1;

        public static final int dialed_number_field_height_summury=0x7f0801d2;

        public static final int dialing=0x7f0801d3;

        public static final int dialing_rules_for_outgoing_calls=0x7f0801d4;

        public static final int dialogs_button_style_summary=0x7f0801d5;

        public static final int dialogs_button_style_title=0x7f0801d6;

        public static final int dialogs_buttons_title=0x7f0801d7;

        public static final int dialogs_corners_radius_summary=0x7f0801d8;

        public static final int dialogs_corners_radius_title=0x7f0801d9;

        public static final int dialogs_items_title=0x7f0801da;

        public static final int dialogs_listitem_padding_bottom_title=0x7f0801db;

        public static final int dialogs_listitem_padding_left_title=0x7f0801dc;

        public static final int dialogs_listitem_padding_right_title=0x7f0801dd;

        public static final int dialogs_listitem_padding_top_title=0x7f0801de;

        public static final int dialogs_settings_screen_summary=0x7f0801df;

        public static final int dialogs_settings_screen_title=0x7f0801e0;

        public static final int dialogs_title=0x7f0801e1;

        public static final int dialpad_keyboard_show_action_icons_10_summary=0x7f0801e2;

        public static final int dialpad_keyboard_show_action_icons_10_title=0x7f0801e3;

        public static final int dialpad_keyboard_show_action_icons_29_summary=0x7f0801e4;

        public static final int dialpad_keyboard_show_action_icons_29_title=0x7f0801e5;

        public static final int dialpad_keyboard_show_alphabet_summary=0x7f0801e6;

        public static final int dialpad_keyboard_show_alphabet_title=0x7f0801e7;

        public static final int dialpad_keyboard_show_second_alphabet_summary=0x7f0801e8;

        public static final int dialpad_keyboard_show_second_alphabet_title=0x7f0801e9;

        public static final int dialpad_keyboard_style_title=0x7f0801ea;

        public static final int dialpad_tips_summary=0x7f0801eb;

        public static final int dialpad_tips_title=0x7f0801ec;

        public static final int dialrules_all_dial_rules=0x7f0801ed;

        public static final int dialrules_backup_title=0x7f0801ee;

        public static final int dialrules_dialrule_title=0x7f0801ef;

        public static final int dialrules_dualsim_title=0x7f0801f0;

        public static final int dialrules_error_mask_failed=0x7f0801f1;

        public static final int dialrules_error_rule_count_failed=0x7f0801f2;

        public static final int dialrules_mask_comment=0x7f0801f3;

        public static final int dialrules_name_comment=0x7f0801f4;

        public static final int dialrules_name_title=0x7f0801f5;

        public static final int dialrules_notchange_title=0x7f0801f6;

        public static final int dialrules_restore_query_text=0x7f0801f7;

        public static final int dialrules_restore_title=0x7f0801f8;

        public static final int dialrules_rule_comment=0x7f0801f9;

        public static final int dialrules_test_comment=0x7f0801fa;

        public static final int dialrules_test_title=0x7f0801fb;

        public static final int dialrules_zone_account=0x7f0801fc;

        public static final int dialrules_zone_all=0x7f0801fd;

        public static final int dialrules_zone_contact=0x7f0801fe;

        public static final int dialrules_zone_title=0x7f0801ff;

        public static final int different_actions=0x7f080200;

        public static final int direct_call=0x7f080201;

        public static final int direct_call_for_selected_phone_summary=0x7f080202;

        public static final int direct_call_for_selected_phone_title=0x7f080203;

        public static final int direct_call_when_1_number_in_phones_list_summary=0x7f080204;

        public static final int direct_call_when_1_number_in_phones_list_title=0x7f080205;

        public static final int direct_reset_notifications_summary=0x7f080206;

        public static final int direct_reset_notifications_title=0x7f080207;

        public static final int disable=0x7f080208;

        public static final int disable_accounts_summary=0x7f080209;

        public static final int disable_accounts_title=0x7f08020a;

        public static final int disable_dualsim_support_summary=0x7f08020b;

        public static final int disable_dualsim_support_title=0x7f08020c;

        public static final int disable_filter_by_group=0x7f08020d;

        public static final int disallow=0x7f08020e;

        public static final int distancex_summary=0x7f08020f;

        public static final int distancex_title=0x7f080210;

        public static final int distancey_summary=0x7f080211;

        public static final int distancey_title=0x7f080212;

        public static final int divider_title=0x7f080213;

        public static final int do_you_want_to_import_base_colors_query=0x7f080214;

        public static final int do_you_want_to_set_default_values_of_linked_options=0x7f080215;

        public static final int do_you_want_to_set_same_actions=0x7f080216;

        public static final int donate_title=0x7f080217;

        public static final int dont_show_phones_types_summary=0x7f080218;

        public static final int dont_show_phones_types_title=0x7f080219;

        public static final int download_amp_install=0x7f08021a;

        public static final int dualsim_callbtn_show_custom_icons_summary=0x7f08021b;

        public static final int dualsim_callbtn_show_custom_icons_title=0x7f08021c;

        public static final int dualsim_callbtn_use_transparent_background_summary=0x7f08021d;

        public static final int dualsim_callbtn_use_transparent_background_title=0x7f08021e;

        public static final int edit_note_title=0x7f08021f;

        public static final int edit_title=0x7f080220;

        public static final int elements_settings=0x7f080221;

        public static final int empty_company_name=0x7f080222;

        public static final int empty_groups_hide=0x7f080223;

        public static final int empty_groups_show=0x7f080224;

        public static final int enable=0x7f080225;

        public static final int enable_custom_date_format=0x7f080226;

        public static final int enable_custom_time_format=0x7f080227;

        public static final int enable_expandcollapse_animations_in_lists_summary=0x7f080228;
}


	public static final class id {

		public static final int standardThemePreferencesPreview_summary_row8=0x7f0c01ea;

		public static final int standardThemePreferencesPreview_title_row1=0x7f0c01d4;

		public static final int standardThemePreferencesPreview_title_row2=0x7f0c01d7;

		public static final int standardThemePreferencesPreview_title_row3=0x7f0c01da;

		public static final int standardThemePreferencesPreview_title_row4=0x7f0c01dd;

		public static final int standardThemePreferencesPreview_title_row5=0x7f0c01e0;

		public static final int standardThemePreferencesPreview_title_row6=0x7f0c01e3;

		public static final int standardThemePreferencesPreview_title_row7=0x7f0c01e6;

		public static final int standardThemePreferencesPreview_title_row8=0x7f0c01e9;

		public static final int standardThemePreviewLayout=0x7f0c01ec;

		public static final int standrdThemeFullScreenPreferencesPreview=0x7f0c007b;

		public static final int standrdThemeFullScreenPreferencesPreviewLayout=0x7f0c007a;

		public static final int standrdThemeFullScreenPreview=0x7f0c0079;

		public static final int standrdThemeFullScreenPreviewLayout=0x7f0c0078;

		public static final int tabHost=0x7f0c023c;

		public static final int tableGravity=0x7f0c01b6;

		public static final int text=0x7f0c0198;

		public static final int textHeader=0x7f0c01c4;

		public static final int textListViewComment=0x7f0c014e;

		public static final int textSIM1Name=0x7f0c01c7;

		public static final int textSIM2Name=0x7f0c01ca;

		public static final int textSIM3Name=0x7f0c01ce;

		public static final int textView=0x7f0c0107;

		public static final int textViewDualSIMCommentLabel=0x7f0c005b;

		public static final int textViewDualSIMLabel=0x7f0c005a;

		public static final int textViewDualSIMLayout=0x7f0c005c;

		public static final int textViewHeader=0x7f0c0063;

		public static final int textViewMaskCommentLabel=0x7f0c0055;

		public static final int textViewMaskLabel=0x7f0c0054;

		public static final int textViewNameCommentLabel=0x7f0c0042;

		public static final int textViewNameLabel=0x7f0c0041;

		public static final int textViewPaypal=0x7f0c0065;

		public static final int textViewPriorityCommentLabel=0x7f0c004c;

		public static final int textViewPriorityLabel=0x7f0c004b;

		public static final int textViewPurchasePro=0x7f0c0064;

		public static final int textViewResultCommentLabel=0x7f0c003e;

		public static final int textViewResultLabel=0x7f0c003d;

		public static final int textViewRuleCommentLabel=0x7f0c0058;

		public static final int textViewRuleLabel=0x7f0c0057;

		public static final int textViewTestCommentLabel=0x7f0c0052;

		public static final int textViewTestLabel=0x7f0c0051;

		public static final int textViewWidgetLauncherContacts=0x7f0c0253;

		public static final int textViewYandex=0x7f0c0066;

		public static final int textViewZoneCommentLabel=0x7f0c0045;

		public static final int textViewZoneLabel=0x7f0c0044;

		public static final int titleDivider=0x7f0c0027;

		public static final int title_template=0x7f0c0023;

		public static final int title_toolbar=0x7f0c0028;

		public static final int todayDate=0x7f0c0124;

		public static final int toolbarDivider=0x7f0c0073;

		public static final int tooltipsHeader=0x7f0c0229;

		public static final int topPanel=0x7f0c0022;

		public static final int topSpacer=0x7f0c0199;

		public static final int top_control_bar=0x7f0c01b7;

		public static final int top_items_layout=0x7f0c0151;

		public static final int top_main_header_layout=0x7f0c0156;

		public static final int tspi_Preview=0x7f0c0222;

		public static final int tspi_Preview2=0x7f0c0224;

		public static final int tspi_PreviewFrame=0x7f0c0221;

		public static final int tspi_PreviewFrame2=0x7f0c0223;

		public static final int tspi_ThemeColor100=0x7f0c0218;

		public static final int tspi_ThemeColor200=0x7f0c0219;

		public static final int tspi_ThemeColor300=0x7f0c021a;

		public static final int tspi_ThemeColor400=0x7f0c021b;

		public static final int tspi_ThemeColor50=0x7f0c0217;

		public static final int tspi_ThemeColor500=0x7f0c021c;

		public static final int tspi_ThemeColor600=0x7f0c021d;

		public static final int tspi_ThemeColor700=0x7f0c021e;

		public static final int tspi_ThemeColor800=0x7f0c021f;

		public static final int tspi_ThemeColor900=0x7f0c0220;

		public static final int tspi_ThemeDivider=0x7f0c0213;

		public static final int tspi_ThemeDivider2=0x7f0c0214;

		public static final int tspi_ThemeFrame=0x7f0c0210;

		public static final int tspi_ThemeFrameInside=0x7f0c0216;

		public static final int tspi_ThemeName=0x7f0c0212;

		public static final int tspi_ThemeRow=0x7f0c0211;

		public static final int tspi_ThemeSubName=0x7f0c0215;

		public static final int tvAllphonenumbers=0x7f0c0183;

		public static final int tvCDLICalllogDualsimText=0x7f0c009b;

		public static final int tvCalllogDualsimText=0x7f0c0188;

		public static final int tvCalllogDuration=0x7f0c0189;

		public static final int tvCalllogType=0x7f0c009a;

		public static final int tvCallogTime=0x7f0c0187;

		public static final int tvContactedSummury=0x7f0c0184;

		public static final int tvDescription=0x7f0c00aa;

		public static final int tvDialedContact=0x7f0c00b5;

		public static final int tvDialedNumber=0x7f0c00b4;

		public static final int tvDialedNumberLabel=0x7f0c00b3;

		public static final int tvDisplayName=0x7f0c0180;

		public static final int tvGroupName=0x7f0c015c;

		public static final int tvHeader=0x7f0c01ba;

		public static final int tvHeaderDivider=0x7f0c01bb;

		public static final int tvItemsCount=0x7f0c006a;

		public static final int tvNickname=0x7f0c0181;

		public static final int tvNote=0x7f0c0185;

		public static final int tvOrgtitle=0x7f0c0182;

		public static final int tvSearchQuery=0x7f0c00b2;

		public static final int tvSectionName=0x7f0c017a;

		public static final int tvSectionNameBottom=0x7f0c018d;

		public static final int tvSettingsPath=0x7f0c00ad;

		public static final int tvSubModeInfo=0x7f0c006c;

		public static final int tvTitle=0x7f0c00a9;

		public static final int tv_activity_subtitle=0x7f0c0011;

		public static final int tv_activity_title=0x7f0c0010;

		public static final int txtBottom=0x7f0c0235;

		public static final int txtMessage=0x7f0c0226;

		public static final int txtSubTitle=0x7f0c022c;

		public static final int txtTitle=0x7f0c022b;

		public static final int viewBottomDivider=0x7f0c018c;

		public static final int viewRightButtonDivider=0x7f0c0003;

		public static final int view_Number=0x7f0c0001;

		public static final int view_data=0x7f0c00a3;

		public static final int view_dualsimid=0x7f0c0118;

		public static final int view_label=0x7f0c00a2;

		public static final int view_priority=0x7f0c0116;

		public static final int view_subinfo=0x7f0c0119;

		public static final int view_zone_id=0x7f0c0117;

		public static final int voicemailAndDialAndDelete=0x7f0c00af;

		public static final int widget_contact_edit_dialog_layout=0x7f0c0238;
}


	public static final class drawable {

		public static final int apptheme_fastscroll_thumb_default_holo=0x7f020000;

		public static final int apptheme_fastscroll_thumb_holo=0x7f020001;

		public static final int apptheme_fastscroll_thumb_pressed_holo=0x7f020002;

		public static final int back_preferences_colored=0x7f020003;

		public static final int bc_application_36dp_white=0x7f020004;

		public static final int bc_bottommenu_36dp_white=0x7f020005;

		public static final int bc_dialogs_36dp_white=0x7f020006;

		public static final int bc_glassdialogs_36dp_white=0x7f020007;

		public static final int bc_headerfooter_36dp_white=0x7f020008;

		public static final int bc_lists_36dp_white=0x7f020009;

		public static final int bc_mainmenu_36dp_white=0x7f02000a;

		public static final int bc_numpad_36dp_white=0x7f02000b;

		public static final int bc_visualhints_36dp_white=0x7f02000c;

		public static final int bg_num_key_display=0x7f02000d;

		public static final int bg_num_key_down_display=0x7f02000e;

		public static final int bighint_background=0x7f02000f;

		public static final int button_bottommenu_normal=0x7f020010;

		public static final int button_bottommenu_pressed=0x7f020011;

		public static final int button_bottommenu_selected=0x7f020012;

		public static final int button_bottommenu_selector=0x7f020013;

		public static final int button_dark_normal=0x7f020014;

		public static final int button_dark_pressed=0x7f020015;

		public static final int button_dark_selected=0x7f020016;

		public static final int button_dark_selector=0x7f020017;

		public static final int button_normal=0x7f020018;

		public static final int button_pressed=0x7f020019;

		public static final int button_selected=0x7f02001a;

		public static final int button_selector=0x7f02001b;

		public static final int category_bg=0x7f02001c;

		public static final int cell_normal=0x7f02001d;

		public static final int cell_selected=0x7f02001e;

		public static final int container_dropshadow=0x7f02001f;

		public static final int default_pallete=0x7f020020;

		public static final int default_shader_pallete=0x7f020021;

		public static final int dialog_title=0x7f020022;

		public static final int dialogs_button_normal=0x7f020023;

		public static final int dialogs_button_pressed=0x7f020024;

		public static final int dialogs_button_selected=0x7f020025;

		public static final int dialogs_button_selector=0x7f020026;

		public static final int draw_black_rect=0x7f020027;

		public static final int draw_toast_bg=0x7f020028;

		public static final int example_appwidget_preview=0x7f020029;

		public static final int header_shadow_background=0x7f02002a;

		public static final int headerfooter_button_background=0x7f02002b;

		public static final int headerfooter_button_pressed=0x7f02002c;

		public static final int ic_action_none_white_48dp=0x7f02002d;

		public static final int ic_action_note_white_48dp=0x7f02002e;

		public static final int ic_action_numbers_list_white_48dp=0x7f02002f;

		public static final int ic_action_organization_white_48dp=0x7f020030;

		public static final int ic_add_circle_outline_white_48dp=0x7f020031;

		public static final int ic_add_circle_outline_white_96dp=0x7f020032;

		public static final int ic_add_circle_white_24dp=0x7f020033;

		public static final int ic_add_favorites_white_36dp=0x7f020034;

		public static final int ic_add_white_96dp=0x7f020035;

		public static final int ic_arrow_back_white_36dp=0x7f020036;

		public static final int ic_arrow_drop_down_white_48dp=0x7f020037;

		public static final int ic_attach_money_white_48dp=0x7f020038;

		public static final int ic_backspace_white_48dp=0x7f020039;

		public static final int ic_backspace_white_54dp=0x7f02003a;

		public static final int ic_block_white_48dp=0x7f02003b;

		public static final int ic_button0_white_48dp=0x7f02003c;

		public static final int ic_button1_white_48dp=0x7f02003d;

		public static final int ic_button2_white_48dp=0x7f02003e;

		public static final int ic_button3_white_48dp=0x7f02003f;

		public static final int ic_button4_white_48dp=0x7f020040;

		public static final int ic_button5_white_48dp=0x7f020041;

		public static final int ic_button6_white_48dp=0x7f020042;

		public static final int ic_button7_white_48dp=0x7f020043;

		public static final int ic_button8_white_48dp=0x7f020044;

		public static final int ic_button9_white_48dp=0x7f020045;

		public static final int ic_buttonplus_white_48dp=0x7f020046;

		public static final int ic_buttonpound_white_48dp=0x7f020047;

		public static final int ic_buttonspace_white_48dp=0x7f020048;

		public static final int ic_buttonstar_white_48dp=0x7f020049;

		public static final int ic_cached_white_48dp=0x7f02004a;

		public static final int ic_call_answer_externally_white_36dp=0x7f02004b;

		public static final int ic_call_blocked_white_36dp=0x7f02004c;

		public static final int ic_call_dialing_white_48dp=0x7f02004d;

		public static final int ic_call_end_white_48dp=0x7f02004e;

		public static final int ic_call_made_white_36dp=0x7f02004f;

		public static final int ic_call_missed_white_36dp=0x7f020050;

		public static final int ic_call_number_white_48dp=0x7f020051;

		public static final int ic_call_number_white_54dp=0x7f020052;

		public static final int ic_call_outgoing_busy_white_36dp=0x7f020053;

		public static final int ic_call_outgoing_cancelled_white_36dp=0x7f020054;

		public static final int ic_call_outgoing_missed_white_36dp=0x7f020055;

		public static final int ic_call_outgoing_rejected_white_36dp=0x7f020056;

		public static final int ic_call_received_white_36dp=0x7f020057;

		public static final int ic_call_rejected_white_36dp=0x7f020058;

		public static final int ic_call_sim1_number_white_48dp=0x7f020059;

		public static final int ic_call_sim1_white_48dp=0x7f02005a;

		public static final int ic_call_sim2_number_white_48dp=0x7f02005b;

		public static final int ic_call_sim2_white_48dp=0x7f02005c;

		public static final int ic_call_voicemail_white_36dp=0x7f02005d;

		public static final int ic_call_white_36dp=0x7f02005e;

		public static final int ic_call_white_48dp=0x7f02005f;

		public static final int ic_call_white_54dp=0x7f020060;

		public static final int ic_cancel_white_72dp=0x7f020061;

		public static final int ic_chat_white_48dp=0x7f020062;

		public static final int ic_check_box_outline_blank_white_24dp=0x7f020063;

		public static final int ic_check_box_outline_blank_white_36dp=0x7f020064;

		public static final int ic_check_box_white_24dp=0x7f020065;

		public static final int ic_check_box_white_36dp=0x7f020066;

		public static final int ic_check_circle_white_36dp=0x7f020067;

		public static final int ic_check_circle_white_72dp=0x7f020068;

		public static final int ic_chevron_left_white_48dp=0x7f020069;

		public static final int ic_chevron_right_white_48dp=0x7f02006a;

		public static final int ic_close_white_48dp=0x7f02006b;

		public static final int ic_contact_list_picture=0x7f02006c;

		public static final int ic_contact_list_preview=0x7f02006d;

		public static final int ic_contacts_white_48dp=0x7f02006e;

		public static final int ic_delete_white_36dp=0x7f02006f;

		public static final int ic_dialing_rules_white_48dp=0x7f020070;

		public static final int ic_directions_white_48dp=0x7f020071;

		public static final int ic_disable_group_filter_white_48dp=0x7f020072;

		public static final int ic_done_all_white_48dp=0x7f020073;

		public static final int ic_done_white_36dp=0x7f020074;

		public static final int ic_done_white_48dp=0x7f020075;

		public static final int ic_edit_white_48dp=0x7f020076;

		public static final int ic_email_white_48dp=0x7f020077;

		public static final int ic_event_available_white_48dp=0x7f020078;

		public static final int ic_event_white_48dp=0x7f020079;

		public static final int ic_fast_forward_white_48dp=0x7f02007a;

		public static final int ic_fast_rewind_white_48dp=0x7f02007b;

		public static final int ic_filter_list_white_48dp=0x7f02007c;

		public static final int ic_finger_click_white_24dp=0x7f02007d;

		public static final int ic_finger_dblclick_white_24dp=0x7f02007e;

		public static final int ic_finger_empty_white_24dp=0x7f02007f;

		public static final int ic_finger_longpress_white_24dp=0x7f020080;

		public static final int ic_finger_swipe_down_white_24dp=0x7f020081;

		public static final int ic_finger_swipe_left_white_24dp=0x7f020082;

		public static final int ic_finger_swipe_right_white_24dp=0x7f020083;

		public static final int ic_finger_swipe_up_white_24dp=0x7f020084;

		public static final int ic_folder_white_36dp=0x7f020085;

		public static final int ic_format_color_fill_white_48dp=0x7f020086;

		public static final int ic_formatting_rules_white_48dp=0x7f020087;

		public static final int ic_grade_white_48dp=0x7f020088;

		public static final int ic_group_white_48dp=0x7f020089;

		public static final int ic_help_white_48dp=0x7f02008a;

		public static final int ic_hide_deleted_white_36dp=0x7f02008b;

		public static final int ic_hide_empty_groups_white_36dp=0x7f02008c;

		public static final int ic_hide_invisible_white_36dp=0x7f02008d;

		public static final int ic_history_white_48dp=0x7f02008e;

		public static final int ic_keyboard_hide_white_48dp=0x7f02008f;

		public static final int ic_keyboard_hide_white_54dp=0x7f020090;

		public static final int ic_keyboard_show_white_48dp=0x7f020091;

		public static final int ic_keyboard_show_white_54dp=0x7f020092;

		public static final int ic_keyboard_voice_white_48dp=0x7f020093;

		public static final int ic_keyboard_voice_white_54dp=0x7f020094;

		public static final int ic_keyboard_white_48dp=0x7f020095;

		public static final int ic_launcher=0x7f020096;

		public static final int ic_launcher_contacts=0x7f020097;

		public static final int ic_launcher_favorites=0x7f020098;

		public static final int ic_launcher_history=0x7f020099;

		public static final int ic_launcher_new_calllog_foreground=0x7f02009a;

		public static final int ic_launcher_new_contacts_foreground=0x7f02009b;

		public static final int ic_launcher_new_favorites_foreground=0x7f02009c;

		public static final int ic_launcher_new_foreground=0x7f02009d;

		public static final int ic_launcher_notify=0x7f02009e;

		public static final int ic_link_white_48dp=0x7f02009f;

		public static final int ic_live_help_white_36dp=0x7f0200a0;

		public static final int ic_live_help_white_48dp=0x7f0200a1;

		public static final int ic_lock_open_white_48dp=0x7f0200a2;

		public static final int ic_lock_white_48dp=0x7f0200a3;

		public static final int ic_map_white_48dp=0x7f0200a4;

		public static final int ic_more_vert_white_48dp=0x7f0200a5;

		public static final int ic_muiltiselect_off_white_48dp=0x7f0200a6;

		public static final int ic_muiltiselect_on_white_48dp=0x7f0200a7;

		public static final int ic_nav_circle_fill_down_white_48dp=0x7f0200a8;

		public static final int ic_nav_circle_fill_up_white_48dp=0x7f0200a9;

		public static final int ic_navigation_down_white_72dp=0x7f0200aa;

		public static final int ic_navigation_left_white_72dp=0x7f0200ab;

		public static final int ic_navigation_right_white_72dp=0x7f0200ac;

		public static final int ic_navigation_up_white_72dp=0x7f0200ad;

		public static final int ic_pause_white_48dp=0x7f0200ae;

		public static final int ic_people_outline_white_48dp=0x7f0200af;

		public static final int ic_person_add_white_48dp=0x7f0200b0;

		public static final int ic_person_outline_white_48dp=0x7f0200b1;

		public static final int ic_person_white_48dp=0x7f0200b2;

		public static final int ic_phone_missed_white_48dp=0x7f0200b3;

		public static final int ic_play_arrow_white_48dp=0x7f0200b4;

		public static final int ic_quick_contacts_dialer_white_48dp=0x7f0200b5;

		public static final int ic_radio_button_off_white_24dp=0x7f0200b6;

		public static final int ic_radio_button_on_white_24dp=0x7f0200b7;

		public static final int ic_remove_circle_white_24dp=0x7f0200b8;

		public static final int ic_reorder_icon_white_24dp=0x7f0200b9;

		public static final int ic_ring_volume_white_48dp=0x7f0200ba;

		public static final int ic_search_white_48dp=0x7f0200bb;

		public static final int ic_settings_phone_white_48dp=0x7f0200bc;

		public static final int ic_settings_white_48dp=0x7f0200bd;

		public static final int ic_show_deleted_white_36dp=0x7f0200be;

		public static final int ic_show_empty_groups_white_36dp=0x7f0200bf;

		public static final int ic_show_invisible_white_36dp=0x7f0200c0;

		public static final int ic_sort_white_48dp=0x7f0200c1;

		public static final int ic_space_bar_white_48=0x7f0200c2;

		public static final int ic_star_outline_white_48dp=0x7f0200c3;

		public static final int ic_star_white_48dp=0x7f0200c4;

		public static final int ic_stop_white_48dp=0x7f0200c5;

		public static final int ic_substitute_number_white_48dp=0x7f0200c6;

		public static final int ic_textsms_dialed_white_48dp=0x7f0200c7;

		public static final int ic_textsms_white_48dp=0x7f0200c8;

		public static final int ic_undelete_white_36dp=0x7f0200c9;

		public static final int ic_undo_white_48dp=0x7f0200ca;

		public static final int ic_visibility_off_white_48dp=0x7f0200cb;

		public static final int ic_visibility_white_48dp=0x7f0200cc;

		public static final int ic_voicemail_white_48dp=0x7f0200cd;

		public static final int icons_calltypes_36dp_white=0x7f0200ce;

		public static final int icons_main_36dp_white=0x7f0200cf;

		public static final int icons_sim12_36dp_white=0x7f0200d0;

		public static final int icons_switchs_36dp_white=0x7f0200d1;

		public static final int layerbg=0x7f0200d2;

		public static final int lazylist_stub=0x7f0200d3;

		public static final int lazylist_stub_black=0x7f0200d4;

		public static final int listview_item_background=0x7f0200d5;

		public static final int listview_item_background_normal=0x7f0200d6;

		public static final int listview_item_background_pressed=0x7f0200d7;

		public static final int listview_item_right_button=0x7f0200d8;

		public static final int listview_section=0x7f0200d9;

		public static final int listview_section_bottom=0x7f0200da;

		public static final int logo=0x7f0200db;

		public static final int menu_normal=0x7f0200dc;

		public static final int menu_pressed=0x7f0200dd;

		public static final int menu_selector=0x7f0200de;

		public static final int qs_dialpad_10_36dp_white=0x7f0200df;

		public static final int qs_dialpad_29_36dp_white=0x7f0200e0;

		public static final int qs_dialpad_36dp_white=0x7f0200e1;

		public static final int qs_dialpad_af_36dp_white=0x7f0200e2;

		public static final int qs_dialpad_af_single_36dp_white=0x7f0200e3;

		public static final int qs_dialpad_as_36dp_white=0x7f0200e4;

		public static final int qs_dialpad_grid_36dp_white=0x7f0200e5;

		public static final int qs_direct_call_36dp_white=0x7f0200e6;

		public static final int qs_dualsim_support_36dp_white=0x7f0200e7;

		public static final int qs_first_last_name_36dp_white=0x7f0200e8;

		public static final int qs_manual_insert_space_36dp_white=0x7f0200e9;

		public static final int qs_onscreen_buttons_36dp_white=0x7f0200ea;

		public static final int qs_rounded_edge_36dp_white=0x7f0200eb;

		public static final int qs_select_theme_catalog_36dp_white=0x7f0200ec;

		public static final int qs_select_theme_online_36dp_white=0x7f0200ed;

		public static final int qs_select_theme_palette_36dp_white=0x7f0200ee;

		public static final int qs_select_theme_settings_36dp_white=0x7f0200ef;

		public static final int qs_talkback_36dp_white=0x7f0200f0;

		public static final int qs_today_events_36dp_white=0x7f0200f1;

		public static final int qs_two_call_buttons_36dp_white=0x7f0200f2;

		public static final int qs_use_gradient_36dp_white=0x7f0200f3;

		public static final int seek_bar_drawable=0x7f0200f4;

		public static final int sel_btn_retry=0x7f0200f5;

		public static final int settings_24dp_white=0x7f0200f6;

		public static final int widget_contact_preview_image=0x7f0200f7;
}


	public static final class attr {

        public static final int color_wheel_pointer_radius = 0x7f010028;

        public static final int color_wheel_radius = 0x7f010027;

        public static final int color_wheel_thickness = 0x7f010026;

        public static final int color_wheel_pointer_shadow_radius = 0x7f010029;

        public static final int color_wheel_pointer_shadow=0x7f01002a;

        public static final int color_wheel_scheme=0x7f01002b;

        public static final int color_history_enabled=0x7f01002c;

        public static final int color_history_radius=0x7f01002d;

        public static final int color_slider_scheme=0x7f01002e;

        public static final int color_slider_thickness=0x7f01002f;

        public static final int color_slider_length=0x7f010030;

        public static final int color_slider_pointer_radius=0x7f010031;

        public static final int color_slider_pointer_shadow_radius=0x7f010032;


        public static final int minValue=0x7f010033;

        public static final int maxValue=0x7f010034;

        public static final int scaleFactor=0x7f010035;





		public static final int theme_standard_style_type = 0x7f010025;

		public static final int theme_drawable_DividerDark = 0x7f010024;

		public static final int theme_drawable_Divider = 0x7f010023;

		public static final int theme_color_navigator_buttons = 0x7f010022;

		public static final int theme_color_middle_buttons_background_startcolor = 0x7f010021;

		public static final int theme_color_middle_buttons_background_endcolor = 0x7f010020;

		public static final int theme_color_listview_item_small_color = 0x7f01001f;

		public static final int theme_color_listview_item_line3_color = 0x7f01001e;

		public static final int theme_color_listview_item_line2_color = 0x7f01001d;

		public static final int theme_color_listview_item_line1_color = 0x7f01001c;

		public static final int theme_color_listview_item_highlight = 0x7f01001b;

		public static final int theme_color_listview_dualsim_textcolor = 0x7f01001a;

		public static final int theme_color_listview_backgroud_color = 0x7f010019;

		public static final int theme_color_list_section_foreground = 0x7f010018;

		public static final int theme_color_list_header_foreground = 0x7f010017;

		public static final int theme_color_light_buttons_pressed = 0x7f010016;

		public static final int theme_color_light_buttons_foreground = 0x7f010015;

		public static final int theme_color_light_buttons_background_startcolor = 0x7f010014;

		public static final int theme_color_light_buttons_background = 0x7f010013;

		public static final int theme_color_digits_text_color = 0x7f010012;

		public static final int theme_color_dialog_title_text = 0x7f010011;

		public static final int theme_color_dialog_title_stroke = 0x7f010010;

		public static final int theme_color_dialog_title_background = 0x7f01000f;

		public static final int theme_color_dialog_icon_disabled = 0x7f01000e;

		public static final int theme_color_dialer_button_secondary = 0x7f01000d;

		public static final int theme_color_dialer_button_primary = 0x7f01000c;

		public static final int theme_color_dialer_button_number = 0x7f01000b;

		public static final int theme_color_detail_orgtitle = 0x7f01000a;

		public static final int theme_color_detail_nickname = 0x7f010009;

		public static final int theme_color_detail_name = 0x7f010008;

		public static final int theme_color_dark_buttons_foreground = 0x7f010007;

		public static final int theme_color_dark_buttons_background_topline = 0x7f010006;

		public static final int theme_color_dark_buttons_background_startcolor = 0x7f010005;

		public static final int theme_color_dark_buttons_background_rightline = 0x7f010004;

		public static final int theme_color_dark_buttons_background_leftline = 0x7f010003;

		public static final int theme_color_dark_buttons_background_endcolor = 0x7f010002;

		public static final int theme_color_dark_buttons_background = 0x7f010001;

		public static final int theme_color_application_backgroud_color = 0x7f010000;
}


    public static final class color {

        public static final int half_transparent_color = 0x7f0b0000;

        public static final int ic_launcher_new_background = 0x7f0b0001;

        public static final int ic_launcher_new_calllog_background = 0x7f0b0002;

        public static final int ic_launcher_new_contacts_background = 0x7f0b0003;

        public static final int ic_launcher_new_favorites_background = 0x7f0b0004;

        public static final int light_gray_header_color = 0x7f0b0005;

        public static final int lobsterpicker_pointer_shadow = 0x7f0b0006;

        public static final int theme_amber_color_100 = 0x7f0b0007;

        public static final int theme_amber_color_200 = 0x7f0b0008;

        public static final int theme_amber_color_300 = 0x7f0b0009;

        public static final int theme_amber_color_400 = 0x7f0b000a;

        public static final int theme_amber_color_50 = 0x7f0b000b;

        public static final int theme_amber_color_500 = 0x7f0b000c;

        public static final int theme_amber_color_600 = 0x7f0b000d;

        public static final int theme_amber_color_700 = 0x7f0b000e;

        public static final int theme_amber_color_800 = 0x7f0b000f;

        public static final int theme_amber_color_900 = 0x7f0b0010;

        public static final int theme_black_color_100 = 0x7f0b0011;

        public static final int theme_black_color_200 = 0x7f0b0012;

        public static final int theme_black_color_300 = 0x7f0b0013;

        public static final int theme_black_color_400 = 0x7f0b0014;

        public static final int theme_black_color_50 = 0x7f0b0015;

        public static final int theme_black_color_500 = 0x7f0b0016;

        public static final int theme_black_color_600 = 0x7f0b0017;

        public static final int theme_black_color_700 = 0x7f0b0018;

        public static final int theme_black_color_800 = 0x7f0b0019;

        public static final int theme_black_color_900 = 0x7f0b001a;

        public static final int theme_blue_color_100 = 0x7f0b001b;

        public static final int theme_blue_color_200 = 0x7f0b001c;

        public static final int theme_blue_color_300 = 0x7f0b001d;

        public static final int theme_blue_color_400 = 0x7f0b001e;

        public static final int theme_blue_color_50 = 0x7f0b001f;

        public static final int theme_blue_color_500 = 0x7f0b0020;

        public static final int theme_blue_color_600 = 0x7f0b0021;

        public static final int theme_blue_color_700 = 0x7f0b0022;

        public static final int theme_blue_color_800 = 0x7f0b0023;

        public static final int theme_blue_color_900 = 0x7f0b0024;

        public static final int theme_bluegrey_color_100 = 0x7f0b0025;

        public static final int theme_bluegrey_color_200 = 0x7f0b0026;

        public static final int theme_bluegrey_color_300 = 0x7f0b0027;

        public static final int theme_bluegrey_color_400 = 0x7f0b0028;

        public static final int theme_bluegrey_color_50 = 0x7f0b0029;

        public static final int theme_bluegrey_color_500 = 0x7f0b002a;

        public static final int theme_bluegrey_color_600 = 0x7f0b002b;

        public static final int theme_bluegrey_color_700 = 0x7f0b002c;

        public static final int theme_bluegrey_color_800 = 0x7f0b002d;

        public static final int theme_bluegrey_color_900 = 0x7f0b002e;

        public static final int theme_brown_color_100 = 0x7f0b002f;

        public static final int theme_brown_color_200 = 0x7f0b0030;

        public static final int theme_brown_color_300 = 0x7f0b0031;

        public static final int theme_brown_color_400 = 0x7f0b0032;

        public static final int theme_brown_color_50 = 0x7f0b0033;

        public static final int theme_brown_color_500 = 0x7f0b0034;

        public static final int theme_brown_color_600 = 0x7f0b0035;

        public static final int theme_brown_color_700 = 0x7f0b0036;

        public static final int theme_brown_color_800 = 0x7f0b0037;

        public static final int theme_brown_color_900 = 0x7f0b0038;

        public static final int theme_cyan_color_100 = 0x7f0b0039;

        public static final int theme_cyan_color_200 = 0x7f0b003a;

        public static final int theme_cyan_color_300 = 0x7f0b003b;

        public static final int theme_cyan_color_400 = 0x7f0b003c;

        public static final int theme_cyan_color_50 = 0x7f0b003d;

        public static final int theme_cyan_color_500 = 0x7f0b003e;

        public static final int theme_cyan_color_600 = 0x7f0b003f;

        public static final int theme_cyan_color_700 = 0x7f0b0040;

        public static final int theme_cyan_color_800 = 0x7f0b0041;

        public static final int theme_cyan_color_900 = 0x7f0b0042;

        public static final int theme_deeporange_color_100 = 0x7f0b0043;

        public static final int theme_deeporange_color_200 = 0x7f0b0044;

        public static final int theme_deeporange_color_300 = 0x7f0b0045;

        public static final int theme_deeporange_color_400 = 0x7f0b0046;

        public static final int theme_deeporange_color_50 = 0x7f0b0047;

        public static final int theme_deeporange_color_500 = 0x7f0b0048;

        public static final int theme_deeporange_color_600 = 0x7f0b0049;

        public static final int theme_deeporange_color_700 = 0x7f0b004a;

        public static final int theme_deeporange_color_800 = 0x7f0b004b;

        public static final int theme_deeporange_color_900 = 0x7f0b004c;

        public static final int theme_deeppurple_color_100 = 0x7f0b004d;

        public static final int theme_deeppurple_color_200 = 0x7f0b004e;

        public static final int theme_deeppurple_color_300 = 0x7f0b004f;

        public static final int theme_deeppurple_color_400 = 0x7f0b0050;

        public static final int theme_deeppurple_color_50 = 0x7f0b0051;

        public static final int theme_deeppurple_color_500 = 0x7f0b0052;

        public static final int theme_deeppurple_color_600 = 0x7f0b0053;

        public static final int theme_deeppurple_color_700 = 0x7f0b0054;

        public static final int theme_deeppurple_color_800 = 0x7f0b0055;

        public static final int theme_deeppurple_color_900 = 0x7f0b0056;

        public static final int theme_green_color_100 = 0x7f0b0057;

        public static final int theme_green_color_200 = 0x7f0b0058;

        public static final int theme_green_color_300 = 0x7f0b0059;

        public static final int theme_green_color_400 = 0x7f0b005a;

        public static final int theme_green_color_50 = 0x7f0b005b;

        public static final int theme_green_color_500 = 0x7f0b005c;

        public static final int theme_green_color_600 = 0x7f0b005d;

        public static final int theme_green_color_700 = 0x7f0b005e;

        public static final int theme_green_color_800 = 0x7f0b005f;

        public static final int theme_green_color_900 = 0x7f0b0060;

        public static final int theme_grey_color_100 = 0x7f0b0061;

        public static final int theme_grey_color_200 = 0x7f0b0062;

        public static final int theme_grey_color_300 = 0x7f0b0063;

        public static final int theme_grey_color_400 = 0x7f0b0064;

        public static final int theme_grey_color_50 = 0x7f0b0065;

        public static final int theme_grey_color_500 = 0x7f0b0066;

        public static final int theme_grey_color_550 = 0x7f0b0067;

        public static final int theme_grey_color_600 = 0x7f0b0068;

        public static final int theme_grey_color_700 = 0x7f0b0069;

        public static final int theme_grey_color_800 = 0x7f0b006a;

        public static final int theme_grey_color_900 = 0x7f0b006b;

        public static final int theme_indigo_color_100 = 0x7f0b006c;

        public static final int theme_indigo_color_200 = 0x7f0b006d;

        public static final int theme_indigo_color_300 = 0x7f0b006e;

        public static final int theme_indigo_color_400 = 0x7f0b006f;

        public static final int theme_indigo_color_50 = 0x7f0b0070;

        public static final int theme_indigo_color_500 = 0x7f0b0071;

        public static final int theme_indigo_color_600 = 0x7f0b0072;

        public static final int theme_indigo_color_700 = 0x7f0b0073;

        public static final int theme_indigo_color_800 = 0x7f0b0074;

        public static final int theme_indigo_color_900 = 0x7f0b0075;

        public static final int theme_lightblue_color_100 = 0x7f0b0076;

        public static final int theme_lightblue_color_200 = 0x7f0b0077;

        public static final int theme_lightblue_color_300 = 0x7f0b0078;

        public static final int theme_lightblue_color_400 = 0x7f0b0079;

        public static final int theme_lightblue_color_50 = 0x7f0b007a;

        public static final int theme_lightblue_color_500 = 0x7f0b007b;

        public static final int theme_lightblue_color_600 = 0x7f0b007c;

        public static final int theme_lightblue_color_700 = 0x7f0b007d;

        public static final int theme_lightblue_color_800 = 0x7f0b007e;

        public static final int theme_lightblue_color_900 = 0x7f0b007f;

        public static final int theme_lightgreen_color_100 = 0x7f0b0080;

        public static final int theme_lightgreen_color_200 = 0x7f0b0081;

        public static final int theme_lightgreen_color_300 = 0x7f0b0082;

        public static final int theme_lightgreen_color_400 = 0x7f0b0083;

        public static final int theme_lightgreen_color_50 = 0x7f0b0084;

        public static final int theme_lightgreen_color_500 = 0x7f0b0085;

        public static final int theme_lightgreen_color_600 = 0x7f0b0086;

        public static final int theme_lightgreen_color_700 = 0x7f0b0087;

        public static final int theme_lightgreen_color_800 = 0x7f0b0088;

        public static final int theme_lightgreen_color_900 = 0x7f0b0089;

        public static final int theme_lime_color_100 = 0x7f0b008a;

        public static final int theme_lime_color_200 = 0x7f0b008b;

        public static final int theme_lime_color_300 = 0x7f0b008c;

        public static final int theme_lime_color_400 = 0x7f0b008d;

        public static final int theme_lime_color_50 = 0x7f0b008e;

        public static final int theme_lime_color_500 = 0x7f0b008f;

        public static final int theme_lime_color_600 = 0x7f0b0090;

        public static final int theme_lime_color_700 = 0x7f0b0091;

        public static final int theme_lime_color_800 = 0x7f0b0092;

        public static final int theme_lime_color_900 = 0x7f0b0093;

        public static final int theme_orange_color_100 = 0x7f0b0094;

        public static final int theme_orange_color_200 = 0x7f0b0095;

        public static final int theme_orange_color_300 = 0x7f0b0096;

        public static final int theme_orange_color_400 = 0x7f0b0097;

        public static final int theme_orange_color_50 = 0x7f0b0098;

        public static final int theme_orange_color_500 = 0x7f0b0099;

        public static final int theme_orange_color_600 = 0x7f0b009a;

        public static final int theme_orange_color_700 = 0x7f0b009b;

        public static final int theme_orange_color_800 = 0x7f0b009c;

        public static final int theme_orange_color_900 = 0x7f0b009d;

        public static final int theme_pink_color_100 = 0x7f0b009e;

        public static final int theme_pink_color_200 = 0x7f0b009f;

        public static final int theme_pink_color_300 = 0x7f0b00a0;

        public static final int theme_pink_color_400 = 0x7f0b00a1;

        public static final int theme_pink_color_50 = 0x7f0b00a2;

        public static final int theme_pink_color_500 = 0x7f0b00a3;

        public static final int theme_pink_color_600 = 0x7f0b00a4;

        public static final int theme_pink_color_700 = 0x7f0b00a5;

        public static final int theme_pink_color_800 = 0x7f0b00a6;

        public static final int theme_pink_color_900 = 0x7f0b00a7;

        public static final int theme_purple_color_100 = 0x7f0b00a8;

        public static final int theme_purple_color_200 = 0x7f0b00a9;

        public static final int theme_purple_color_300 = 0x7f0b00aa;

        public static final int theme_purple_color_400 = 0x7f0b00ab;

        public static final int theme_purple_color_50 = 0x7f0b00ac;

        public static final int theme_purple_color_500 = 0x7f0b00ad;

        public static final int theme_purple_color_600 = 0x7f0b00ae;

        public static final int theme_purple_color_700 = 0x7f0b00af;

        public static final int theme_purple_color_800 = 0x7f0b00b0;

        public static final int theme_purple_color_900 = 0x7f0b00b1;

        public static final int theme_red_color_100 = 0x7f0b00b2;

        public static final int theme_red_color_200 = 0x7f0b00b3;

        public static final int theme_red_color_300 = 0x7f0b00b4;

        public static final int theme_red_color_400 = 0x7f0b00b5;

        public static final int theme_red_color_50 = 0x7f0b00b6;

        public static final int theme_red_color_500 = 0x7f0b00b7;

        public static final int theme_red_color_600 = 0x7f0b00b8;

        public static final int theme_red_color_700 = 0x7f0b00b9;

        public static final int theme_red_color_800 = 0x7f0b00ba;

        public static final int theme_red_color_900 = 0x7f0b00bb;

        public static final int theme_teal_color_100 = 0x7f0b00bc;

        public static final int theme_teal_color_200 = 0x7f0b00bd;

        public static final int theme_teal_color_300 = 0x7f0b00be;

        public static final int theme_teal_color_400 = 0x7f0b00bf;

        public static final int theme_teal_color_50 = 0x7f0b00c0;

        public static final int theme_teal_color_500 = 0x7f0b00c1;

        public static final int theme_teal_color_600 = 0x7f0b00c2;

        public static final int theme_teal_color_700 = 0x7f0b00c3;

        public static final int theme_teal_color_800 = 0x7f0b00c4;

        public static final int theme_teal_color_900 = 0x7f0b00c5;

        public static final int theme_yellow_color_100 = 0x7f0b00c6;

        public static final int theme_yellow_color_200 = 0x7f0b00c7;

        public static final int theme_yellow_color_300 = 0x7f0b00c8;

        public static final int theme_yellow_color_400 = 0x7f0b00c9;

        public static final int theme_yellow_color_50 = 0x7f0b00ca;

        public static final int theme_yellow_color_500 = 0x7f0b00cb;

        public static final int theme_yellow_color_600 = 0x7f0b00cc;

        public static final int theme_yellow_color_700 = 0x7f0b00cd;

        public static final int theme_yellow_color_800 = 0x7f0b00ce;

        public static final int theme_yellow_color_900 = 0x7f0b00cf;

        public static final int primary_color_selector_gray = 0x7f0b00ff;

        public static final int primary_color_selector_red = 0x7f0b0108;

        public static final int primary_color_selector_pink = 0x7f0b0106;

        public static final int primary_color_selector_purple = 0x7f0b0107;

        public static final int primary_color_selector_deeppurple = 0x7f0b00fe;

        public static final int primary_color_selector_indigo = 0x7f0b0101;

        public static final int primary_color_selector_blue = 0x7f0b00f9;

        public static final int primary_color_selector_lightblue = 0x7f0b0102;

        public static final int primary_color_selector_cyan = 0x7f0b00fc;

        public static final int primary_color_selector_teal = 0x7f0b0109;

        public static final int primary_color_selector_green = 0x7f0b0100;

        public static final int primary_color_selector_lightgreen = 0x7f0b0103;

        public static final int primary_color_selector_lime = 0x7f0b0104;

        public static final int primary_color_selector_yellow = 0x7f0b010a;

        public static final int primary_color_selector_amber = 0x7f0b00f8;

        public static final int primary_color_selector_orange = 0x7f0b0105;

        public static final int primary_color_selector_deeporange = 0x7f0b00fd;

        public static final int primary_color_selector_brown = 0x7f0b00fb;

        public static final int primary_color_selector_bluegrey = 0x7f0b00fa;

        public static final int dark_primary_color_selector_black = 0x7f0b00d1;


        public static final int dark_primary_color_selector_red = 0x7f0b00e1;

        public static final int dark_primary_color_selector_pink = 0x7f0b00df;

        public static final int dark_primary_color_selector_purple = 0x7f0b00e0;

        public static final int dark_primary_color_selector_deeppurple = 0x7f0b00d7;

        public static final int dark_primary_color_selector_indigo = 0x7f0b00da;

        public static final int dark_primary_color_selector_blue = 0x7f0b00d2;

        public static final int dark_primary_color_selector_lightblue = 0x7f0b00db;

        public static final int dark_primary_color_selector_cyan = 0x7f0b00d5;


        public static final int dark_primary_color_selector_teal = 0x7f0b00e2;

        public static final int dark_primary_color_selector_green = 0x7f0b00d8;

        public static final int dark_primary_color_selector_lightgreen = 0x7f0b00dc;

        public static final int dark_primary_color_selector_lime = 0x7f0b00dd;

        public static final int dark_primary_color_selector_yellow = 0x7f0b00e3;

        public static final int dark_primary_color_selector_amber = 0x7f0b00d0;

        public static final int dark_primary_color_selector_orange = 0x7f0b00de;

        public static final int dark_primary_color_selector_deeporange = 0x7f0b00d6;

        public static final int dark_primary_color_selector_brown = 0x7f0b00d4;

        public static final int dark_primary_color_selector_grey = 0x7f0b00d9;

        public static final int dark_primary_color_selector_bluegrey = 0x7f0b00d3;



        public static final int secondary_color_selector_gray = 0x7f0b0112;

        public static final int secondary_color_selector_red = 0x7f0b011b;

        public static final int secondary_color_selector_pink = 0x7f0b0119;

        public static final int secondary_color_selector_purple = 0x7f0b011a;

        public static final int secondary_color_selector_deeppurple = 0x7f0b0111;

        public static final int secondary_color_selector_indigo = 0x7f0b0114;

        public static final int secondary_color_selector_blue = 0x7f0b010c;

        public static final int secondary_color_selector_lightblue = 0x7f0b0115;

        public static final int secondary_color_selector_cyan = 0x7f0b010f;

        public static final int secondary_color_selector_teal = 0x7f0b011c;

        public static final int secondary_color_selector_green = 0x7f0b0113;

        public static final int secondary_color_selector_lightgreen = 0x7f0b0116;

        public static final int secondary_color_selector_lime = 0x7f0b0117;

        public static final int secondary_color_selector_yellow = 0x7f0b011d;

        public static final int secondary_color_selector_amber = 0x7f0b010b;

        public static final int secondary_color_selector_orange = 0x7f0b0118;

        public static final int secondary_color_selector_deeporange = 0x7f0b0110;

        public static final int secondary_color_selector_brown = 0x7f0b010e;

        public static final int secondary_color_selector_bluegrey = 0x7f0b010d;


		public static final int dark_secondary_color_selector_black = 0x7f0b00e5;

        public static final int dark_secondary_color_selector_red = 0x7f0b00f5;

        public static final int dark_secondary_color_selector_pink = 0x7f0b00f3;

        public static final int dark_secondary_color_selector_purple = 0x7f0b00f4;

        public static final int dark_secondary_color_selector_deeppurple = 0x7f0b00eb;

        public static final int dark_secondary_color_selector_indigo = 0x7f0b00ee;

        public static final int dark_secondary_color_selector_blue = 0x7f0b00e6;

        public static final int dark_secondary_color_selector_lightblue = 0x7f0b00ef;

        public static final int dark_secondary_color_selector_cyan = 0x7f0b00e9;

        public static final int dark_secondary_color_selector_teal = 0x7f0b00f6;

        public static final int dark_secondary_color_selector_green = 0x7f0b00ec;

        public static final int dark_secondary_color_selector_lightgreen = 0x7f0b00f0;

        public static final int dark_secondary_color_selector_lime = 0x7f0b00f1;

        public static final int dark_secondary_color_selector_yellow = 0x7f0b00f7;

        public static final int dark_secondary_color_selector_amber = 0x7f0b00e4;

        public static final int dark_secondary_color_selector_orange = 0x7f0b00f2;

        public static final int dark_secondary_color_selector_deeporange = 0x7f0b00ea;

        public static final int dark_secondary_color_selector_brown = 0x7f0b00e8;

        public static final int dark_secondary_color_selector_grey = 0x7f0b00ed;

        public static final int dark_secondary_color_selector_bluegrey = 0x7f0b00e7;
}


    public static final class dimen {

        public static final int widget_margin = 0x7f090000;

        public static final int activity_horizontal_margin = 0x7f090001;


        public static final int activity_vertical_margin = 0x7f090003;

        public static final int ac_padding = 0x7f090002;

        public static final int color_wheel_radius = 0x7f09000b;

        public static final int color_wheel_thickness = 0x7f09000c;

        public static final int color_wheel_pointer_radius = 0x7f090009;

        public static final int color_wheel_pointer_shadow_radius = 0x7f09000a;

        public static final int color_history_radius = 0x7f090004;

        public static final int color_slider_thickness = 0x7f090008;

        public static final int color_slider_length = 0x7f090005;

        public static final int color_slider_pointer_radius = 0x7f090006;

        public static final int color_slider_pointer_shadow_radius = 0x7f090007;

        public static final int rect_radius = 0x7f09000f;


        public static final int min_lay_width=0x7f09000e;

        public static final int min_lay_height=0x7f09000d;



        public static final int spacing_big = 0x7f090010;

        public static final int spacing_small = 0x7f090011;

        public static final int text_size_micro = 0x7f090014;

        public static final int text_size_small = 0x7f090015;

        public static final int text_size_medium = 0x7f090013;

        public static final int text_size_large = 0x7f090012;
}


    public static final class array {

        public static final int buttons_labels = 0x7f070000;

        public static final int autocreate_dial_rule_entries = 0x7f070001;

        public static final int background_type_entries = 0x7f070002;

        public static final int bottom_menu_modes = 0x7f070003;

        public static final int bottomui_align_modes = 0x7f070004;

        public static final int button_actions_entries = 0x7f070005;

        public static final int compact_view_mode_hand_modes = 0x7f070006;

        public static final int dial_mode_items = 0x7f070007;

        public static final int dialogs_button_style_modes = 0x7f070008;

        public static final int dialpad_keyboard_style_entries = 0x7f070009;

        public static final int digits_colors = 0x7f07000a;

        public static final int favorites_modes = 0x7f07000b;

        public static final int favorites_modes_show_groups_modes = 0x7f07000c;

        public static final int filtering_modes_contacts = 0x7f07000d;

        public static final int filtering_modes_favorites = 0x7f07000e;

        public static final int filtering_modes_history = 0x7f07000f;

        public static final int font_typeface = 0x7f070010;

        public static final int format_number_rules_type_entries = 0x7f070011;

        public static final int gradient_orientation_entries = 0x7f070012;

        public static final int gravity_values_column = 0x7f070013;

        public static final int gravity_values_row = 0x7f070014;

        public static final int grouping_by_date_sections = 0x7f070015;

        public static final int grouping_modes_contacts = 0x7f070016;

        public static final int grouping_modes_favorites = 0x7f070017;

        public static final int grouping_modes_history = 0x7f070018;

        public static final int grouping_modes_standard_themes = 0x7f070019;

        public static final int history_modes = 0x7f07001a;

        public static final int missed_calls_counter_entries = 0x7f07001b;

        public static final int orientation_modes = 0x7f07001c;

        public static final int photo_drawtype_entries = 0x7f07001d;

        public static final int search_type_names = 0x7f07001e;

        public static final int startup_mode_for_main_program_shortcut_entries = 0x7f07001f;

        public static final int themes_names = 0x7f070020;

        public static final int today_events_entries = 0x7f070021;

        public static final int autocreate_dial_rule_values = 0x7f070022;

        public static final int background_type_values = 0x7f070023;

        public static final int bottomui_align_values = 0x7f070024;

        public static final int button_actions_values = 0x7f070025;

        public static final int callerid_digits_number = 0x7f070026;

        public static final int compact_view_mode_numbers_call_button_modes = 0x7f070027;

        public static final int config_virtualKeyVibePattern = 0x7f070028;

        public static final int dial_mode_values = 0x7f070029;

        public static final int dialpad_keyboard_style_values = 0x7f07002a;

        public static final int digits_colors_values = 0x7f07002b;

        public static final int favorites_modes_values = 0x7f07002d;

        public static final int favorites_modes_show_groups_values = 0x7f07002c;

        public static final int font_typeface_values = 0x7f07002e;

        public static final int format_number_rules_type_values = 0x7f07002f;

        public static final int gradient_orientation_values = 0x7f070030;

        public static final int history_modes_values = 0x7f070031;

        public static final int langsCodes = 0x7f070032;

        public static final int langsList = 0x7f070033;

        public static final int missed_calls_counter_values = 0x7f070034;

        public static final int orientation_mode_values = 0x7f070035;

        public static final int photo_drawtype_values = 0x7f070036;

        public static final int search_type_values = 0x7f070037;

        public static final int sim_slots_color_names = 0x7f070038;

        public static final int sim_slots_color_values = 0x7f070039;

        public static final int startup_mode_for_main_program_shortcut_values = 0x7f07003a;

        public static final int themes_values = 0x7f07003b;

        public static final int today_events_values = 0x7f07003c;

        public static final int two_values_select = 0x7f07003d;

        public static final int unknown_dualsim_modes = 0x7f07003e;

        public static final int unknown_dualsim_values = 0x7f07003f;
}

}
