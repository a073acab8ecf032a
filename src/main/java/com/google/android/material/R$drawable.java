/*
 * Maps each name to a fixed int in one flat table of compile-time constants, with no methods, no
 * mutable state and no required call order. Every value shares the high part 0x7f07, and only the
 * low sixteen bits differ, so those low bits alone tell two constants apart. In the order listed,
 * values climb as names climb alphabetically, which keeps every value distinct and makes a lookup
 * from value back to name one-to-one within this table. The sequence has holes, so neither the
 * count of fields nor arithmetic on one value yields another field.
 */
package com.google.android.material;

/**
 * Being final with only static members, the class carries no instance state and cannot be
 * subclassed to add or override constants. Every field is a static final int set from a literal,
 * so each is a Java constant variable: javac copies the number into any class that names it, and
 * the field may serve as a switch case label. Editing a value here therefore does not reach
 * callers that are already compiled until they are rebuilt, and two classes built at different
 * times can disagree about the same name.
 */
public final class R$drawable {
  /**
   * The abc_ block runs from 0x7f070029 to 0x7f070077 with no hole, so its 79 names fill 79
   * consecutive values; for example, abc_btn_check_material at 0x7f07002c is followed directly by
   * abc_btn_check_material_anim at 0x7f07002d.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070029;
  
  public static final int abc_action_bar_item_background_material = 0x7f07002a;
  
  public static final int abc_btn_borderless_material = 0x7f07002b;
  
  public static final int abc_btn_check_material = 0x7f07002c;
  
  public static final int abc_btn_check_material_anim = 0x7f07002d;
  
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07002e;
  
  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07002f;
  
  public static final int abc_btn_colored_material = 0x7f070030;
  
  public static final int abc_btn_default_mtrl_shape = 0x7f070031;
  
  public static final int abc_btn_radio_material = 0x7f070032;
  
  public static final int abc_btn_radio_material_anim = 0x7f070033;
  
  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070034;
  
  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070035;
  
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070036;
  
  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070037;
  
  public static final int abc_cab_background_internal_bg = 0x7f070038;
  
  public static final int abc_cab_background_top_material = 0x7f070039;
  
  public static final int abc_cab_background_top_mtrl_alpha = 0x7f07003a;
  
  public static final int abc_control_background_material = 0x7f07003b;
  
  public static final int abc_dialog_material_background = 0x7f07003c;
  
  public static final int abc_edit_text_material = 0x7f07003d;
  
  public static final int abc_ic_ab_back_material = 0x7f07003e;
  
  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07003f;
  
  public static final int abc_ic_clear_material = 0x7f070040;
  
  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f070041;
  
  public static final int abc_ic_go_search_api_material = 0x7f070042;
  
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070043;
  
  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f070044;
  
  public static final int abc_ic_menu_overflow_material = 0x7f070045;
  
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070046;
  
  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070047;
  
  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070048;
  
  public static final int abc_ic_search_api_material = 0x7f070049;
  
  public static final int abc_ic_voice_search_api_material = 0x7f07004a;
  
  public static final int abc_item_background_holo_dark = 0x7f07004b;
  
  public static final int abc_item_background_holo_light = 0x7f07004c;
  
  public static final int abc_list_divider_material = 0x7f07004d;
  
  public static final int abc_list_divider_mtrl_alpha = 0x7f07004e;
  
  public static final int abc_list_focused_holo = 0x7f07004f;
  
  public static final int abc_list_longpressed_holo = 0x7f070050;
  
  public static final int abc_list_pressed_holo_dark = 0x7f070051;
  
  public static final int abc_list_pressed_holo_light = 0x7f070052;
  
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f070053;
  
  public static final int abc_list_selector_background_transition_holo_light = 0x7f070054;
  
  public static final int abc_list_selector_disabled_holo_dark = 0x7f070055;
  
  public static final int abc_list_selector_disabled_holo_light = 0x7f070056;
  
  public static final int abc_list_selector_holo_dark = 0x7f070057;
  
  public static final int abc_list_selector_holo_light = 0x7f070058;
  
  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070059;
  
  public static final int abc_popup_background_mtrl_mult = 0x7f07005a;
  
  public static final int abc_ratingbar_indicator_material = 0x7f07005b;
  
  public static final int abc_ratingbar_material = 0x7f07005c;
  
  public static final int abc_ratingbar_small_material = 0x7f07005d;
  
  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f07005e;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f07005f;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f070060;
  
  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f070061;
  
  public static final int abc_scrubber_track_mtrl_alpha = 0x7f070062;
  
  public static final int abc_seekbar_thumb_material = 0x7f070063;
  
  public static final int abc_seekbar_tick_mark_material = 0x7f070064;
  
  public static final int abc_seekbar_track_material = 0x7f070065;
  
  public static final int abc_spinner_mtrl_am_alpha = 0x7f070066;
  
  public static final int abc_spinner_textfield_background_material = 0x7f070067;
  
  public static final int abc_star_black_48dp = 0x7f070068;
  
  public static final int abc_star_half_black_48dp = 0x7f070069;
  
  public static final int abc_switch_thumb_material = 0x7f07006a;
  
  public static final int abc_switch_track_mtrl_alpha = 0x7f07006b;
  
  public static final int abc_tab_indicator_material = 0x7f07006c;
  
  public static final int abc_tab_indicator_mtrl_alpha = 0x7f07006d;
  
  public static final int abc_text_cursor_material = 0x7f07006e;
  
  public static final int abc_text_select_handle_left_mtrl = 0x7f07006f;
  
  public static final int abc_text_select_handle_middle_mtrl = 0x7f070070;
  
  public static final int abc_text_select_handle_right_mtrl = 0x7f070071;
  
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f070072;
  
  public static final int abc_textfield_default_mtrl_alpha = 0x7f070073;
  
  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070074;
  
  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070075;
  
  public static final int abc_textfield_search_material = 0x7f070076;
  
  public static final int abc_vector_test = 0x7f070077;
  
  /**
   * The run does not continue past the abc_ block: the next value is 0x7f070082, so the ten values
   * 0x7f070078 through 0x7f070081 belong to no constant in this class. Code that steps from one
   * constant to the next by adding one would land on those absent values.
   */
  public static final int avd_hide_password = 0x7f070082;
  
  public static final int avd_show_password = 0x7f070083;
  
  /**
   * Nine values, 0x7f070084 to 0x7f07008c, separate avd_show_password from
   * btn_checkbox_checked_mtrl. Inside the btn_ block, 0x7f070091 is skipped between
   * btn_checkbox_unchecked_to_checked_mtrl_animation and btn_radio_off_mtrl, so an id cannot be
   * derived from its neighbour even within one prefix.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f07008d;
  
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f07008e;
  
  public static final int btn_checkbox_unchecked_mtrl = 0x7f07008f;
  
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f070090;
  
  public static final int btn_radio_off_mtrl = 0x7f070092;
  
  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f070093;
  
  public static final int btn_radio_on_mtrl = 0x7f070094;
  
  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f070095;
  
  /**
   * Between btn_radio_on_to_off_mtrl_animation at 0x7f070095 and this field at 0x7f0700b9 the
   * difference is 0xb9 - 0x95 = 36, so 35 values are absent here. The five design_ names then take
   * 0x7f0700b9 through 0x7f0700bd in a row.
   */
  public static final int design_fab_background = 0x7f0700b9;
  
  public static final int design_ic_visibility = 0x7f0700ba;
  
  public static final int design_ic_visibility_off = 0x7f0700bb;
  
  public static final int design_password_eye = 0x7f0700bc;
  
  public static final int design_snackbar_background = 0x7f0700bd;
  
  /**
   * The ic_ names are widely spaced. ic_arrow_back_black_24 at 0x7f0700d3 and ic_clear_black_24 at
   * 0x7f0700f0 are 29 apart, while ic_clock_black_24dp takes the very next value, 0x7f0700f1.
   */
  public static final int ic_arrow_back_black_24 = 0x7f0700d3;
  
  public static final int ic_clear_black_24 = 0x7f0700f0;
  
  public static final int ic_clock_black_24dp = 0x7f0700f1;
  
  public static final int ic_keyboard_black_24dp = 0x7f07010f;
  
  /**
   * ic_m3_chip_check, ic_m3_chip_checked_circle and ic_m3_chip_close take 0x7f070119 to
   * 0x7f07011b. The nine values 0x7f07011c through 0x7f070124 are then skipped before
   * ic_mtrl_checked_circle.
   */
  public static final int ic_m3_chip_check = 0x7f070119;
  
  public static final int ic_m3_chip_checked_circle = 0x7f07011a;
  
  public static final int ic_m3_chip_close = 0x7f07011b;
  
  public static final int ic_mtrl_checked_circle = 0x7f070125;
  
  public static final int ic_mtrl_chip_checked_black = 0x7f070126;
  
  public static final int ic_mtrl_chip_checked_circle = 0x7f070127;
  
  public static final int ic_mtrl_chip_close_circle = 0x7f070128;
  
  public static final int ic_search_black_24 = 0x7f07014f;
  
  /**
   * From m3_appbar_background at 0x7f070177, the m3_ and material_ names run without a hole to
   * material_ic_menu_arrow_up_black_24dp at 0x7f07018b, twenty-one values in a row.
   */
  public static final int m3_appbar_background = 0x7f070177;
  
  public static final int m3_avd_hide_password = 0x7f070178;
  
  public static final int m3_avd_show_password = 0x7f070179;
  
  public static final int m3_password_eye = 0x7f07017a;
  
  public static final int m3_popupmenu_background_overlay = 0x7f07017b;
  
  public static final int m3_radiobutton_ripple = 0x7f07017c;
  
  public static final int m3_selection_control_ripple = 0x7f07017d;
  
  public static final int m3_tabs_background = 0x7f07017e;
  
  public static final int m3_tabs_line_indicator = 0x7f07017f;
  
  public static final int m3_tabs_rounded_line_indicator = 0x7f070180;
  
  public static final int m3_tabs_transparent_background = 0x7f070181;
  
  public static final int material_cursor_drawable = 0x7f070182;
  
  public static final int material_ic_calendar_black_24dp = 0x7f070183;
  
  public static final int material_ic_clear_black_24dp = 0x7f070184;
  
  public static final int material_ic_edit_black_24dp = 0x7f070185;
  
  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f070186;
  
  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f070187;
  
  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f070188;
  
  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f070189;
  
  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f07018a;
  
  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f07018b;
  
  /**
   * The run breaks after material_ic_menu_arrow_up_black_24dp: the twelve values 0x7f07018c to
   * 0x7f070197 are absent. The 37 mtrl_ names then fill 0x7f070198 through 0x7f0701bc
   * contiguously.
   */
  public static final int mtrl_bottomsheet_drag_handle = 0x7f070198;
  
  public static final int mtrl_checkbox_button = 0x7f070199;
  
  public static final int mtrl_checkbox_button_checked_unchecked = 0x7f07019a;
  
  public static final int mtrl_checkbox_button_icon = 0x7f07019b;
  
  public static final int mtrl_checkbox_button_icon_checked_indeterminate = 0x7f07019c;
  
  public static final int mtrl_checkbox_button_icon_checked_unchecked = 0x7f07019d;
  
  public static final int mtrl_checkbox_button_icon_indeterminate_checked = 0x7f07019e;
  
  public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 0x7f07019f;
  
  public static final int mtrl_checkbox_button_icon_unchecked_checked = 0x7f0701a0;
  
  public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 0x7f0701a1;
  
  public static final int mtrl_checkbox_button_unchecked_checked = 0x7f0701a2;
  
  public static final int mtrl_dialog_background = 0x7f0701a3;
  
  public static final int mtrl_dropdown_arrow = 0x7f0701a4;
  
  public static final int mtrl_ic_arrow_drop_down = 0x7f0701a5;
  
  public static final int mtrl_ic_arrow_drop_up = 0x7f0701a6;
  
  public static final int mtrl_ic_cancel = 0x7f0701a7;
  
  public static final int mtrl_ic_check_mark = 0x7f0701a8;
  
  public static final int mtrl_ic_checkbox_checked = 0x7f0701a9;
  
  public static final int mtrl_ic_checkbox_unchecked = 0x7f0701aa;
  
  public static final int mtrl_ic_error = 0x7f0701ab;
  
  public static final int mtrl_ic_indeterminate = 0x7f0701ac;
  
  public static final int mtrl_navigation_bar_item_background = 0x7f0701ad;
  
  public static final int mtrl_popupmenu_background = 0x7f0701ae;
  
  public static final int mtrl_popupmenu_background_overlay = 0x7f0701af;
  
  /**
   * The mtrl_switch_thumb names differ only in trailing words, and their order follows the full
   * spelling. So mtrl_switch_thumb_checked_pressed at 0x7f0701b2 comes before
   * mtrl_switch_thumb_checked_unchecked at 0x7f0701b3, and mtrl_switch_thumb_pressed_checked at
   * 0x7f0701b5 comes after mtrl_switch_thumb_pressed at 0x7f0701b4.
   */
  public static final int mtrl_switch_thumb = 0x7f0701b0;
  
  public static final int mtrl_switch_thumb_checked = 0x7f0701b1;
  
  public static final int mtrl_switch_thumb_checked_pressed = 0x7f0701b2;
  
  public static final int mtrl_switch_thumb_checked_unchecked = 0x7f0701b3;
  
  public static final int mtrl_switch_thumb_pressed = 0x7f0701b4;
  
  public static final int mtrl_switch_thumb_pressed_checked = 0x7f0701b5;
  
  public static final int mtrl_switch_thumb_pressed_unchecked = 0x7f0701b6;
  
  public static final int mtrl_switch_thumb_unchecked = 0x7f0701b7;
  
  public static final int mtrl_switch_thumb_unchecked_checked = 0x7f0701b8;
  
  public static final int mtrl_switch_thumb_unchecked_pressed = 0x7f0701b9;
  
  public static final int mtrl_switch_track = 0x7f0701ba;
  
  public static final int mtrl_switch_track_decoration = 0x7f0701bb;
  
  public static final int mtrl_tabs_default_indicator = 0x7f0701bc;
  
  /**
   * navigation_empty_icon at 0x7f0701be leaves out 0x7f0701bd after mtrl_tabs_default_indicator. A
   * further fifteen values, 0x7f0701bf to 0x7f0701cd, lie before notification_action_background.
   */
  public static final int navigation_empty_icon = 0x7f0701be;
  
  public static final int notification_action_background = 0x7f0701ce;
  
  public static final int notification_bg = 0x7f0701cf;
  
  public static final int notification_bg_low = 0x7f0701d0;
  
  public static final int notification_bg_low_normal = 0x7f0701d1;
  
  public static final int notification_bg_low_pressed = 0x7f0701d2;
  
  public static final int notification_bg_normal = 0x7f0701d3;
  
  public static final int notification_bg_normal_pressed = 0x7f0701d4;
  
  public static final int notification_icon_background = 0x7f0701d5;
  
  /**
   * One value, 0x7f0701d6, is missing between notification_icon_background and this field. The
   * notify_ name that sorts after all notification_ names takes 0x7f0701da, straight after
   * notification_tile_bg.
   */
  public static final int notification_template_icon_bg = 0x7f0701d7;
  
  public static final int notification_template_icon_low_bg = 0x7f0701d8;
  
  public static final int notification_tile_bg = 0x7f0701d9;
  
  public static final int notify_panel_notification_icon_bg = 0x7f0701da;
  
  /**
   * test_level_drawable opens the last block at 0x7f0701f2, which is 24 above
   * notify_panel_notification_icon_bg at 0x7f0701da, so the 23 values between them belong to no
   * field here.
   */
  public static final int test_level_drawable = 0x7f0701f2;
  
  /**
   * The two tooltip_frame constants end the table, and 0x7f0701f4 is the largest value in the
   * class. A value lying between the smallest, 0x7f070029, and this one does not prove that it
   * names a field, because of the holes noted above.
   */
  public static final int tooltip_frame_dark = 0x7f0701f3;
  
  public static final int tooltip_frame_light = 0x7f0701f4;
}
