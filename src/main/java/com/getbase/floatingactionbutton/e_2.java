/*
 * Holds a table of named int constants, one public static final field per name, which other code
 * reads as e_2.name. The class declares no methods and holds no other state. Most values are
 * inline literals and so are compile-time constants, which javac copies into every class that
 * reads them. The two fields assigned in the static block are not, so reading them goes through
 * this class at run time. The values rise strictly in the order the names are listed.
 */
package com.getbase.floatingactionbutton;

/**
 * Declared final and given no constructor, so Java supplies a default public one. An instance
 * would carry nothing, since every field is static.
 */
public final class e_2 {
  /**
   * Because this literal is inlined into callers at compile time, changing it here does not reach
   * classes compiled against the old value until they are recompiled.
   */
  public static final int accessibility_action_clickable_span = 2131361930;
  public static final int accessibility_custom_action_0 = 2131361931;
  public static final int accessibility_custom_action_1 = 2131361932;
  /**
   * Names are sorted by plain character order, so _10 follows _1 and _2 comes only after _19.
   * Along this order the values run from 2131361931 for _0 to 2131361962 for _9: 32 consecutive
   * values for 32 names.
   */
  public static final int accessibility_custom_action_10 = 2131361933;
  public static final int accessibility_custom_action_11 = 2131361934;
  public static final int accessibility_custom_action_12 = 2131361935;
  public static final int accessibility_custom_action_13 = 2131361936;
  public static final int accessibility_custom_action_14 = 2131361937;
  public static final int accessibility_custom_action_15 = 2131361938;
  public static final int accessibility_custom_action_16 = 2131361939;
  public static final int accessibility_custom_action_17 = 2131361940;
  public static final int accessibility_custom_action_18 = 2131361941;
  public static final int accessibility_custom_action_19 = 2131361942;
  public static final int accessibility_custom_action_2 = 2131361943;
  public static final int accessibility_custom_action_20 = 2131361944;
  public static final int accessibility_custom_action_21 = 2131361945;
  public static final int accessibility_custom_action_22 = 2131361946;
  public static final int accessibility_custom_action_23 = 2131361947;
  public static final int accessibility_custom_action_24 = 2131361948;
  public static final int accessibility_custom_action_25 = 2131361949;
  public static final int accessibility_custom_action_26 = 2131361950;
  public static final int accessibility_custom_action_27 = 2131361951;
  public static final int accessibility_custom_action_28 = 2131361952;
  public static final int accessibility_custom_action_29 = 2131361953;
  public static final int accessibility_custom_action_3 = 2131361954;
  public static final int accessibility_custom_action_30 = 2131361955;
  public static final int accessibility_custom_action_31 = 2131361956;
  public static final int accessibility_custom_action_4 = 2131361957;
  public static final int accessibility_custom_action_5 = 2131361958;
  public static final int accessibility_custom_action_6 = 2131361959;
  public static final int accessibility_custom_action_7 = 2131361960;
  public static final int accessibility_custom_action_8 = 2131361961;
  public static final int accessibility_custom_action_9 = 2131361962;
  /**
   * The values are not dense. 2131361962 jumps to 2131361993 here, and within this group
   * 2131361996 skips to 2131361998. So no value can be worked out from its neighbour.
   */
  public static final int action_bar = 2131361993;
  public static final int action_bar_activity_content = 2131361994;
  public static final int action_bar_container = 2131361995;
  public static final int action_bar_root = 2131361996;
  public static final int action_bar_spinner = 2131361998;
  public static final int action_bar_subtitle = 2131361999;
  public static final int action_bar_title = 2131362000;
  public static final int action_container = 2131362005;
  public static final int action_context_bar = 2131362006;
  public static final int action_divider = 2131362008;
  public static final int action_image = 2131362017;
  public static final int action_menu_divider = 2131362020;
  public static final int action_menu_presenter = 2131362021;
  public static final int action_mode_bar = 2131362022;
  public static final int action_mode_bar_stub = 2131362023;
  public static final int action_mode_close_button = 2131362024;
  public static final int action_text = 2131362031;
  /**
   * action_text sorts before actions because '_' comes before 's' in character order, and the
   * values follow that order.
   */
  public static final int actions = 2131362049;
  public static final int activity_chooser_view_content = 2131362050;
  public static final int add = 2131362083;
  public static final int alertTitle = 2131362228;
  public static final int async = 2131362279;
  public static final int blocking = 2131362422;
  public static final int buttonPanel = 2131362813;
  public static final int checkbox = 2131363140;
  public static final int checked = 2131363141;
  public static final int chronometer = 2131363173;
  public static final int content = 2131363341;
  public static final int contentPanel = 2131363342;
  public static final int custom = 2131363425;
  public static final int customPanel = 2131363428;
  public static final int decor_content_parent = 2131363487;
  public static final int default_activity_button = 2131363488;
  public static final int dialog_button = 2131363538;
  public static final int down = 2131363614;
  public static final int edit_query = 2131363673;
  public static final int expand_activities_button = 2131363829;
  public static final int expanded_menu = 2131363834;
  /**
   * A blank final with no initializer, so the static block must assign it exactly once; Java
   * rejects the class if that assignment is removed or repeated. It is not a compile-time
   * constant, so it cannot serve as a switch case label, and its value is read from this class at
   * run time.
   */
  public static final int fab_expand_menu_button;
  /**
   * Treated the same way as fab_expand_menu_button, and assigned the next value up.
   */
  public static final int fab_label;
  public static final int forever = 2131363992;
  public static final int group_divider = 2131364201;
  public static final int home = 2131364271;
  public static final int icon = 2131364305;
  public static final int icon_group = 2131364307;
  public static final int image = 2131364325;
  public static final int info = 2131364520;
  public static final int italic = 2131364550;
  public static final int left = 2131364763;
  /**
   * line1 and line3 hold adjacent values, 2131364810 and 2131364811, and there is no field named
   * line2 between them.
   */
  public static final int line1 = 2131364810;
  public static final int line3 = 2131364811;
  /**
   * listMode sorts before list_item because uppercase letters come before '_', matching the rise
   * from 2131364946 to 2131364950.
   */
  public static final int listMode = 2131364946;
  public static final int list_item = 2131364950;
  public static final int message = 2131365542;
  public static final int mini = 2131365570;
  public static final int multiply = 2131365628;
  public static final int none = 2131365909;
  public static final int normal = 2131365910;
  public static final int notification_background = 2131365922;
  public static final int notification_main_column = 2131365931;
  public static final int notification_main_column_container = 2131365932;
  public static final int off = 2131365963;
  public static final int on = 2131365983;
  public static final int parentPanel = 2131366142;
  public static final int progress_circular = 2131366463;
  public static final int progress_horizontal = 2131366464;
  public static final int radio = 2131366555;
  public static final int right = 2131366845;
  public static final int right_icon = 2131366865;
  public static final int right_side = 2131366874;
  public static final int screen = 2131367181;
  public static final int scrollIndicatorDown = 2131367184;
  public static final int scrollIndicatorUp = 2131367185;
  public static final int scrollView = 2131367186;
  public static final int search_badge = 2131367212;
  public static final int search_bar = 2131367213;
  public static final int search_button = 2131367215;
  public static final int search_close_btn = 2131367219;
  public static final int search_edit_frame = 2131367221;
  public static final int search_go_btn = 2131367223;
  public static final int search_mag_icon = 2131367229;
  public static final int search_plate = 2131367233;
  public static final int search_src_text = 2131367235;
  public static final int search_voice_btn = 2131367242;
  public static final int select_dialog_listview = 2131367293;
  public static final int shortcut = 2131367372;
  public static final int spacer = 2131367433;
  public static final int split_action_bar = 2131367450;
  public static final int src_atop = 2131367460;
  public static final int src_in = 2131367461;
  public static final int src_over = 2131367462;
  public static final int submenuarrow = 2131367567;
  public static final int submit_area = 2131367569;
  public static final int tabMode = 2131367628;
  public static final int tag_accessibility_actions = 2131367635;
  public static final int tag_accessibility_clickable_spans = 2131367636;
  public static final int tag_accessibility_heading = 2131367637;
  public static final int tag_accessibility_pane_title = 2131367638;
  public static final int tag_screen_reader_focusable = 2131367644;
  public static final int tag_transition_group = 2131367647;
  public static final int tag_unhandled_key_event_manager = 2131367648;
  public static final int tag_unhandled_key_listeners = 2131367649;
  public static final int text = 2131367673;
  public static final int text2 = 2131367674;
  public static final int textSpacerNoButtons = 2131367678;
  public static final int textSpacerNoTitle = 2131367679;
  public static final int time = 2131367750;
  public static final int title = 2131367767;
  public static final int titleDividerNoCustom = 2131367768;
  public static final int title_template = 2131367781;
  public static final int topPanel = 2131367820;
  public static final int unchecked = 2131368323;
  public static final int uniform = 2131368328;
  public static final int up = 2131368334;
  /**
   * This is the largest value in the table. 2147483647 minus 2131368628 leaves 16115019 below
   * Integer.MAX_VALUE, so adding more than that to any of these values wraps negative.
   */
  public static final int wrap_content = 2131368628;

  static {
    // Runs once, when e_2 is first initialized, for example on the first read of either field
    // assigned here. Reading the inline constants does not trigger it. The values 2131363847 and
    // 2131363848 fall between expanded_menu and forever, which keeps the table in rising order.
    fab_expand_menu_button = 2131363847;
    fab_label = 2131363848;
  }
}
