package app.valnofen.android;

/**
 * Drawable ids use type byte 0x07. Each value is a compile-time constant, so referencing code
 * holds its own copy of the number. If a value changes and that code is not rebuilt, it will point
 * at a different resource.
 */
public final class R$drawable {
  /**
   * 0x7f070079 breaks down as package 0x7f, type 0x07, entry 0x79, which is 121.
   */
  public static final int all_app_img = 0x7f070079;

  public static final int all_app_menu = 0x7f07007a;

  public static final int all_apps_list_background = 0x7f07007b;

  public static final int ams_logo_text = 0x7f07007c;

  public static final int api_timeout = 0x7f07007d;

  public static final int app_icons = 0x7f07007e;

  public static final int app_logo900x419_1 = 0x7f07007f;

  public static final int app_logo900x419_2 = 0x7f070080;

  public static final int app_logo900x419_3 = 0x7f070081;

  public static final int buttonround = 0x7f070097;

  public static final int chat_background = 0x7f070099;

  public static final int checked = 0x7f07009a;

  public static final int circle = 0x7f07009b;

  public static final int close_background = 0x7f07009c;

  public static final int consent_button_background = 0x7f0700b2;

  public static final int consent_close_background = 0x7f0700b3;

  public static final int cross_light = 0x7f0700b4;

  /**
   * A resource whose name ends in _dark is a separate resource with its own id. Configuration
   * variants of one name, such as night folders, would share a single id.
   */
  public static final int cross_light_dark = 0x7f0700b5;

  public static final int custom_checkbox = 0x7f0700b6;

  public static final int custom_progress_2 = 0x7f0700b8;

  public static final int download_language_splash_background = 0x7f0700be;

  public static final int dr_divider_line = 0x7f0700bf;

  public static final int edittextbackground = 0x7f0700c1;

  public static final int floating = 0x7f0700c2;

  public static final int floating_new = 0x7f0700c3;

  public static final int floatoptions = 0x7f0700c4;

  public static final int iap_android = 0x7f0700ca;

  public static final int iap_ios = 0x7f0700cb;

  public static final int ic_obvomex = 0x7f0700d2;

  public static final int ic_arrow_next = 0x7f0700d6;

  public static final int ic_back_arrow = 0x7f0700d8;

  public static final int ic_backforward = 0x7f0700da;

  public static final int ic_camera_webview = 0x7f0700e3;

  public static final int ic_cancel_popup_new = 0x7f0700e5;

  public static final int ic_chat_icon = 0x7f0700ed;

  public static final int ic_close = 0x7f0700f2;

  public static final int ic_cross = 0x7f0700f4;

  public static final int ic_crossnew = 0x7f0700f5;

  public static final int ic_dropdown = 0x7f0700fa;

  public static final int ic_elipse = 0x7f0700fe;

  public static final int ic_empty_settings = 0x7f070100;

  public static final int ic_facebook = 0x7f070104;

  public static final int ic_file_manager = 0x7f070105;

  public static final int ic_forward = 0x7f070106;

  public static final int ic_gallery_webview = 0x7f070107;

  public static final int ic_google = 0x7f070108;

  public static final int ic_hamburg = 0x7f07010a;

  public static final int ic_language_download = 0x7f070110;

  public static final int ic_language_download_fail = 0x7f070111;

  /**
   * This has the same name as the color and mipmap ic_launcher_background entries, but it is a
   * different id and a different type.
   */
  public static final int ic_launcher_background = 0x7f070113;

  public static final int ic_launcher_foreground = 0x7f070114;

  public static final int ic_launcher_main_background = 0x7f070115;

  public static final int ic_left_arrow = 0x7f070116;

  public static final int ic_ml_kit = 0x7f070122;

  public static final int ic_my_apps = 0x7f070129;

  public static final int ic_notify_icon = 0x7f07012f;

  public static final int ic_password_hide = 0x7f070136;

  public static final int ic_password_show = 0x7f070137;

  public static final int ic_plus_blue = 0x7f07013a;

  public static final int ic_refresh = 0x7f070146;

  public static final int ic_search = 0x7f07014e;

  public static final int ic_search_close = 0x7f070150;

  public static final int ic_settings = 0x7f070153;

  public static final int ic_visibility_off = 0x7f070160;

  public static final int img_no_internet = 0x7f070167;

  public static final int img_no_post = 0x7f070169;

  public static final int img_placeholder = 0x7f07016d;

  public static final int language_dialog_background = 0x7f070174;

  public static final int login_edittext_background = 0x7f070175;

  public static final int login_social_button_background = 0x7f070176;

  public static final int menu_filter = 0x7f07018e;

  public static final int menu_filter_select = 0x7f07018f;

  public static final int menu_grid = 0x7f070190;

  public static final int menu_grid_select = 0x7f070191;

  public static final int menu_list = 0x7f070192;

  public static final int menu_list_select = 0x7f070193;

  /**
   * menu_search_close and ic_search_close are distinct resources. Swapping one for the other
   * changes the image without any build error.
   */
  public static final int menu_search_close = 0x7f070194;

  public static final int menu_search_left = 0x7f070195;

  public static final int menu_sort = 0x7f070196;

  public static final int menu_sort_select = 0x7f070197;

  public static final int n_cross = 0x7f0701bd;

  public static final int new_carticon = 0x7f0701cb;

  public static final int new_searchicon = 0x7f0701cc;

  public static final int no_internet = 0x7f0701cd;

  /**
   * Adjacent entries, such as selected 0x1dd and unselected 0x1de, are an assignment detail. Never
   * compute one id from another, because gaps occur elsewhere, for example at 0x9c to 0xb2.
   */
  public static final int page_indicator_selected = 0x7f0701dd;

  public static final int page_indicator_unselected = 0x7f0701de;

  public static final int placeholder = 0x7f0701df;

  public static final int rounded_dialog = 0x7f0701e7;

  public static final int search_background = 0x7f0701e8;

  public static final int splash = 0x7f0701ef;

  public static final int splash_appetize = 0x7f0701f0;

  public static final int unchecked = 0x7f0701f5;
}
