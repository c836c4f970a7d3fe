package com.hihonor.globalwrite;

/**
 * Drawable resource ids, one int constant per drawable name. Every value here is 0x7f080000 plus
 * the field's zero-based position in this list, so the 1122 fields run without gaps from
 * 0x7f080000 to 0x7f080461. The fields are in plain character-code order of their names. Because
 * the values follow position, adding or removing a name shifts every later value by one, so store
 * or compare these ids only within one build and refer to them by field name. They are static
 * final ints with constant initializers, so javac copies the number into each class that reads
 * them, and a changed value reaches only classes compiled again against this one.
 */
public final class R$drawable {
  /**
   * Position 0, so the low half is 0x0000. All values share the upper half 0x7f08 and differ only
   * in the low 16 bits, which stay within 0x0000 to 0x0461 here. With a top byte of 0x7f every
   * value is a positive int, and none is 0, the value Android resource APIs treat as "no
   * resource".
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080000;

  public static final int abc_action_bar_item_background_material = 0x7f080001;

  public static final int abc_btn_borderless_material = 0x7f080002;

  public static final int abc_btn_check_material = 0x7f080003;

  public static final int abc_btn_check_material_anim = 0x7f080004;

  /**
   * The numeric suffixes are part of the names and sort as characters, so _000 comes before _015
   * and takes the lower value, 0x7f080005 against 0x7f080006.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080005;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080006;

  public static final int abc_btn_colored_material = 0x7f080007;

  public static final int abc_btn_default_mtrl_shape = 0x7f080008;

  public static final int abc_btn_radio_material = 0x7f080009;

  public static final int abc_btn_radio_material_anim = 0x7f08000a;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08000b;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08000c;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08000d;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08000e;

  public static final int abc_cab_background_internal_bg = 0x7f08000f;

  public static final int abc_cab_background_top_material = 0x7f080010;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080011;

  public static final int abc_control_background_material = 0x7f080012;

  public static final int abc_dialog_material_background = 0x7f080013;

  public static final int abc_edit_text_material = 0x7f080014;

  public static final int abc_ic_ab_back_material = 0x7f080015;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080016;

  public static final int abc_ic_clear_material = 0x7f080017;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080018;

  public static final int abc_ic_go_search_api_material = 0x7f080019;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08001a;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08001b;

  public static final int abc_ic_menu_overflow_material = 0x7f08001c;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08001d;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08001e;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08001f;

  public static final int abc_ic_search_api_material = 0x7f080020;

  public static final int abc_ic_voice_search_api_material = 0x7f080021;

  public static final int abc_item_background_holo_dark = 0x7f080022;

  public static final int abc_item_background_holo_light = 0x7f080023;

  public static final int abc_list_divider_material = 0x7f080024;

  public static final int abc_list_divider_mtrl_alpha = 0x7f080025;

  public static final int abc_list_focused_holo = 0x7f080026;

  public static final int abc_list_longpressed_holo = 0x7f080027;

  public static final int abc_list_pressed_holo_dark = 0x7f080028;

  public static final int abc_list_pressed_holo_light = 0x7f080029;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7f08002a;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f08002b;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f08002c;

  public static final int abc_list_selector_disabled_holo_light = 0x7f08002d;

  public static final int abc_list_selector_holo_dark = 0x7f08002e;

  public static final int abc_list_selector_holo_light = 0x7f08002f;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080030;

  public static final int abc_popup_background_mtrl_mult = 0x7f080031;

  public static final int abc_ratingbar_indicator_material = 0x7f080032;

  public static final int abc_ratingbar_material = 0x7f080033;

  public static final int abc_ratingbar_small_material = 0x7f080034;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080035;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080036;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080037;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080038;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080039;

  public static final int abc_seekbar_thumb_material = 0x7f08003a;

  public static final int abc_seekbar_tick_mark_material = 0x7f08003b;

  public static final int abc_seekbar_track_material = 0x7f08003c;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f08003d;

  public static final int abc_spinner_textfield_background_material = 0x7f08003e;

  public static final int abc_star_black_48dp = 0x7f08003f;

  public static final int abc_star_half_black_48dp = 0x7f080040;

  public static final int abc_switch_thumb_material = 0x7f080041;

  public static final int abc_switch_track_mtrl_alpha = 0x7f080042;

  public static final int abc_tab_indicator_material = 0x7f080043;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f080044;

  public static final int abc_text_cursor_material = 0x7f080045;

  public static final int abc_text_select_handle_left_mtrl = 0x7f080046;

  public static final int abc_text_select_handle_middle_mtrl = 0x7f080047;

  public static final int abc_text_select_handle_right_mtrl = 0x7f080048;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080049;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f08004a;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f08004b;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08004c;

  public static final int abc_textfield_search_material = 0x7f08004d;

  public static final int abc_vector_test = 0x7f08004e;

  /**
   * The annotation_ names start at position 0x4f = 79, right after the last abc_ name at
   * 0x7f08004e. A new abc_ name would move this entry to 0x7f080050 and shift everything after it
   * by one.
   */
  public static final int annotation_menu_shape_bg = 0x7f08004f;

  public static final int annotation_menu_shape_bg_shadow = 0x7f080050;

  public static final int annotation_pop_shape_bg = 0x7f080051;

  public static final int annotation_toast_shape_bg = 0x7f080052;

  public static final int annotation_top_tool_bg = 0x7f080053;

  public static final int annotation_top_tool_bg_new = 0x7f080054;

  public static final int auto_min_bg_selector = 0x7f080055;

  /**
   * Neither this entry nor ball_point_pen_color has a fixed offset from l_ball_point_pen
   * (0x7f0803f4) or r_ball_point_pen (0x7f080447). Each lookup has to name its own field.
   */
  public static final int ball_point_pen = 0x7f080056;

  public static final int ball_point_pen_color = 0x7f080057;

  /**
   * The five stroke selectors hold consecutive values, 0x7f080058 to 0x7f08005c. Adding (n - 1) to
   * _1 gives _n only while no other name sorts between them. A name ending in _10 would sort right
   * after _1, because "1" is a prefix of "10". It would take 0x7f080059 and push _2 to 0x7f08005a.
   */
  public static final int ball_stroke_selector_1 = 0x7f080058;

  public static final int ball_stroke_selector_2 = 0x7f080059;

  public static final int ball_stroke_selector_3 = 0x7f08005a;

  public static final int ball_stroke_selector_4 = 0x7f08005b;

  public static final int ball_stroke_selector_5 = 0x7f08005c;

  public static final int bg_edittext_item_pressed_left = 0x7f08005d;

  public static final int bg_edittext_item_pressed_middle = 0x7f08005e;

  public static final int bg_edittext_item_pressed_right = 0x7f08005f;

  public static final int bg_edittext_item_pressed_whole = 0x7f080060;

  public static final int bg_pen_menu = 0x7f080061;

  public static final int bg_round_rectangle_right_bottom = 0x7f080062;

  public static final int bg_select_index_ex = 0x7f080063;

  /**
   * A name that is a prefix of others sorts first. So blue_color (0x7f080064) comes before
   * blue_color_select (0x7f080065), which comes before blue_color_selector (0x7f080066). The same
   * holds for the green_ and red_ triples.
   */
  public static final int blue_color = 0x7f080064;

  public static final int blue_color_select = 0x7f080065;

  public static final int blue_color_selector = 0x7f080066;

  public static final int btn_checkbox_checked_mtrl = 0x7f080067;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080068;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f080069;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08006a;

  public static final int btn_menu_color = 0x7f08006b;

  public static final int btn_radio_off_mtrl = 0x7f08006c;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f08006d;

  public static final int btn_radio_on_mtrl = 0x7f08006e;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f08006f;

  /**
   * capsule_ and hwimagebutton_capsule_ entries are separate names with unrelated positions, 0x70
   * to 0x77 against 0x181 to 0x184. A capsule look takes one field from each group as needed.
   */
  public static final int capsule_bg_only_press_layer = 0x7f080070;

  public static final int capsule_bg_with_press_layer = 0x7f080071;

  public static final int capsule_hwbutton_default_magic = 0x7f080072;

  public static final int capsule_hwbutton_default_magic_disable_drawable = 0x7f080073;

  public static final int capsule_hwbutton_default_magic_drawable = 0x7f080074;

  public static final int capsule_hwbutton_default_magic_pressed_layer = 0x7f080075;

  public static final int capsule_icon_button_fg = 0x7f080076;

  public static final int capsule_magicui_hovered = 0x7f080077;

  public static final int card_layout_bottom_background = 0x7f080078;

  /**
   * A name ending in _dark or _translucent is its own resource with its own id. Android
   * configuration qualifiers, such as a night resource folder, do not add fields here. So the dark
   * or translucent look is used only where code names that field.
   */
  public static final int card_layout_bottom_background_dark = 0x7f080079;

  public static final int card_layout_bottom_background_translucent = 0x7f08007a;

  public static final int card_layout_middle_background = 0x7f08007b;

  public static final int card_layout_middle_background_dark = 0x7f08007c;

  public static final int card_layout_middle_background_translucent = 0x7f08007d;

  public static final int card_layout_single_background = 0x7f08007e;

  public static final int card_layout_single_background_dark = 0x7f08007f;

  public static final int card_layout_single_background_translucent = 0x7f080080;

  public static final int card_layout_top_background = 0x7f080081;

  public static final int card_layout_top_background_dark = 0x7f080082;

  public static final int card_layout_top_background_translucent = 0x7f080083;

  public static final int color_alpha_backgroud = 0x7f080084;

  public static final int color_picker = 0x7f080085;

  public static final int color_picker_ring = 0x7f080086;

  public static final int divider_list = 0x7f080087;

  /**
   * '_' (0x5F) sorts before 'r', so erase (0x7f080088) and erase_pixel (0x7f080089) come before
   * eraser_button_bg_bottom (0x7f08008a). Any name that begins with erase_ lands between them and
   * the eraser_ entries.
   */
  public static final int erase = 0x7f080088;

  public static final int erase_pixel = 0x7f080089;

  public static final int eraser_button_bg_bottom = 0x7f08008a;

  public static final int eraser_button_bg_mid = 0x7f08008b;

  public static final int eraser_button_bg_top = 0x7f08008c;

  public static final int family_body_gradient_bottom_dark = 0x7f08008d;

  public static final int family_body_gradient_bottom_default = 0x7f08008e;

  public static final int family_body_gradient_top_dark = 0x7f08008f;

  public static final int family_body_gradient_top_default = 0x7f080090;

  public static final int fastscroll_familyname_normal = 0x7f080091;

  public static final int fastscroll_label_phonebook_magic_icon = 0x7f080092;

  public static final int fastscroll_label_phonebook_magic_null_icon = 0x7f080093;

  public static final int float_guide_tips_shape_bg = 0x7f080094;

  public static final int graffiti_more = 0x7f080095;

  public static final int graffiti_tool_clear_all_bg = 0x7f080096;

  public static final int graffiti_tool_common_bg = 0x7f080097;

  public static final int graffiti_tool_common_bg_press = 0x7f080098;

  public static final int green_color = 0x7f080099;

  public static final int green_color_select = 0x7f08009a;

  public static final int green_color_selector = 0x7f08009b;

  public static final int guide_scroll = 0x7f08009c;

  public static final int guide_scroll_pad = 0x7f08009d;

  public static final int hand_horizontal_bg = 0x7f08009e;

  public static final int hand_vertical_bg = 0x7f08009f;

  public static final int highlighter = 0x7f0800a0;

  public static final int highlighter_color = 0x7f0800a1;

  /**
   * The hn-prefixed names start at position 0xa2 = 162, and the hw-prefixed ones follow at 0xd0 =
   * 208. All hn names sort before hw because 'n' < 'w'.
   */
  public static final int hnbubble_imageview_default_corner = 0x7f0800a2;

  public static final int hnbubble_svg_cancel_dark = 0x7f0800a3;

  public static final int hnbubble_svg_cancel_light = 0x7f0800a4;

  public static final int hncheckbox_circle_bg_dark = 0x7f0800a5;

  public static final int hncheckbox_circle_bg_light = 0x7f0800a6;

  public static final int hncheckbox_circle_bg_translucent = 0x7f0800a7;

  public static final int hncheckbox_circle_dark = 0x7f0800a8;

  public static final int hncheckbox_circle_dark_small = 0x7f0800a9;

  public static final int hncheckbox_circle_light = 0x7f0800aa;

  public static final int hncheckbox_circle_light_small = 0x7f0800ab;

  public static final int hncheckbox_circle_off_dark = 0x7f0800ac;

  public static final int hncheckbox_circle_off_light = 0x7f0800ad;

  public static final int hncheckbox_circle_off_translucent = 0x7f0800ae;

  public static final int hncheckbox_circle_translucent = 0x7f0800af;

  public static final int hncheckbox_circle_translucent_small = 0x7f0800b0;

  public static final int hncheckbox_circle_with_bg_translucent = 0x7f0800b1;

  public static final int hncheckbox_circle_with_bg_translucent_small = 0x7f0800b2;

  public static final int hncheckbox_inner_circle_off_translucent = 0x7f0800b3;

  public static final int hncheckbox_tick_inner_dark = 0x7f0800b4;

  public static final int hncheckbox_tick_inner_light = 0x7f0800b5;

  public static final int hncheckbox_tick_inner_translucent = 0x7f0800b6;

  public static final int hnradiobutton_animation_bg = 0x7f0800b7;

  public static final int hnradiobutton_immersive_animation_bg = 0x7f0800b8;

  public static final int hnradiobutton_tick_checked_bg = 0x7f0800b9;

  public static final int hnradiobutton_tick_checked_dark_bg = 0x7f0800ba;

  public static final int hnradiobutton_tick_checked_disable_bg = 0x7f0800bb;

  public static final int hnradiobutton_tick_checked_disable_dark_bg = 0x7f0800bc;

  public static final int hnradiobutton_tick_checked_disable_translucent_bg = 0x7f0800bd;

  public static final int hnradiobutton_tick_checked_translucent_bg = 0x7f0800be;

  /**
   * off2on and on2off are names as they stand. Their ids are spaced by whatever names sort between
   * them, not by a fixed step. Here hnradiobutton_tick_off2on is 0x7f0800bf and
   * hnradiobutton_tick_on2off is 0x7f0800c2.
   */
  public static final int hnradiobutton_tick_off2on = 0x7f0800bf;

  public static final int hnradiobutton_tick_off2on_dark = 0x7f0800c0;

  public static final int hnradiobutton_tick_off2on_translucent = 0x7f0800c1;

  public static final int hnradiobutton_tick_on2off = 0x7f0800c2;

  public static final int hnradiobutton_tick_on2off_dark = 0x7f0800c3;

  public static final int hnradiobutton_tick_on2off_translucent = 0x7f0800c4;

  public static final int hnradiobutton_tick_selector_magic = 0x7f0800c5;

  public static final int hnradiobutton_tick_selector_magic_dark = 0x7f0800c6;

  public static final int hnradiobutton_tick_selector_magic_translucent = 0x7f0800c7;

  public static final int hnradiobutton_tick_unchecked_bg = 0x7f0800c8;

  public static final int hnradiogroup_bg = 0x7f0800c9;

  public static final int hnradiogroup_immersive_bg = 0x7f0800ca;

  public static final int hnstackview_second_background = 0x7f0800cb;

  public static final int hnstackview_second_mask = 0x7f0800cc;

  public static final int hnstackview_top_background = 0x7f0800cd;

  public static final int hnstackview_top_mask = 0x7f0800ce;

  public static final int hnstackview_translucent_background = 0x7f0800cf;

  public static final int hwalphaindexerlistview_bg_label = 0x7f0800d0;

  public static final int hwbottomsheet_background = 0x7f0800d1;

  public static final int hwbottomsheet_dowm_middle_anim = 0x7f0800d2;

  public static final int hwbottomsheet_indicate_down = 0x7f0800d3;

  public static final int hwbottomsheet_indicate_middle = 0x7f0800d4;

  public static final int hwbottomsheet_indicate_up = 0x7f0800d5;

  public static final int hwbottomsheet_middle_down_anim = 0x7f0800d6;

  public static final int hwbottomsheet_middle_up_anim = 0x7f0800d7;

  public static final int hwbottomsheet_up_middle_anim = 0x7f0800d8;

  /**
   * One button family spans many fields. The base, _dark and _translucent names and the
   * disable_drawable, drawable and pressed_layer names, each with its own _dark and _translucent,
   * give 12 ids from 0x7f0800d9 to 0x7f0800e4. The next family, hwbutton_default_magic, has extra
   * blur names and spans 18 ids (0xe5 to 0xf6). So no fixed stride leads from one family to the
   * next.
   */
  public static final int hwbutton_default_large_magic = 0x7f0800d9;

  public static final int hwbutton_default_large_magic_dark = 0x7f0800da;

  public static final int hwbutton_default_large_magic_disable_drawable = 0x7f0800db;

  public static final int hwbutton_default_large_magic_disable_drawable_dark = 0x7f0800dc;

  public static final int hwbutton_default_large_magic_disable_drawable_translucent = 0x7f0800dd;

  public static final int hwbutton_default_large_magic_drawable = 0x7f0800de;

  public static final int hwbutton_default_large_magic_drawable_dark = 0x7f0800df;

  public static final int hwbutton_default_large_magic_drawable_translucent = 0x7f0800e0;

  public static final int hwbutton_default_large_magic_pressed_layer = 0x7f0800e1;

  public static final int hwbutton_default_large_magic_pressed_layer_dark = 0x7f0800e2;

  public static final int hwbutton_default_large_magic_pressed_layer_translucent = 0x7f0800e3;

  public static final int hwbutton_default_large_magic_translucent = 0x7f0800e4;

  /**
   * hwbutton_default_magic sorts before hwbutton_default_magic_blur_dark because it is a prefix of
   * it, and the _blur_ names sort before _dark because 'b' < 'd'. The variant order is alphabetic,
   * not grouped by state or theme.
   */
  public static final int hwbutton_default_magic = 0x7f0800e5;

  public static final int hwbutton_default_magic_blur_dark = 0x7f0800e6;

  public static final int hwbutton_default_magic_blur_light = 0x7f0800e7;

  public static final int hwbutton_default_magic_dark = 0x7f0800e8;

  public static final int hwbutton_default_magic_disable_drawable = 0x7f0800e9;

  public static final int hwbutton_default_magic_disable_drawable_dark = 0x7f0800ea;

  public static final int hwbutton_default_magic_disable_drawable_translucent = 0x7f0800eb;

  public static final int hwbutton_default_magic_drawable = 0x7f0800ec;

  public static final int hwbutton_default_magic_drawable_blur = 0x7f0800ed;

  public static final int hwbutton_default_magic_drawable_blur_dark = 0x7f0800ee;

  public static final int hwbutton_default_magic_drawable_dark = 0x7f0800ef;

  public static final int hwbutton_default_magic_drawable_pressed_blur = 0x7f0800f0;

  public static final int hwbutton_default_magic_drawable_pressed_blur_dark = 0x7f0800f1;

  public static final int hwbutton_default_magic_drawable_translucent = 0x7f0800f2;

  public static final int hwbutton_default_magic_pressed_layer = 0x7f0800f3;

  public static final int hwbutton_default_magic_pressed_layer_dark = 0x7f0800f4;

  public static final int hwbutton_default_magic_pressed_layer_translucent = 0x7f0800f5;

  public static final int hwbutton_default_magic_translucent = 0x7f0800f6;

  public static final int hwbutton_default_small_magic = 0x7f0800f7;

  public static final int hwbutton_default_small_magic_dark = 0x7f0800f8;

  public static final int hwbutton_default_small_magic_disable_drawable = 0x7f0800f9;

  public static final int hwbutton_default_small_magic_disable_drawable_dark = 0x7f0800fa;

  public static final int hwbutton_default_small_magic_disable_drawable_translucent = 0x7f0800fb;

  public static final int hwbutton_default_small_magic_drawable = 0x7f0800fc;

  public static final int hwbutton_default_small_magic_drawable_dark = 0x7f0800fd;

  public static final int hwbutton_default_small_magic_drawable_translucent = 0x7f0800fe;

  public static final int hwbutton_default_small_magic_pressed_layer = 0x7f0800ff;

  public static final int hwbutton_default_small_magic_pressed_layer_dark = 0x7f080100;

  public static final int hwbutton_default_small_magic_pressed_layer_translucent = 0x7f080101;

  public static final int hwbutton_default_small_magic_translucent = 0x7f080102;

  public static final int hwbutton_emphasize_large_magic = 0x7f080103;

  public static final int hwbutton_emphasize_large_magic_dark = 0x7f080104;

  public static final int hwbutton_emphasize_large_magic_disable_drawable = 0x7f080105;

  public static final int hwbutton_emphasize_large_magic_disable_drawable_dark = 0x7f080106;

  public static final int hwbutton_emphasize_large_magic_disable_drawable_translucent = 0x7f080107;

  public static final int hwbutton_emphasize_large_magic_drawable = 0x7f080108;

  public static final int hwbutton_emphasize_large_magic_drawable_dark = 0x7f080109;

  public static final int hwbutton_emphasize_large_magic_drawable_translucent = 0x7f08010a;

  public static final int hwbutton_emphasize_large_magic_pressed_layer = 0x7f08010b;

  public static final int hwbutton_emphasize_large_magic_pressed_layer_dark = 0x7f08010c;

  public static final int hwbutton_emphasize_large_magic_pressed_layer_translucent = 0x7f08010d;

  public static final int hwbutton_emphasize_large_magic_translucent = 0x7f08010e;

  public static final int hwbutton_emphasize_magic = 0x7f08010f;

  public static final int hwbutton_emphasize_magic_dark = 0x7f080110;

  public static final int hwbutton_emphasize_magic_disable_drawable = 0x7f080111;

  public static final int hwbutton_emphasize_magic_disable_drawable_dark = 0x7f080112;

  public static final int hwbutton_emphasize_magic_disable_drawable_translucent = 0x7f080113;

  public static final int hwbutton_emphasize_magic_drawable = 0x7f080114;

  public static final int hwbutton_emphasize_magic_drawable_dark = 0x7f080115;

  public static final int hwbutton_emphasize_magic_drawable_translucent = 0x7f080116;

  public static final int hwbutton_emphasize_magic_pressed_layer = 0x7f080117;

  public static final int hwbutton_emphasize_magic_pressed_layer_dark = 0x7f080118;

  public static final int hwbutton_emphasize_magic_pressed_layer_translucent = 0x7f080119;

  public static final int hwbutton_emphasize_magic_translucent = 0x7f08011a;

  public static final int hwbutton_emphasize_small_magic = 0x7f08011b;

  public static final int hwbutton_emphasize_small_magic_dark = 0x7f08011c;

  public static final int hwbutton_emphasize_small_magic_disable_drawable = 0x7f08011d;

  public static final int hwbutton_emphasize_small_magic_disable_drawable_dark = 0x7f08011e;

  public static final int hwbutton_emphasize_small_magic_disable_drawable_translucent = 0x7f08011f;

  public static final int hwbutton_emphasize_small_magic_drawable = 0x7f080120;

  public static final int hwbutton_emphasize_small_magic_drawable_dark = 0x7f080121;

  public static final int hwbutton_emphasize_small_magic_drawable_translucent = 0x7f080122;

  public static final int hwbutton_emphasize_small_magic_pressed_layer = 0x7f080123;

  public static final int hwbutton_emphasize_small_magic_pressed_layer_dark = 0x7f080124;

  public static final int hwbutton_emphasize_small_magic_pressed_layer_translucent = 0x7f080125;

  public static final int hwbutton_emphasize_small_magic_translucent = 0x7f080126;

  public static final int hwbutton_selector_borderless_magic = 0x7f080127;

  public static final int hwbutton_selector_borderless_magic_dark = 0x7f080128;

  /**
   * The text_btn entries sit after hwbutton_selector_ and before hwbutton_transparentmagic because
   * 't' > 's' and "text" < "transparent". Their values are 0x7f080129 to 0x7f08012b.
   */
  public static final int hwbutton_text_btn_default = 0x7f080129;

  public static final int hwbutton_text_btn_pressed = 0x7f08012a;

  public static final int hwbutton_text_btn_pressed_dark = 0x7f08012b;

  public static final int hwbutton_transparentmagic = 0x7f08012c;

  public static final int hwcardview_header_action_info = 0x7f08012d;

  public static final int hwcardview_header_action_more = 0x7f08012e;

  public static final int hwcardview_header_action_notepad = 0x7f08012f;

  public static final int hwcardview_ic_public_arrow_down = 0x7f080130;

  public static final int hwcardview_ic_public_arrow_up = 0x7f080131;

  public static final int hwcardview_list_focused_magic = 0x7f080132;

  public static final int hwcardview_selector_button = 0x7f080133;

  public static final int hwcardview_selector_list_background_disabled_magic = 0x7f080134;

  public static final int hwcardview_selector_list_background_longpress_magic = 0x7f080135;

  public static final int hwcardview_selector_list_background_magic = 0x7f080136;

  public static final int hwcardview_selector_list_background_pressed_magic = 0x7f080137;

  public static final int hwcardview_selector_list_background_transition_magic = 0x7f080138;

  /**
   * '2' (0x32) sorts before '_' (0x5F). So every hwcheckbox_off2on_ name (from 0x7f080139) comes
   * before every hwcheckbox_off_ name (from 0x7f08013f), and the same order holds for on2off
   * against on_.
   */
  public static final int hwcheckbox_off2on_large = 0x7f080139;

  public static final int hwcheckbox_off2on_large_dark = 0x7f08013a;

  public static final int hwcheckbox_off2on_normal = 0x7f08013b;

  public static final int hwcheckbox_off2on_normal_dark = 0x7f08013c;

  public static final int hwcheckbox_off2on_small = 0x7f08013d;

  public static final int hwcheckbox_off2on_small_dark = 0x7f08013e;

  public static final int hwcheckbox_off_dark_large = 0x7f08013f;

  public static final int hwcheckbox_off_dark_normal = 0x7f080140;

  public static final int hwcheckbox_off_dark_small = 0x7f080141;

  public static final int hwcheckbox_off_disable_dark_large = 0x7f080142;

  public static final int hwcheckbox_off_disable_dark_normal = 0x7f080143;

  public static final int hwcheckbox_off_disable_dark_small = 0x7f080144;

  public static final int hwcheckbox_off_disable_large = 0x7f080145;

  public static final int hwcheckbox_off_disable_normal = 0x7f080146;

  public static final int hwcheckbox_off_disable_small = 0x7f080147;

  /**
   * Across the off_ and on_ groups the size order is large, normal, small, which is alphabetic. An
   * index built as base + size offset would give large = +0, normal = +1 and small = +2, and only
   * within runs of three like this one.
   */
  public static final int hwcheckbox_off_large = 0x7f080148;

  public static final int hwcheckbox_off_normal = 0x7f080149;

  public static final int hwcheckbox_off_small = 0x7f08014a;

  public static final int hwcheckbox_on2off_large = 0x7f08014b;

  public static final int hwcheckbox_on2off_large_dark = 0x7f08014c;

  public static final int hwcheckbox_on2off_normal = 0x7f08014d;

  public static final int hwcheckbox_on2off_normal_dark = 0x7f08014e;

  public static final int hwcheckbox_on2off_small = 0x7f08014f;

  public static final int hwcheckbox_on2off_small_dark = 0x7f080150;

  public static final int hwcheckbox_on_dark_large = 0x7f080151;

  public static final int hwcheckbox_on_dark_normal = 0x7f080152;

  public static final int hwcheckbox_on_dark_small = 0x7f080153;

  public static final int hwcheckbox_on_disable_dark_large = 0x7f080154;

  public static final int hwcheckbox_on_disable_dark_normal = 0x7f080155;

  public static final int hwcheckbox_on_disable_dark_small = 0x7f080156;

  public static final int hwcheckbox_on_disable_large = 0x7f080157;

  public static final int hwcheckbox_on_disable_normal = 0x7f080158;

  public static final int hwcheckbox_on_disable_small = 0x7f080159;

  public static final int hwcheckbox_on_large = 0x7f08015a;

  public static final int hwcheckbox_on_normal = 0x7f08015b;

  public static final int hwcheckbox_on_small = 0x7f08015c;

  /**
   * The _v21 ending is part of the name, so hwcheckbox_selector_magic_large_v21 (0x7f080160) is a
   * separate id from hwcheckbox_selector_magic_large (0x7f08015d). Android does not pick it by API
   * level the way it would for a -v21 resource folder; code has to name it to get it.
   */
  public static final int hwcheckbox_selector_magic_large = 0x7f08015d;

  public static final int hwcheckbox_selector_magic_large_dark = 0x7f08015e;

  public static final int hwcheckbox_selector_magic_large_dark_v21 = 0x7f08015f;

  public static final int hwcheckbox_selector_magic_large_v21 = 0x7f080160;

  public static final int hwcheckbox_selector_magic_normal = 0x7f080161;

  public static final int hwcheckbox_selector_magic_normal_dark = 0x7f080162;

  public static final int hwcheckbox_selector_magic_normal_dark_v21 = 0x7f080163;

  public static final int hwcheckbox_selector_magic_normal_v21 = 0x7f080164;

  public static final int hwcheckbox_selector_magic_small = 0x7f080165;

  public static final int hwcheckbox_selector_magic_small_dark = 0x7f080166;

  public static final int hwcheckbox_selector_magic_small_dark_v21 = 0x7f080167;

  public static final int hwcheckbox_selector_magic_small_v21 = 0x7f080168;

  /**
   * The vector_ names sort after selector_ because 'v' > 's'. They follow the same order, disable
   * before the plain name and _dark after its base, from 0x7f080169 to 0x7f080180.
   */
  public static final int hwcheckbox_vector_off_disable_large = 0x7f080169;

  public static final int hwcheckbox_vector_off_disable_large_dark = 0x7f08016a;

  public static final int hwcheckbox_vector_off_disable_normal = 0x7f08016b;

  public static final int hwcheckbox_vector_off_disable_normal_dark = 0x7f08016c;

  public static final int hwcheckbox_vector_off_disable_small = 0x7f08016d;

  public static final int hwcheckbox_vector_off_disable_small_dark = 0x7f08016e;

  public static final int hwcheckbox_vector_off_large = 0x7f08016f;

  public static final int hwcheckbox_vector_off_large_dark = 0x7f080170;

  public static final int hwcheckbox_vector_off_normal = 0x7f080171;

  public static final int hwcheckbox_vector_off_normal_dark = 0x7f080172;

  public static final int hwcheckbox_vector_off_small = 0x7f080173;

  public static final int hwcheckbox_vector_off_small_dark = 0x7f080174;

  public static final int hwcheckbox_vector_on_disable_large = 0x7f080175;

  public static final int hwcheckbox_vector_on_disable_large_dark = 0x7f080176;

  public static final int hwcheckbox_vector_on_disable_normal = 0x7f080177;

  public static final int hwcheckbox_vector_on_disable_normal_dark = 0x7f080178;

  public static final int hwcheckbox_vector_on_disable_small = 0x7f080179;

  public static final int hwcheckbox_vector_on_disable_small_dark = 0x7f08017a;

  public static final int hwcheckbox_vector_on_large = 0x7f08017b;

  public static final int hwcheckbox_vector_on_large_dark = 0x7f08017c;

  public static final int hwcheckbox_vector_on_normal = 0x7f08017d;

  public static final int hwcheckbox_vector_on_normal_dark = 0x7f08017e;

  public static final int hwcheckbox_vector_on_small = 0x7f08017f;

  public static final int hwcheckbox_vector_on_small_dark = 0x7f080180;

  /**
   * The hwimagebutton_ entries start at 0x7f080181. Capsule names come before circle names ("ca" <
   * "ci"), so the two shapes' ids do not interleave.
   */
  public static final int hwimagebutton_capsule_default_magic = 0x7f080181;

  public static final int hwimagebutton_capsule_default_magic_dark = 0x7f080182;

  public static final int hwimagebutton_capsule_pressed_layer = 0x7f080183;

  public static final int hwimagebutton_capsule_pressed_layer_dark = 0x7f080184;

  public static final int hwimagebutton_circle_connected_magic = 0x7f080185;

  public static final int hwimagebutton_circle_connected_magic_dark = 0x7f080186;

  public static final int hwimagebutton_circle_default_magic = 0x7f080187;

  public static final int hwimagebutton_circle_default_magic_dark = 0x7f080188;

  public static final int hwimagebutton_circle_handup_magic = 0x7f080189;

  public static final int hwimagebutton_circle_handup_magic_dark = 0x7f08018a;

  public static final int hwimagebutton_circle_pressed_layer = 0x7f08018b;

  public static final int hwimagebutton_circle_pressed_layer_dark = 0x7f08018c;

  public static final int hwprogressbar_horizontal_magic = 0x7f08018d;

  public static final int hwprogressbar_horizontal_magic_dark = 0x7f08018e;

  public static final int hwradiobutton_checked_bg = 0x7f08018f;

  public static final int hwradiobutton_checked_dark_bg = 0x7f080190;

  public static final int hwradiobutton_checked_disable_bg = 0x7f080191;

  public static final int hwradiobutton_checked_disable_dark_bg = 0x7f080192;

  public static final int hwradiobutton_checked_disable_translucent_bg = 0x7f080193;

  public static final int hwradiobutton_checked_translucent_bg = 0x7f080194;

  public static final int hwradiobutton_off2on = 0x7f080195;

  public static final int hwradiobutton_off2on_dark = 0x7f080196;

  public static final int hwradiobutton_off2on_translucent = 0x7f080197;

  public static final int hwradiobutton_on2off = 0x7f080198;

  public static final int hwradiobutton_on2off_dark = 0x7f080199;

  public static final int hwradiobutton_on2off_translucent = 0x7f08019a;

  public static final int hwradiobutton_selector_magic = 0x7f08019b;

  public static final int hwradiobutton_selector_magic_dark = 0x7f08019c;

  public static final int hwradiobutton_selector_magic_translucent = 0x7f08019d;

  public static final int hwradiobutton_unchecked_bg = 0x7f08019e;

  public static final int hwradiobutton_unchecked_dark_bg = 0x7f08019f;

  public static final int hwradiobutton_unchecked_disable_bg = 0x7f0801a0;

  public static final int hwradiobutton_unchecked_disable_dark_bg = 0x7f0801a1;

  public static final int hwradiobutton_unchecked_disable_translucent_bg = 0x7f0801a2;

  public static final int hwradiobutton_unchecked_translucent_bg = 0x7f0801a3;

  public static final int hwsubtab_item_shape = 0x7f0801a4;

  public static final int hwsubtab_item_shape_dark = 0x7f0801a5;

  public static final int hwsubtab_item_shape_translucent = 0x7f0801a6;

  public static final int hwsubtab_selector_item_bg = 0x7f0801a7;

  public static final int hwsubtab_selector_item_bg_dark = 0x7f0801a8;

  public static final int hwsubtab_selector_item_bg_translucent = 0x7f0801a9;

  public static final int hwsubtab_underline = 0x7f0801aa;

  /**
   * '_' sorts before 'd', so hwswitch_checked_bg_dark and hwswitch_checked_bg_translucent follow
   * hwswitch_checked_bg. The checked_disabled names follow them, starting at 0x7f0801ae.
   */
  public static final int hwswitch_checked_bg = 0x7f0801ab;

  public static final int hwswitch_checked_bg_dark = 0x7f0801ac;

  public static final int hwswitch_checked_bg_translucent = 0x7f0801ad;

  public static final int hwswitch_checked_disabled_magic = 0x7f0801ae;

  public static final int hwswitch_cheked_disable_magic_dark = 0x7f0801af;

  public static final int hwswitch_cheked_disable_magic_translucent = 0x7f0801b0;

  public static final int hwswitch_selector_inner_magic = 0x7f0801b1;

  public static final int hwswitch_selector_inner_magic_dark = 0x7f0801b2;

  public static final int hwswitch_selector_inner_magic_translucent = 0x7f0801b3;

  public static final int hwswitch_selector_track_magic = 0x7f0801b4;

  public static final int hwswitch_selector_track_magic_dark = 0x7f0801b5;

  public static final int hwswitch_selector_track_magic_translucent = 0x7f0801b6;

  public static final int hwswitch_thumb = 0x7f0801b7;

  public static final int hwswitch_thumb_dark = 0x7f0801b8;

  public static final int hwswitch_thumb_disable_dark = 0x7f0801b9;

  public static final int hwswitch_thumb_disable_magic = 0x7f0801ba;

  public static final int hwswitch_thumb_disable_translucent = 0x7f0801bb;

  public static final int hwswitch_thumb_off_disable_translucent = 0x7f0801bc;

  public static final int hwswitch_thumb_off_translucent = 0x7f0801bd;

  public static final int hwswitch_thumb_translucent = 0x7f0801be;

  public static final int hwswitch_unchecked_bg = 0x7f0801bf;

  public static final int hwswitch_unchecked_bg_dark = 0x7f0801c0;

  public static final int hwswitch_unchecked_bg_translucent = 0x7f0801c1;

  public static final int hwswitch_unchecked_disable_magic = 0x7f0801c2;

  public static final int hwswitch_unchecked_disable_magic_dark = 0x7f0801c3;

  public static final int hwswitch_unchecked_disable_magic_translucent = 0x7f0801c4;

  /**
   * The ic_ names begin at position 0x1c5 = 453. They come before the icsvg_ names (from
   * 0x7f080216) because '_' sorts before 's'.
   */
  public static final int ic_annotation_background = 0x7f0801c5;

  public static final int ic_arrow_down_24dp = 0x7f0801c6;

  /**
   * The plain and select series each hold five consecutive ids: mark_stroke_1 to _5 are 0x7f0801c7
   * to 0x7f0801cb, and mark_stroke_select_1 to _5 are 0x7f0801cc to 0x7f0801d0. So select_n =
   * stroke_n + 5, and that holds only while both series have five members and nothing sorts
   * between them.
   */
  public static final int ic_global_annotation_mark_stroke_1 = 0x7f0801c7;

  public static final int ic_global_annotation_mark_stroke_2 = 0x7f0801c8;

  public static final int ic_global_annotation_mark_stroke_3 = 0x7f0801c9;

  public static final int ic_global_annotation_mark_stroke_4 = 0x7f0801ca;

  public static final int ic_global_annotation_mark_stroke_5 = 0x7f0801cb;

  public static final int ic_global_annotation_mark_stroke_select_1 = 0x7f0801cc;

  public static final int ic_global_annotation_mark_stroke_select_2 = 0x7f0801cd;

  public static final int ic_global_annotation_mark_stroke_select_3 = 0x7f0801ce;

  public static final int ic_global_annotation_mark_stroke_select_4 = 0x7f0801cf;

  public static final int ic_global_annotation_mark_stroke_select_5 = 0x7f0801d0;

  public static final int ic_global_annotation_notes_rubber_0 = 0x7f0801d1;

  /**
   * The pen series follows the same rule as the mark series. pen_stroke_1 is 0x7f0801d2 and
   * pen_stroke_select_1 is 0x7f0801d7, which is +5.
   */
  public static final int ic_global_annotation_pen_stroke_1 = 0x7f0801d2;

  public static final int ic_global_annotation_pen_stroke_2 = 0x7f0801d3;

  public static final int ic_global_annotation_pen_stroke_3 = 0x7f0801d4;

  public static final int ic_global_annotation_pen_stroke_4 = 0x7f0801d5;

  public static final int ic_global_annotation_pen_stroke_5 = 0x7f0801d6;

  public static final int ic_global_annotation_pen_stroke_select_1 = 0x7f0801d7;

  public static final int ic_global_annotation_pen_stroke_select_2 = 0x7f0801d8;

  public static final int ic_global_annotation_pen_stroke_select_3 = 0x7f0801d9;

  public static final int ic_global_annotation_pen_stroke_select_4 = 0x7f0801da;

  public static final int ic_global_annotation_pen_stroke_select_5 = 0x7f0801db;

  /**
   * '_' sorts before 'c', so every ic_global_annotation_pen_ name comes before this pencil_
   * series. The pencil series begins at 0x7f0801dc.
   */
  public static final int ic_global_annotation_pencil_stroke_1 = 0x7f0801dc;

  public static final int ic_global_annotation_pencil_stroke_2 = 0x7f0801dd;

  public static final int ic_global_annotation_pencil_stroke_3 = 0x7f0801de;

  public static final int ic_global_annotation_pencil_stroke_4 = 0x7f0801df;

  public static final int ic_global_annotation_pencil_stroke_5 = 0x7f0801e0;

  public static final int ic_global_annotation_pencil_stroke_select_1 = 0x7f0801e1;

  public static final int ic_global_annotation_pencil_stroke_select_2 = 0x7f0801e2;

  public static final int ic_global_annotation_pencil_stroke_select_3 = 0x7f0801e3;

  public static final int ic_global_annotation_pencil_stroke_select_4 = 0x7f0801e4;

  public static final int ic_global_annotation_pencil_stroke_select_5 = 0x7f0801e5;

  public static final int ic_global_annotation_rubber_1 = 0x7f0801e6;

  /**
   * These unprefixed stroke names sort after rubber_ because 's' > 'r'. Their ids, 0x7f0801e7 to
   * 0x7f0801f0, are unrelated to the mark_, pen_ and pencil_ series.
   */
  public static final int ic_global_annotation_stroke_1 = 0x7f0801e7;

  public static final int ic_global_annotation_stroke_2 = 0x7f0801e8;

  public static final int ic_global_annotation_stroke_3 = 0x7f0801e9;

  public static final int ic_global_annotation_stroke_4 = 0x7f0801ea;

  public static final int ic_global_annotation_stroke_5 = 0x7f0801eb;

  public static final int ic_global_annotation_stroke_select_1 = 0x7f0801ec;

  public static final int ic_global_annotation_stroke_select_2 = 0x7f0801ed;

  public static final int ic_global_annotation_stroke_select_3 = 0x7f0801ee;

  public static final int ic_global_annotation_stroke_select_4 = 0x7f0801ef;

  public static final int ic_global_annotation_stroke_select_5 = 0x7f0801f0;

  public static final int ic_gray_press_write = 0x7f0801f1;

  public static final int ic_handwriting_linear_disable = 0x7f0801f2;

  public static final int ic_handwriting_linear_enable = 0x7f0801f3;

  public static final int ic_hnglobalwrite_fullscreen_bold = 0x7f0801f4;

  public static final int ic_menu_annotation_press = 0x7f0801f5;

  public static final int ic_menu_back = 0x7f0801f6;

  public static final int ic_menu_full_screen_write = 0x7f0801f7;

  public static final int ic_menu_full_screen_write_light = 0x7f0801f8;

  public static final int ic_menu_gray_press = 0x7f0801f9;

  public static final int ic_menu_redo = 0x7f0801fa;

  public static final int ic_menu_save = 0x7f0801fb;

  public static final int ic_menu_share = 0x7f0801fc;

  public static final int ic_menu_undo = 0x7f0801fd;

  public static final int ic_public_save = 0x7f0801fe;

  public static final int ic_public_share = 0x7f0801ff;

  public static final int ic_save_view_background = 0x7f080200;

  public static final int ic_scandocument = 0x7f080201;

  public static final int ic_star_highlight = 0x7f080202;

  public static final int ic_star_normal = 0x7f080203;

  public static final int ic_star_overlay = 0x7f080204;

  public static final int ic_tips_arrow = 0x7f080205;

  public static final int ic_tips_bg = 0x7f080206;

  public static final int ic_tool_down = 0x7f080207;

  /**
   * ic_toolbar_bg (0x7f080208) sorts before ic_toolbar_bgx (0x7f080209) because it is a prefix of
   * it.
   */
  public static final int ic_toolbar_bg = 0x7f080208;

  public static final int ic_toolbar_bgx = 0x7f080209;

  public static final int ic_toolbar_complete = 0x7f08020a;

  public static final int ic_toolbar_delete = 0x7f08020b;

  public static final int ic_toolbar_enter = 0x7f08020c;

  public static final int ic_toolbar_go = 0x7f08020d;

  public static final int ic_toolbar_gray_bg = 0x7f08020e;

  public static final int ic_toolbar_gray_press = 0x7f08020f;

  public static final int ic_toolbar_more = 0x7f080210;

  public static final int ic_toolbar_next = 0x7f080211;

  public static final int ic_toolbar_pen = 0x7f080212;

  public static final int ic_toolbar_search = 0x7f080213;

  public static final int ic_toolbar_send = 0x7f080214;

  public static final int ic_toolbar_space = 0x7f080215;

  /**
   * The icsvg_ names begin at position 0x216 = 534 and run to icsvg_public_wlan_password_regular
   * at 0x7f0803ee.
   */
  public static final int icsvg_delete_filled_background = 0x7f080216;

  public static final int icsvg_delete_filled_body = 0x7f080217;

  public static final int icsvg_delete_filled_head = 0x7f080218;

  /**
   * selected and unselected are distinct names with consecutive ids here: 0x7f080219 and
   * 0x7f08021a for free_graphics, 0x7f08021b and 0x7f08021c for square.
   */
  public static final int icsvg_hngloballasso_free_graphics_selected = 0x7f080219;

  public static final int icsvg_hngloballasso_free_graphics_unselected = 0x7f08021a;

  public static final int icsvg_hngloballasso_square_selected = 0x7f08021b;

  public static final int icsvg_hngloballasso_square_unselected = 0x7f08021c;

  public static final int icsvg_hnglobalwrite_enter_filled = 0x7f08021d;

  public static final int icsvg_hnglobalwrite_free_graphics = 0x7f08021e;

  public static final int icsvg_hnglobalwrite_free_graphics_bold = 0x7f08021f;

  public static final int icsvg_hnglobalwrite_free_graphics_regular = 0x7f080220;

  public static final int icsvg_hnglobalwrite_fullscreen = 0x7f080221;

  public static final int icsvg_hnglobalwrite_fullscreen_bold = 0x7f080222;

  public static final int icsvg_hnglobalwrite_fullscreen_custom = 0x7f080223;

  public static final int icsvg_hnglobalwrite_fullscreen_custom_light = 0x7f080224;

  public static final int icsvg_hnglobalwrite_fullscreen_regular = 0x7f080225;

  public static final int icsvg_hnglobalwrite_global_annotation = 0x7f080226;

  public static final int icsvg_hnglobalwrite_global_annotation_bold = 0x7f080227;

  public static final int icsvg_hnglobalwrite_global_annotation_regular = 0x7f080228;

  public static final int icsvg_hnglobalwrite_global_lasso_square = 0x7f080229;

  public static final int icsvg_hnglobalwrite_global_lasso_square_bold = 0x7f08022a;

  public static final int icsvg_hnglobalwrite_global_lasso_square_regular = 0x7f08022b;

  public static final int icsvg_hnglobalwrite_go_filled = 0x7f08022c;

  public static final int icsvg_hnglobalwrite_handwrite_pad = 0x7f08022d;

  public static final int icsvg_hnglobalwrite_handwrite_pad_bold = 0x7f08022e;

  public static final int icsvg_hnglobalwrite_handwrite_pad_regular = 0x7f08022f;

  public static final int icsvg_hnglobalwrite_lasso = 0x7f080230;

  public static final int icsvg_hnglobalwrite_lasso_bold = 0x7f080231;

  public static final int icsvg_hnglobalwrite_lasso_regular = 0x7f080232;

  public static final int icsvg_hnglobalwrite_next_filled = 0x7f080233;

  public static final int icsvg_hnglobalwrite_space_filled = 0x7f080234;

  public static final int icsvg_hnglobalwrite_space_regular = 0x7f080235;

  public static final int icsvg_hnhandwriting_enter_filled = 0x7f080236;

  public static final int icsvg_hnhandwriting_go_filled = 0x7f080237;

  public static final int icsvg_hnhandwriting_next_filled = 0x7f080238;

  public static final int icsvg_hnhandwriting_space = 0x7f080239;

  /**
   * Weight variants follow alphabetic order, not weight order: about 0x7f08023a, _bold 0x23b,
   * _doublelayer_filled 0x23c, _filled 0x23d, _regular 0x23e. Icons do not all have the same set
   * of variants, so the step between icons changes. about to add is 5, and the add family spans 9
   * ids (0x23f to 0x247) before albums at 0x248.
   */
  public static final int icsvg_public_about = 0x7f08023a;

  public static final int icsvg_public_about_bold = 0x7f08023b;

  public static final int icsvg_public_about_doublelayer_filled = 0x7f08023c;

  public static final int icsvg_public_about_filled = 0x7f08023d;

  public static final int icsvg_public_about_regular = 0x7f08023e;

  public static final int icsvg_public_add = 0x7f08023f;

  public static final int icsvg_public_add_bold = 0x7f080240;

  public static final int icsvg_public_add_filled = 0x7f080241;

  public static final int icsvg_public_add_norm = 0x7f080242;

  public static final int icsvg_public_add_norm_bold = 0x7f080243;

  public static final int icsvg_public_add_norm_doublelayer_filled = 0x7f080244;

  public static final int icsvg_public_add_norm_filled = 0x7f080245;

  public static final int icsvg_public_add_norm_regular = 0x7f080246;

  public static final int icsvg_public_add_regular = 0x7f080247;

  public static final int icsvg_public_albums = 0x7f080248;

  public static final int icsvg_public_albums_bold = 0x7f080249;

  public static final int icsvg_public_albums_filled = 0x7f08024a;

  public static final int icsvg_public_albums_regular = 0x7f08024b;

  public static final int icsvg_public_allergies = 0x7f08024c;

  public static final int icsvg_public_allergies_bold = 0x7f08024d;

  public static final int icsvg_public_allergies_filled = 0x7f08024e;

  public static final int icsvg_public_allergies_regular = 0x7f08024f;

  public static final int icsvg_public_app = 0x7f080250;

  public static final int icsvg_public_app_bold = 0x7f080251;

  public static final int icsvg_public_app_filled = 0x7f080252;

  public static final int icsvg_public_app_regular = 0x7f080253;

  public static final int icsvg_public_appstore = 0x7f080254;

  public static final int icsvg_public_appstore_bold = 0x7f080255;

  public static final int icsvg_public_appstore_filled = 0x7f080256;

  public static final int icsvg_public_appstore_regular = 0x7f080257;

  /**
   * Digits sort before '_', so arrowdown12 (0x7f080259) and its variants come between arrowdown
   * (0x7f080258) and arrowdown_bold (0x7f08025c). arrowdown_filled12 sorts after arrowdown_filled
   * because it has that name as a prefix.
   */
  public static final int icsvg_public_arrowdown = 0x7f080258;

  public static final int icsvg_public_arrowdown12 = 0x7f080259;

  public static final int icsvg_public_arrowdown12_bold = 0x7f08025a;

  public static final int icsvg_public_arrowdown12_regular = 0x7f08025b;

  public static final int icsvg_public_arrowdown_bold = 0x7f08025c;

  public static final int icsvg_public_arrowdown_filled = 0x7f08025d;

  public static final int icsvg_public_arrowdown_filled12 = 0x7f08025e;

  public static final int icsvg_public_arrowdown_regular = 0x7f08025f;

  public static final int icsvg_public_arrowup = 0x7f080260;

  public static final int icsvg_public_arrowup12 = 0x7f080261;

  public static final int icsvg_public_arrowup12_bold = 0x7f080262;

  public static final int icsvg_public_arrowup12_regular = 0x7f080263;

  public static final int icsvg_public_arrowup_bold = 0x7f080264;

  public static final int icsvg_public_arrowup_filled = 0x7f080265;

  public static final int icsvg_public_arrowup_filled12 = 0x7f080266;

  public static final int icsvg_public_arrowup_regular = 0x7f080267;

  public static final int icsvg_public_avaliable_time = 0x7f080268;

  public static final int icsvg_public_avaliable_time_bold = 0x7f080269;

  public static final int icsvg_public_avaliable_time_filled = 0x7f08026a;

  public static final int icsvg_public_avaliable_time_regular = 0x7f08026b;

  public static final int icsvg_public_back = 0x7f08026c;

  public static final int icsvg_public_back_bold = 0x7f08026d;

  public static final int icsvg_public_back_filled = 0x7f08026e;

  public static final int icsvg_public_back_regular = 0x7f08026f;

  public static final int icsvg_public_brightness = 0x7f080270;

  public static final int icsvg_public_brightness_bold = 0x7f080271;

  public static final int icsvg_public_brightness_filled = 0x7f080272;

  public static final int icsvg_public_brightness_medium_filled = 0x7f080273;

  public static final int icsvg_public_brightness_min_filled = 0x7f080274;

  public static final int icsvg_public_brightness_regular = 0x7f080275;

  public static final int icsvg_public_calendar = 0x7f080276;

  public static final int icsvg_public_calendar_bold = 0x7f080277;

  public static final int icsvg_public_calendar_filled = 0x7f080278;

  public static final int icsvg_public_calendar_regular = 0x7f080279;

  public static final int icsvg_public_cancel = 0x7f08027a;

  public static final int icsvg_public_cancel_bold = 0x7f08027b;

  public static final int icsvg_public_cancel_filled = 0x7f08027c;

  public static final int icsvg_public_cancel_regular = 0x7f08027d;

  /**
   * This icon has no _bold or _regular name, so its family spans three ids, 0x7f08027e to
   * 0x7f080280. Deriving a variant's id by offset from the base would land on an unrelated icon.
   */
  public static final int icsvg_public_checkbox = 0x7f08027e;

  public static final int icsvg_public_checkbox_doublelayer_filled = 0x7f08027f;

  public static final int icsvg_public_checkbox_filled = 0x7f080280;

  public static final int icsvg_public_clean = 0x7f080281;

  public static final int icsvg_public_clean_bold = 0x7f080282;

  public static final int icsvg_public_clean_filled = 0x7f080283;

  public static final int icsvg_public_clean_regular = 0x7f080284;

  public static final int icsvg_public_close = 0x7f080285;

  public static final int icsvg_public_close_bold = 0x7f080286;

  public static final int icsvg_public_close_doublelayer_filled = 0x7f080287;

  public static final int icsvg_public_close_filled = 0x7f080288;

  public static final int icsvg_public_close_regular = 0x7f080289;

  public static final int icsvg_public_comfirm = 0x7f08028a;

  public static final int icsvg_public_comfirm_bold = 0x7f08028b;

  public static final int icsvg_public_comfirm_filled = 0x7f08028c;

  public static final int icsvg_public_comfirm_regular = 0x7f08028d;

  public static final int icsvg_public_confirm = 0x7f08028e;

  public static final int icsvg_public_confirm_filled = 0x7f08028f;

  public static final int icsvg_public_connection = 0x7f080290;

  public static final int icsvg_public_connection_bold = 0x7f080291;

  public static final int icsvg_public_connection_filled = 0x7f080292;

  public static final int icsvg_public_connection_regular = 0x7f080293;

  public static final int icsvg_public_copy = 0x7f080294;

  public static final int icsvg_public_copy_bold = 0x7f080295;

  public static final int icsvg_public_copy_filled = 0x7f080296;

  public static final int icsvg_public_copy_regular = 0x7f080297;

  public static final int icsvg_public_defraudcall_doublelayer_filled = 0x7f080298;

  public static final int icsvg_public_delete = 0x7f080299;

  public static final int icsvg_public_delete_bold = 0x7f08029a;

  public static final int icsvg_public_delete_filled = 0x7f08029b;

  public static final int icsvg_public_delete_regular = 0x7f08029c;

  public static final int icsvg_public_device_phone = 0x7f08029d;

  public static final int icsvg_public_device_phone_filled = 0x7f08029e;

  /**
   * This family has no _filled entry. documents_regular is base + 2 (0x7f0802a1), while for most
   * families here _regular is base + 3.
   */
  public static final int icsvg_public_documents = 0x7f08029f;

  public static final int icsvg_public_documents_bold = 0x7f0802a0;

  public static final int icsvg_public_documents_regular = 0x7f0802a1;

  public static final int icsvg_public_double_arrows = 0x7f0802a2;

  public static final int icsvg_public_double_arrows_bold = 0x7f0802a3;

  public static final int icsvg_public_double_arrows_filled = 0x7f0802a4;

  public static final int icsvg_public_double_arrows_regular = 0x7f0802a5;

  public static final int icsvg_public_download = 0x7f0802a6;

  public static final int icsvg_public_download_bold = 0x7f0802a7;

  public static final int icsvg_public_download_filled = 0x7f0802a8;

  public static final int icsvg_public_download_highlight_filled = 0x7f0802a9;

  public static final int icsvg_public_download_regular = 0x7f0802aa;

  public static final int icsvg_public_drafts = 0x7f0802ab;

  public static final int icsvg_public_drafts_bold = 0x7f0802ac;

  public static final int icsvg_public_drafts_regular = 0x7f0802ad;

  public static final int icsvg_public_drawer = 0x7f0802ae;

  public static final int icsvg_public_drawer_bold = 0x7f0802af;

  public static final int icsvg_public_drawer_filled = 0x7f0802b0;

  public static final int icsvg_public_drawer_regular = 0x7f0802b1;

  public static final int icsvg_public_dryeye_protect = 0x7f0802b2;

  public static final int icsvg_public_dryeye_protect_bold = 0x7f0802b3;

  public static final int icsvg_public_dryeye_protect_filled = 0x7f0802b4;

  public static final int icsvg_public_dryeye_protect_regular = 0x7f0802b5;

  public static final int icsvg_public_duplicate_file_filled = 0x7f0802b6;

  public static final int icsvg_public_edit = 0x7f0802b7;

  public static final int icsvg_public_edit_bold = 0x7f0802b8;

  public static final int icsvg_public_edit_filled = 0x7f0802b9;

  public static final int icsvg_public_edit_fullscreen = 0x7f0802ba;

  public static final int icsvg_public_edit_fullscreen_bold = 0x7f0802bb;

  public static final int icsvg_public_edit_fullscreen_filled = 0x7f0802bc;

  public static final int icsvg_public_edit_fullscreen_regular = 0x7f0802bd;

  public static final int icsvg_public_edit_regular = 0x7f0802be;

  public static final int icsvg_public_edit_remark = 0x7f0802bf;

  public static final int icsvg_public_edit_remark_bold = 0x7f0802c0;

  public static final int icsvg_public_edit_remark_filled = 0x7f0802c1;

  public static final int icsvg_public_edit_remark_regular = 0x7f0802c2;

  public static final int icsvg_public_email = 0x7f0802c3;

  public static final int icsvg_public_email_bold = 0x7f0802c4;

  public static final int icsvg_public_email_filled = 0x7f0802c5;

  public static final int icsvg_public_email_regular = 0x7f0802c6;

  public static final int icsvg_public_emoji_back = 0x7f0802c7;

  public static final int icsvg_public_emoji_back_bold = 0x7f0802c8;

  public static final int icsvg_public_emoji_back_filled = 0x7f0802c9;

  public static final int icsvg_public_emoji_back_regular = 0x7f0802ca;

  public static final int icsvg_public_eraser = 0x7f0802cb;

  public static final int icsvg_public_eraser_bold = 0x7f0802cc;

  public static final int icsvg_public_eraser_filled = 0x7f0802cd;

  public static final int icsvg_public_eraser_regular = 0x7f0802ce;

  public static final int icsvg_public_fast = 0x7f0802cf;

  public static final int icsvg_public_fast_bold = 0x7f0802d0;

  public static final int icsvg_public_fast_filled = 0x7f0802d1;

  public static final int icsvg_public_fast_regular = 0x7f0802d2;

  public static final int icsvg_public_favorite = 0x7f0802d3;

  public static final int icsvg_public_favorite_bold = 0x7f0802d4;

  public static final int icsvg_public_favorite_filled = 0x7f0802d5;

  public static final int icsvg_public_favorite_regular = 0x7f0802d6;

  public static final int icsvg_public_file = 0x7f0802d7;

  public static final int icsvg_public_file_bold = 0x7f0802d8;

  public static final int icsvg_public_file_filled = 0x7f0802d9;

  public static final int icsvg_public_file_regular = 0x7f0802da;

  public static final int icsvg_public_flag = 0x7f0802db;

  public static final int icsvg_public_flag_bold = 0x7f0802dc;

  public static final int icsvg_public_flag_filled = 0x7f0802dd;

  public static final int icsvg_public_flag_regular = 0x7f0802de;

  public static final int icsvg_public_folder = 0x7f0802df;

  public static final int icsvg_public_folder_bold = 0x7f0802e0;

  public static final int icsvg_public_folder_filled = 0x7f0802e1;

  public static final int icsvg_public_folder_regular = 0x7f0802e2;

  public static final int icsvg_public_font = 0x7f0802e3;

  public static final int icsvg_public_font_bold = 0x7f0802e4;

  public static final int icsvg_public_font_filled = 0x7f0802e5;

  public static final int icsvg_public_font_regular = 0x7f0802e6;

  public static final int icsvg_public_format = 0x7f0802e7;

  public static final int icsvg_public_format_bold = 0x7f0802e8;

  public static final int icsvg_public_format_filled = 0x7f0802e9;

  public static final int icsvg_public_format_regular = 0x7f0802ea;

  public static final int icsvg_public_forward = 0x7f0802eb;

  public static final int icsvg_public_forward_bold = 0x7f0802ec;

  public static final int icsvg_public_forward_filled = 0x7f0802ed;

  public static final int icsvg_public_forward_regular = 0x7f0802ee;

  public static final int icsvg_public_fullscreen = 0x7f0802ef;

  public static final int icsvg_public_fullscreen_bold = 0x7f0802f0;

  public static final int icsvg_public_fullscreen_filled = 0x7f0802f1;

  public static final int icsvg_public_fullscreen_regular = 0x7f0802f2;

  public static final int icsvg_public_fullscreen_right = 0x7f0802f3;

  public static final int icsvg_public_fullscreen_right_bold = 0x7f0802f4;

  public static final int icsvg_public_fullscreen_right_filled = 0x7f0802f5;

  public static final int icsvg_public_fullscreen_right_regular = 0x7f0802f6;

  public static final int icsvg_public_gift = 0x7f0802f7;

  public static final int icsvg_public_gift_bold = 0x7f0802f8;

  public static final int icsvg_public_gift_filled = 0x7f0802f9;

  public static final int icsvg_public_gift_regular = 0x7f0802fa;

  public static final int icsvg_public_handwrite = 0x7f0802fb;

  public static final int icsvg_public_handwrite_bold = 0x7f0802fc;

  public static final int icsvg_public_handwrite_custom = 0x7f0802fd;

  public static final int icsvg_public_handwrite_filled = 0x7f0802fe;

  public static final int icsvg_public_handwrite_regular = 0x7f0802ff;

  public static final int icsvg_public_healthy_use_filled = 0x7f080300;

  public static final int icsvg_public_help = 0x7f080301;

  public static final int icsvg_public_help_bold = 0x7f080302;

  public static final int icsvg_public_help_doublelayer_filled = 0x7f080303;

  public static final int icsvg_public_help_filled = 0x7f080304;

  public static final int icsvg_public_help_regular = 0x7f080305;

  public static final int icsvg_public_highlight = 0x7f080306;

  public static final int icsvg_public_highlight_bold = 0x7f080307;

  public static final int icsvg_public_highlight_filled = 0x7f080308;

  public static final int icsvg_public_highlight_regular = 0x7f080309;

  public static final int icsvg_public_history = 0x7f08030a;

  public static final int icsvg_public_history_bold = 0x7f08030b;

  public static final int icsvg_public_history_filled = 0x7f08030c;

  public static final int icsvg_public_history_regular = 0x7f08030d;

  public static final int icsvg_public_hneditor_remove_demibold = 0x7f08030e;

  public static final int icsvg_public_home = 0x7f08030f;

  public static final int icsvg_public_home_bold = 0x7f080310;

  public static final int icsvg_public_home_filled = 0x7f080311;

  public static final int icsvg_public_home_regular = 0x7f080312;

  public static final int icsvg_public_instanttranslation = 0x7f080313;

  public static final int icsvg_public_instanttranslation_bold = 0x7f080314;

  public static final int icsvg_public_instanttranslation_regular = 0x7f080315;

  public static final int icsvg_public_interface_av_filled = 0x7f080316;

  public static final int icsvg_public_list = 0x7f080317;

  public static final int icsvg_public_list_bold = 0x7f080318;

  public static final int icsvg_public_list_cycle = 0x7f080319;

  public static final int icsvg_public_list_cycle_bold = 0x7f08031a;

  public static final int icsvg_public_list_cycle_filled = 0x7f08031b;

  public static final int icsvg_public_list_cycle_regular = 0x7f08031c;

  public static final int icsvg_public_list_filled = 0x7f08031d;

  public static final int icsvg_public_list_regular = 0x7f08031e;

  public static final int icsvg_public_mobile_data = 0x7f08031f;

  public static final int icsvg_public_mobile_data_bold = 0x7f080320;

  public static final int icsvg_public_mobile_data_filled = 0x7f080321;

  public static final int icsvg_public_mobile_data_regular = 0x7f080322;

  /**
   * The order runs more12 (0x7f080323), more24 (0x7f080327), more_width (0x7f08032b), because
   * digits sort before '_'. Each family holds four ids.
   */
  public static final int icsvg_public_more12 = 0x7f080323;

  public static final int icsvg_public_more12_bold = 0x7f080324;

  public static final int icsvg_public_more12_filled = 0x7f080325;

  public static final int icsvg_public_more12_regular = 0x7f080326;

  public static final int icsvg_public_more24 = 0x7f080327;

  public static final int icsvg_public_more24_bold = 0x7f080328;

  public static final int icsvg_public_more24_filled = 0x7f080329;

  public static final int icsvg_public_more24_regular = 0x7f08032a;

  public static final int icsvg_public_more_width = 0x7f08032b;

  public static final int icsvg_public_more_width_bold = 0x7f08032c;

  public static final int icsvg_public_more_width_filled = 0x7f08032d;

  public static final int icsvg_public_more_width_regular = 0x7f08032e;

  public static final int icsvg_public_move = 0x7f08032f;

  public static final int icsvg_public_move_bold = 0x7f080330;

  public static final int icsvg_public_move_filled = 0x7f080331;

  public static final int icsvg_public_move_regular = 0x7f080332;

  public static final int icsvg_public_movelist = 0x7f080333;

  public static final int icsvg_public_movelist_bold = 0x7f080334;

  public static final int icsvg_public_movelist_filled = 0x7f080335;

  public static final int icsvg_public_movelist_regular = 0x7f080336;

  public static final int icsvg_public_myopia_protect = 0x7f080337;

  public static final int icsvg_public_myopia_protect_bold = 0x7f080338;

  public static final int icsvg_public_myopia_protect_filled = 0x7f080339;

  public static final int icsvg_public_myopia_protect_regular = 0x7f08033a;

  public static final int icsvg_public_natural_color = 0x7f08033b;

  public static final int icsvg_public_natural_color_bold = 0x7f08033c;

  public static final int icsvg_public_natural_color_filled = 0x7f08033d;

  public static final int icsvg_public_natural_color_regular = 0x7f08033e;

  public static final int icsvg_public_newfolder = 0x7f08033f;

  public static final int icsvg_public_newfolder_bold = 0x7f080340;

  public static final int icsvg_public_newfolder_regular = 0x7f080341;

  /**
   * next, then next12 and its variants, then next_bold, next_filled, next_filled12, next_regular.
   * The base icon and its 12 form interleave by character order, as they do for previous and
   * arrowup.
   */
  public static final int icsvg_public_next = 0x7f080342;

  public static final int icsvg_public_next12 = 0x7f080343;

  public static final int icsvg_public_next12_bold = 0x7f080344;

  public static final int icsvg_public_next12_regular = 0x7f080345;

  public static final int icsvg_public_next_bold = 0x7f080346;

  public static final int icsvg_public_next_filled = 0x7f080347;

  public static final int icsvg_public_next_filled12 = 0x7f080348;

  public static final int icsvg_public_next_regular = 0x7f080349;

  public static final int icsvg_public_note = 0x7f08034a;

  public static final int icsvg_public_note_bold = 0x7f08034b;

  public static final int icsvg_public_note_filled = 0x7f08034c;

  public static final int icsvg_public_note_regular = 0x7f08034d;

  public static final int icsvg_public_notepad = 0x7f08034e;

  public static final int icsvg_public_notepad_filled = 0x7f08034f;

  public static final int icsvg_public_object_temp = 0x7f080350;

  public static final int icsvg_public_object_temp_bold = 0x7f080351;

  public static final int icsvg_public_object_temp_filled = 0x7f080352;

  public static final int icsvg_public_object_temp_regular = 0x7f080353;

  public static final int icsvg_public_office = 0x7f080354;

  public static final int icsvg_public_office_bold = 0x7f080355;

  public static final int icsvg_public_office_filled = 0x7f080356;

  public static final int icsvg_public_office_regular = 0x7f080357;

  public static final int icsvg_public_official_service = 0x7f080358;

  public static final int icsvg_public_official_service_bold = 0x7f080359;

  public static final int icsvg_public_official_service_filled = 0x7f08035a;

  public static final int icsvg_public_official_service_regular = 0x7f08035b;

  public static final int icsvg_public_phone_system = 0x7f08035c;

  public static final int icsvg_public_phone_system_bold = 0x7f08035d;

  public static final int icsvg_public_phone_system_filled = 0x7f08035e;

  public static final int icsvg_public_phone_system_regular = 0x7f08035f;

  public static final int icsvg_public_pin = 0x7f080360;

  public static final int icsvg_public_pin_bold = 0x7f080361;

  public static final int icsvg_public_pin_filled = 0x7f080362;

  public static final int icsvg_public_pin_regular = 0x7f080363;

  public static final int icsvg_public_previous = 0x7f080364;

  public static final int icsvg_public_previous12 = 0x7f080365;

  public static final int icsvg_public_previous12_bold = 0x7f080366;

  public static final int icsvg_public_previous12_regular = 0x7f080367;

  public static final int icsvg_public_previous_bold = 0x7f080368;

  public static final int icsvg_public_previous_filled = 0x7f080369;

  public static final int icsvg_public_previous_filled12 = 0x7f08036a;

  public static final int icsvg_public_previous_regular = 0x7f08036b;

  public static final int icsvg_public_privacy_agreement = 0x7f08036c;

  public static final int icsvg_public_refresh = 0x7f08036d;

  public static final int icsvg_public_refresh_bold = 0x7f08036e;

  public static final int icsvg_public_refresh_filled = 0x7f08036f;

  public static final int icsvg_public_refresh_regular = 0x7f080370;

  public static final int icsvg_public_remove = 0x7f080371;

  public static final int icsvg_public_remove_bold = 0x7f080372;

  public static final int icsvg_public_remove_doublelayer_filled = 0x7f080373;

  public static final int icsvg_public_remove_filled = 0x7f080374;

  public static final int icsvg_public_remove_regular = 0x7f080375;

  public static final int icsvg_public_rename = 0x7f080376;

  public static final int icsvg_public_rename_bold = 0x7f080377;

  public static final int icsvg_public_rename_filled = 0x7f080378;

  public static final int icsvg_public_rename_regular = 0x7f080379;

  public static final int icsvg_public_reset = 0x7f08037a;

  public static final int icsvg_public_reset_bold = 0x7f08037b;

  public static final int icsvg_public_reset_filled = 0x7f08037c;

  public static final int icsvg_public_reset_regular = 0x7f08037d;

  public static final int icsvg_public_restriction = 0x7f08037e;

  public static final int icsvg_public_restriction_bold = 0x7f08037f;

  public static final int icsvg_public_restriction_filled = 0x7f080380;

  public static final int icsvg_public_restriction_regular = 0x7f080381;

  public static final int icsvg_public_return = 0x7f080382;

  public static final int icsvg_public_return_bold = 0x7f080383;

  public static final int icsvg_public_return_filled = 0x7f080384;

  public static final int icsvg_public_return_regular = 0x7f080385;

  public static final int icsvg_public_rotate = 0x7f080386;

  public static final int icsvg_public_rotate_bold = 0x7f080387;

  public static final int icsvg_public_rotate_filled = 0x7f080388;

  public static final int icsvg_public_rotate_regular = 0x7f080389;

  public static final int icsvg_public_save = 0x7f08038a;

  public static final int icsvg_public_save_bold = 0x7f08038b;

  public static final int icsvg_public_save_filled = 0x7f08038c;

  public static final int icsvg_public_save_regular = 0x7f08038d;

  public static final int icsvg_public_select_all = 0x7f08038e;

  public static final int icsvg_public_select_all_bold = 0x7f08038f;

  public static final int icsvg_public_select_all_filled = 0x7f080390;

  public static final int icsvg_public_select_all_regular = 0x7f080391;

  public static final int icsvg_public_sent = 0x7f080392;

  public static final int icsvg_public_sent_bold = 0x7f080393;

  public static final int icsvg_public_sent_filled = 0x7f080394;

  public static final int icsvg_public_sent_regular = 0x7f080395;

  public static final int icsvg_public_sent_reply = 0x7f080396;

  public static final int icsvg_public_sent_reply_bold = 0x7f080397;

  public static final int icsvg_public_sent_reply_regular = 0x7f080398;

  public static final int icsvg_public_settings = 0x7f080399;

  public static final int icsvg_public_settings_bold = 0x7f08039a;

  public static final int icsvg_public_settings_custom = 0x7f08039b;

  public static final int icsvg_public_settings_filled = 0x7f08039c;

  public static final int icsvg_public_settings_regular = 0x7f08039d;

  public static final int icsvg_public_share = 0x7f08039e;

  public static final int icsvg_public_share_bold = 0x7f08039f;

  public static final int icsvg_public_share_filled = 0x7f0803a0;

  public static final int icsvg_public_share_regular = 0x7f0803a1;

  public static final int icsvg_public_shortcut_morecard = 0x7f0803a2;

  public static final int icsvg_public_shortcut_morecard_bold = 0x7f0803a3;

  public static final int icsvg_public_shortcut_morecard_filled = 0x7f0803a4;

  public static final int icsvg_public_shortcut_morecard_regular = 0x7f0803a5;

  public static final int icsvg_public_showallfolder = 0x7f0803a6;

  public static final int icsvg_public_shut = 0x7f0803a7;

  public static final int icsvg_public_shut_bold = 0x7f0803a8;

  public static final int icsvg_public_shut_filled = 0x7f0803a9;

  public static final int icsvg_public_shut_regular = 0x7f0803aa;

  public static final int icsvg_public_single_cycle = 0x7f0803ab;

  public static final int icsvg_public_single_cycle_bold = 0x7f0803ac;

  public static final int icsvg_public_single_cycle_filled = 0x7f0803ad;

  public static final int icsvg_public_single_cycle_regular = 0x7f0803ae;

  public static final int icsvg_public_sqcode = 0x7f0803af;

  public static final int icsvg_public_sqcode_bold = 0x7f0803b0;

  public static final int icsvg_public_sqcode_filled = 0x7f0803b1;

  public static final int icsvg_public_sqcode_regular = 0x7f0803b2;

  public static final int icsvg_public_star = 0x7f0803b3;

  public static final int icsvg_public_star_bold = 0x7f0803b4;

  public static final int icsvg_public_star_filled = 0x7f0803b5;

  public static final int icsvg_public_star_half_filled = 0x7f0803b6;

  public static final int icsvg_public_star_regular = 0x7f0803b7;

  public static final int icsvg_public_storage = 0x7f0803b8;

  public static final int icsvg_public_storage_bold = 0x7f0803b9;

  public static final int icsvg_public_storage_filled = 0x7f0803ba;

  public static final int icsvg_public_storage_regular = 0x7f0803bb;

  public static final int icsvg_public_superterminal_filled = 0x7f0803bc;

  public static final int icsvg_public_system_forward = 0x7f0803bd;

  public static final int icsvg_public_system_forward_bold = 0x7f0803be;

  public static final int icsvg_public_system_forward_filled = 0x7f0803bf;

  public static final int icsvg_public_system_forward_regular = 0x7f0803c0;

  public static final int icsvg_public_tag = 0x7f0803c1;

  public static final int icsvg_public_tag_bold = 0x7f0803c2;

  public static final int icsvg_public_tag_regular = 0x7f0803c3;

  public static final int icsvg_public_text = 0x7f0803c4;

  public static final int icsvg_public_text_bold = 0x7f0803c5;

  public static final int icsvg_public_text_filled = 0x7f0803c6;

  public static final int icsvg_public_text_regular = 0x7f0803c7;

  public static final int icsvg_public_themes = 0x7f0803c8;

  public static final int icsvg_public_themes_bold = 0x7f0803c9;

  public static final int icsvg_public_themes_filled = 0x7f0803ca;

  public static final int icsvg_public_themes_regular = 0x7f0803cb;

  public static final int icsvg_public_thumbsdown = 0x7f0803cc;

  public static final int icsvg_public_thumbsdown_bold = 0x7f0803cd;

  public static final int icsvg_public_thumbsdown_filled = 0x7f0803ce;

  public static final int icsvg_public_thumbsdown_regular = 0x7f0803cf;

  public static final int icsvg_public_thumbsup = 0x7f0803d0;

  public static final int icsvg_public_thumbsup_bold = 0x7f0803d1;

  public static final int icsvg_public_thumbsup_filled = 0x7f0803d2;

  public static final int icsvg_public_thumbsup_regular = 0x7f0803d3;

  public static final int icsvg_public_timercircle_filled = 0x7f0803d4;

  public static final int icsvg_public_tips = 0x7f0803d5;

  public static final int icsvg_public_tips_bold = 0x7f0803d6;

  public static final int icsvg_public_tips_doublelayer_filled = 0x7f0803d7;

  public static final int icsvg_public_tips_filled = 0x7f0803d8;

  public static final int icsvg_public_tips_regular = 0x7f0803d9;

  public static final int icsvg_public_todo = 0x7f0803da;

  public static final int icsvg_public_todo_bold = 0x7f0803db;

  public static final int icsvg_public_todo_doublelayer_filled = 0x7f0803dc;

  public static final int icsvg_public_todo_filled = 0x7f0803dd;

  public static final int icsvg_public_todo_regular = 0x7f0803de;

  public static final int icsvg_public_top = 0x7f0803df;

  public static final int icsvg_public_top_bold = 0x7f0803e0;

  public static final int icsvg_public_top_filled = 0x7f0803e1;

  public static final int icsvg_public_top_regular = 0x7f0803e2;

  public static final int icsvg_public_translate_c2e = 0x7f0803e3;

  public static final int icsvg_public_translate_c2e_filled = 0x7f0803e4;

  public static final int icsvg_public_translate_e2c = 0x7f0803e5;

  public static final int icsvg_public_translate_e2c_filled = 0x7f0803e6;

  public static final int icsvg_public_untop = 0x7f0803e7;

  public static final int icsvg_public_untop_bold = 0x7f0803e8;

  public static final int icsvg_public_untop_filled = 0x7f0803e9;

  public static final int icsvg_public_untop_regular = 0x7f0803ea;

  public static final int icsvg_public_wlan_password = 0x7f0803eb;

  public static final int icsvg_public_wlan_password_bold = 0x7f0803ec;

  public static final int icsvg_public_wlan_password_filled = 0x7f0803ed;

  public static final int icsvg_public_wlan_password_regular = 0x7f0803ee;

  /**
   * The item_background_ names start at position 0x3ef = 1007. Their left, middle, right and whole
   * suffixes sort alphabetically, the same as the bg_edittext_item_pressed_ set at 0x7f08005d to
   * 0x7f080060.
   */
  public static final int item_background_pressed_left = 0x7f0803ef;

  public static final int item_background_pressed_middle = 0x7f0803f0;

  public static final int item_background_pressed_right = 0x7f0803f1;

  public static final int item_background_pressed_whole = 0x7f0803f2;

  public static final int jn_background_dialog = 0x7f0803f3;

  /**
   * '_' sorts before 'a', so every l_ name comes before lasso. The eleven l_ names (0x7f0803f4 to
   * 0x7f0803fe) and the eleven r_ names (0x7f080447 to 0x7f080451) match one to one, so each r_ id
   * equals its l_ id + 0x53 (83). For example, l_lasso 0x7f0803fa pairs with r_lasso 0x7f08044d.
   * The offset changes as soon as a name is added between the two groups.
   */
  public static final int l_ball_point_pen = 0x7f0803f4;

  public static final int l_ball_point_pen_color = 0x7f0803f5;

  public static final int l_erase = 0x7f0803f6;

  public static final int l_erase_pixel = 0x7f0803f7;

  public static final int l_highlighter = 0x7f0803f8;

  public static final int l_highlighter_color = 0x7f0803f9;

  public static final int l_lasso = 0x7f0803fa;

  public static final int l_pen_bg = 0x7f0803fb;

  public static final int l_pen_color = 0x7f0803fc;

  public static final int l_pencil = 0x7f0803fd;

  public static final int l_pencil_color = 0x7f0803fe;

  /**
   * The unprefixed lasso (0x7f0803ff) has no fixed offset from l_lasso or r_lasso. lasso_menu
   * follows it because it has lasso as a prefix.
   */
  public static final int lasso = 0x7f0803ff;

  public static final int lasso_menu = 0x7f080400;

  /**
   * The magic_ names start at position 0x401 = 1025. The _src variants sort after _simple because
   * "sr" > "si", so 0x7f080404 to 0x7f080407 belong to src.
   */
  public static final int magic_card_effect_background = 0x7f080401;

  public static final int magic_card_effect_background_dark = 0x7f080402;

  public static final int magic_card_effect_background_simple = 0x7f080403;

  public static final int magic_card_effect_background_src = 0x7f080404;

  public static final int magic_card_effect_background_src_dark = 0x7f080405;

  public static final int magic_card_effect_background_src_simple = 0x7f080406;

  public static final int magic_card_effect_background_src_translucent = 0x7f080407;

  public static final int magic_card_effect_background_translucent = 0x7f080408;

  public static final int magic_horizontal_bolded_divider = 0x7f080409;

  public static final int magic_horizontal_bolded_divider_dark = 0x7f08040a;

  public static final int magic_horizontal_bolded_divider_no_padding = 0x7f08040b;

  public static final int magic_horizontal_bolded_divider_no_padding_dark = 0x7f08040c;

  public static final int magic_horizontal_divider = 0x7f08040d;

  public static final int magic_horizontal_divider_dark = 0x7f08040e;

  public static final int magic_horizontal_divider_nopadding = 0x7f08040f;

  public static final int magic_horizontal_divider_nopadding_dark = 0x7f080410;

  public static final int magic_launchercard_public_btn = 0x7f080411;

  public static final int magic_launchercard_public_btn_dark = 0x7f080412;

  public static final int magic_launchercard_public_btn_disable_drawable = 0x7f080413;

  public static final int magic_launchercard_public_btn_disable_drawable_dark = 0x7f080414;

  public static final int magic_launchercard_public_btn_drawable = 0x7f080415;

  public static final int magic_launchercard_public_btn_drawable_dark = 0x7f080416;

  /**
   * The magicui_hovered family mixes size names (large, small) and surface names (borderless,
   * dark, translucent) in one alphabetic run from 0x7f080417 to 0x7f080422. Size and theme cannot
   * be derived from an offset.
   */
  public static final int magicui_hovered = 0x7f080417;

  public static final int magicui_hovered_borderless = 0x7f080418;

  public static final int magicui_hovered_borderless_dark = 0x7f080419;

  public static final int magicui_hovered_borderless_translucent = 0x7f08041a;

  public static final int magicui_hovered_dark = 0x7f08041b;

  public static final int magicui_hovered_large = 0x7f08041c;

  public static final int magicui_hovered_large_dark = 0x7f08041d;

  public static final int magicui_hovered_large_translucent = 0x7f08041e;

  public static final int magicui_hovered_small = 0x7f08041f;

  public static final int magicui_hovered_small_dark = 0x7f080420;

  public static final int magicui_hovered_small_translucent = 0x7f080421;

  public static final int magicui_hovered_translucent = 0x7f080422;

  /**
   * These five selectors are consecutive, 0x7f080423 to 0x7f080427, the same as the ball_, pen_
   * and pencil_ selector series. Offset lookup within a series is valid only while no name sorts
   * inside it.
   */
  public static final int mark_stroke_selector_1 = 0x7f080423;

  public static final int mark_stroke_selector_2 = 0x7f080424;

  public static final int mark_stroke_selector_3 = 0x7f080425;

  public static final int mark_stroke_selector_4 = 0x7f080426;

  public static final int mark_stroke_selector_5 = 0x7f080427;

  public static final int menu_bg = 0x7f080428;

  public static final int note_erase_selector = 0x7f080429;

  public static final int notification_action_background = 0x7f08042a;

  public static final int notification_bg = 0x7f08042b;

  public static final int notification_bg_low = 0x7f08042c;

  public static final int notification_bg_low_normal = 0x7f08042d;

  public static final int notification_bg_low_pressed = 0x7f08042e;

  public static final int notification_bg_normal = 0x7f08042f;

  public static final int notification_bg_normal_pressed = 0x7f080430;

  public static final int notification_icon_background = 0x7f080431;

  public static final int notification_template_icon_bg = 0x7f080432;

  public static final int notification_template_icon_low_bg = 0x7f080433;

  public static final int notification_tile_bg = 0x7f080434;

  public static final int notify_panel_notification_icon_bg = 0x7f080435;

  public static final int paint_color = 0x7f080436;

  public static final int palette_text_bg = 0x7f080437;

  /**
   * '_' sorts before 'c', so pen_bg, pen_color and pen_stroke_selector_1 to _5 (0x7f080438 to
   * 0x7f08043e) all come before pencil (0x7f08043f).
   */
  public static final int pen_bg = 0x7f080438;

  public static final int pen_color = 0x7f080439;

  public static final int pen_stroke_selector_1 = 0x7f08043a;

  public static final int pen_stroke_selector_2 = 0x7f08043b;

  public static final int pen_stroke_selector_3 = 0x7f08043c;

  public static final int pen_stroke_selector_4 = 0x7f08043d;

  public static final int pen_stroke_selector_5 = 0x7f08043e;

  public static final int pencil = 0x7f08043f;

  public static final int pencil_color = 0x7f080440;

  public static final int pencil_stroke_selector_1 = 0x7f080441;

  public static final int pencil_stroke_selector_2 = 0x7f080442;

  public static final int pencil_stroke_selector_3 = 0x7f080443;

  public static final int pencil_stroke_selector_4 = 0x7f080444;

  public static final int pencil_stroke_selector_5 = 0x7f080445;

  public static final int preference_list_divider_material = 0x7f080446;

  /**
   * r_ names come before red_color because '_' sorts before 'e'. A new r_ name would shift
   * red_color and everything after it by one.
   */
  public static final int r_ball_point_pen = 0x7f080447;

  public static final int r_ball_point_pen_color = 0x7f080448;

  public static final int r_erase = 0x7f080449;

  public static final int r_erase_pixel = 0x7f08044a;

  public static final int r_highlighter = 0x7f08044b;

  public static final int r_highlighter_color = 0x7f08044c;

  public static final int r_lasso = 0x7f08044d;

  public static final int r_pen_bg = 0x7f08044e;

  public static final int r_pen_color = 0x7f08044f;

  public static final int r_pencil = 0x7f080450;

  public static final int r_pencil_color = 0x7f080451;

  public static final int red_color = 0x7f080452;

  public static final int red_color_select = 0x7f080453;

  public static final int red_color_selector = 0x7f080454;

  public static final int rotate_scale_guide = 0x7f080455;

  public static final int rotate_scale_point = 0x7f080456;

  public static final int selector_button_press_write = 0x7f080457;

  public static final int selector_menu_annotation_button_press = 0x7f080458;

  public static final int selector_menu_button_press = 0x7f080459;

  public static final int selector_toolbar_button_press = 0x7f08045a;

  public static final int svg_arrow_down = 0x7f08045b;

  public static final int svg_cancel = 0x7f08045c;

  public static final int svg_home = 0x7f08045d;

  public static final int toolbar_item_selector = 0x7f08045e;

  public static final int tooltip_frame_dark = 0x7f08045f;

  public static final int tooltip_frame_light = 0x7f080460;

  /**
   * Last entry: position 0x461 = 1121, so the class holds 1122 fields. Only a new name that sorts
   * after this one leaves all existing values unchanged; it would get 0x7f080462.
   */
  public static final int vertical_pen = 0x7f080461;

  /**
   * The class is final with a private constructor, so it cannot be subclassed or instantiated, and
   * its fields are read only as static constants.
   */
  private R$drawable() {}
}
