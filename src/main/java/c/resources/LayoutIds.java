/*
 * Maps layout names to fixed int identifiers, split the same way as the drawable table. One list
 * is inline-initialized compile-time constants. The other is blank finals assigned in the static
 * block, whose reads are not inlined and first trigger class initialization.
 */
package c.resources;

public final class LayoutIds {
  /**
   * These are constant expressions, so javac copies the numbers into callers. Values rise in
   * listing order from 2131492865 to 2131492989.
   */
  public static final int
    abc_action_bar_up_container = 2131492865,
    abc_action_mode_bar = 2131492868,
    abc_activity_chooser_view = 2131492870,
    abc_activity_chooser_view_list_item = 2131492871,
    abc_alert_dialog_button_bar_material = 2131492872,
    abc_alert_dialog_material = 2131492873,
    abc_alert_dialog_title_material = 2131492874,
    abc_screen_content_include = 2131492884,
    abc_select_dialog_material = 2131492890,
    custom_dialog = 2131492895,
    notification_action = 2131492972,
    notification_action_tombstone = 2131492973,
    notification_template_custom_big = 2131492980,
    notification_template_icon_group = 2131492981,
    notification_template_part_chronometer = 2131492985,
    notification_template_part_time = 2131492986,
    select_dialog_item_material = 2131492987,
    select_dialog_multichoice_material = 2131492988,
    select_dialog_singlechoice_material = 2131492989;

  /**
   * Blank finals, each of which needs exactly one assignment in the static block below before the
   * class finishes initializing.
   */
  public static final int
    abc_action_bar_title_item,
    abc_action_menu_item_layout,
    abc_action_menu_layout,
    abc_action_mode_close_item_material,
    abc_cascading_menu_item_layout,
    abc_dialog_title_material,
    abc_expanded_menu_layout,
    abc_list_menu_item_checkbox,
    abc_list_menu_item_icon,
    abc_list_menu_item_layout,
    abc_list_menu_item_radio,
    abc_popup_menu_header_item_layout,
    abc_popup_menu_item_layout,
    abc_screen_simple,
    abc_screen_simple_overlay_action_mode,
    abc_screen_toolbar,
    abc_search_dropdown_item_icons_2line,
    abc_search_view,
    abc_tooltip,
    support_simple_spinner_dropdown_item;

  static {
    // The two lists share one range. 2131492864 here sits just below abc_action_bar_up_container
    // at 2131492865, and 2131492866 and 2131492867 lie between that field and abc_action_mode_bar
    // at 2131492868.
    abc_action_bar_title_item = 2131492864;
    abc_action_menu_item_layout = 2131492866;
    abc_action_menu_layout = 2131492867;
    abc_action_mode_close_item_material = 2131492869;
    abc_cascading_menu_item_layout = 2131492875;
    abc_dialog_title_material = 2131492876;
    abc_expanded_menu_layout = 2131492877;
    abc_list_menu_item_checkbox = 2131492878;
    abc_list_menu_item_icon = 2131492879;
    abc_list_menu_item_layout = 2131492880;
    abc_list_menu_item_radio = 2131492881;
    abc_popup_menu_header_item_layout = 2131492882;
    abc_popup_menu_item_layout = 2131492883;
    abc_screen_simple = 2131492885;
    abc_screen_simple_overlay_action_mode = 2131492886;
    abc_screen_toolbar = 2131492887;
    abc_search_dropdown_item_icons_2line = 2131492888;
    abc_search_view = 2131492889;
    abc_tooltip = 2131492891;
    // This value, 2131492990, is one above select_dialog_singlechoice_material at 2131492989, the
    // top of the inline list.
    support_simple_spinner_dropdown_item = 2131492990;
  }
}
