package app.valnofen.android;

/**
 * Layout ids use type byte 0x0c. A layout id is handed to an inflater or setContentView. It is a
 * different number from every R$id value, so findViewById with it finds no view.
 */
public final class R$layout {
  /**
   * 0x7f0c001c breaks down as package 0x7f, type 0x0c, entry 0x1c, which is 28.
   */
  public static final int activity_auth = 0x7f0c001c;

  public static final int activity_chat_sdk = 0x7f0c001e;

  public static final int activity_empty = 0x7f0c001f;

  public static final int activity_gallery = 0x7f0c0020;

  public static final int activity_home = 0x7f0c0021;

  public static final int activity_main = 0x7f0c0022;

  public static final int all_apps_grid_background = 0x7f0c0023;

  /**
   * Entries jump from 0x23 to 0x5d here. Ids are not dense, so never derive one layout id by
   * adding to another.
   */
  public static final int apps_list_background = 0x7f0c005d;

  public static final int dialog_permission = 0x7f0c0071;

  public static final int drawer_layout = 0x7f0c0072;

  public static final int fragment_appearance = 0x7f0c0078;

  public static final int fragment_apply_coupon = 0x7f0c0079;

  public static final int fragment_bookmark = 0x7f0c007a;

  public static final int fragment_cart = 0x7f0c007c;

  public static final int fragment_change_password = 0x7f0c007d;

  public static final int fragment_consent = 0x7f0c007e;

  public static final int fragment_custom_chat = 0x7f0c007f;

  public static final int fragment_custom_web = 0x7f0c0080;

  public static final int fragment_edit_profile = 0x7f0c0081;

  public static final int fragment_empty = 0x7f0c0082;

  public static final int fragment_filter = 0x7f0c0083;

  public static final int fragment_forgot_password = 0x7f0c0084;

  public static final int fragment_full_view = 0x7f0c0085;

  public static final int fragment_getting_started = 0x7f0c0086;

  public static final int fragment_iap_order_details = 0x7f0c0087;

  public static final int fragment_language = 0x7f0c0088;

  /**
   * fragment_language and fragment_language_compose are two separate layouts with separate ids.
   * Inflating one does not bring in the views of the other.
   */
  public static final int fragment_language_compose = 0x7f0c0089;

  public static final int fragment_launch_screen = 0x7f0c008a;

  public static final int fragment_login = 0x7f0c008b;

  public static final int fragment_menu = 0x7f0c008c;

  public static final int fragment_multi_site = 0x7f0c008d;

  public static final int fragment_my_apps = 0x7f0c008e;

  public static final int fragment_my_orders = 0x7f0c008f;

  public static final int fragment_new_review = 0x7f0c0090;

  public static final int fragment_page_list_compose = 0x7f0c0091;

  public static final int fragment_pages_detail = 0x7f0c0092;

  public static final int fragment_pages_list = 0x7f0c0093;

  public static final int fragment_post_blog_list = 0x7f0c0094;

  public static final int fragment_post_category = 0x7f0c0095;

  public static final int fragment_post_category_compose = 0x7f0c0096;

  public static final int fragment_post_filter_category = 0x7f0c0097;

  public static final int fragment_post_filter_tag = 0x7f0c0098;

  public static final int fragment_post_search = 0x7f0c0099;

  public static final int fragment_post_sort = 0x7f0c009a;

  public static final int fragment_post_tags = 0x7f0c009b;

  public static final int fragment_post_tags_compose = 0x7f0c009c;

  public static final int fragment_premium_purchase = 0x7f0c009d;

  public static final int fragment_product_details = 0x7f0c009e;

  public static final int fragment_profile = 0x7f0c009f;

  public static final int fragment_reviews = 0x7f0c00a0;

  public static final int fragment_rewards = 0x7f0c00a1;

  public static final int fragment_settings = 0x7f0c00a2;

  public static final int fragment_settings_compose = 0x7f0c00a3;

  public static final int fragment_simple_web_view = 0x7f0c00a4;

  public static final int fragment_splash = 0x7f0c00a5;

  public static final int language_confirmation_dialog = 0x7f0c00a9;

  public static final int language_recycler_background = 0x7f0c00aa;

  public static final int menu_category_filter = 0x7f0c00c0;

  public static final int menu_gallery = 0x7f0c00c1;

  /**
   * The trailing 2 is part of the resource name. No layout named without it appears in this class.
   */
  public static final int menu_item_recycler_background2 = 0x7f0c00c2;

  public static final int menu_search_list = 0x7f0c00c7;

  public static final int multi_site_background = 0x7f0c00e9;

  public static final int my_apps_recyclerview_background = 0x7f0c00ea;

  public static final int search_recycler_background = 0x7f0c010c;
}
