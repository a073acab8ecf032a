package app.valnofen.android;

/**
 * View ids use type byte 0x09. One id may tag views in many layouts. findViewById returns the
 * first match in the tree it searches, so the same id appearing twice in one hierarchy makes a
 * lookup ambiguous.
 */
public final class R$id {
  /**
   * 0x7f09000f breaks down as package 0x7f, type 0x09, entry 0x0f, which is 15.
   */
  public static final int _bottomdialog = 0x7f09000f;

  public static final int ams_appearance_view = 0x7f090054;

  public static final int ams_details_view = 0x7f090057;

  public static final int ams_forgot_password = 0x7f090058;

  public static final int ams_language_view = 0x7f09005a;

  public static final int ams_login_view = 0x7f09005b;

  public static final int ams_merge_app = 0x7f09005c;

  public static final int ams_my_app = 0x7f09005d;

  public static final int ams_new_review_view = 0x7f09005e;

  public static final int ams_new_side_menu = 0x7f09005f;

  public static final int ams_review_view = 0x7f090060;

  public static final int ams_side_sub_menu = 0x7f090061;

  public static final int ams_title_bar = 0x7f090063;

  public static final int amstitlebar = 0x7f090064;

  public static final int bottomNav = 0x7f09007f;

  public static final int btn_continue = 0x7f090093;

  public static final int btn_radio = 0x7f090094;

  public static final int cart_view = 0x7f09009e;

  public static final int category_items = 0x7f0900a0;

  public static final int center_guide = 0x7f0900a6;

  public static final int change_password_view = 0x7f0900ad;

  public static final int chatLayout = 0x7f0900ae;

  public static final int chatwebview = 0x7f0900b1;

  public static final int checkBoxItem = 0x7f0900b2;

  public static final int consentView = 0x7f0900cf;

  public static final int const_web_view = 0x7f0900d3;

  /**
   * const_web_view and const_web_view2 are separate ids. A view tagged with one is not found by
   * the other.
   */
  public static final int const_web_view2 = 0x7f0900d4;

  public static final int container = 0x7f0900d7;

  public static final int custAllPagesView = 0x7f0900e1;

  public static final int custAllTagsView = 0x7f0900e2;

  public static final int custPagesView = 0x7f0900e3;

  public static final int custView = 0x7f0900e4;

  public static final int custom_webview = 0x7f0900e8;

  public static final int cv_animation = 0x7f0900eb;

  public static final int cv_redeem_rewards = 0x7f0900f7;

  public static final int cv_small_tile = 0x7f0900fc;

  public static final int cv_splash = 0x7f0900fd;

  public static final int dumy_compose_view = 0x7f090121;

  public static final int edit_profile_view = 0x7f090128;

  public static final int emptyView = 0x7f090130;

  public static final int empty_layout = 0x7f090131;

  public static final int fragment_progress_bar = 0x7f09014c;

  public static final int grid_root = 0x7f090157;

  public static final int grid_view_items = 0x7f090158;

  public static final int heading = 0x7f090162;

  public static final int home_container = 0x7f090169;

  public static final int icon_image = 0x7f090171;

  public static final int imageCross = 0x7f09017a;

  public static final int imageViewPager = 0x7f090180;

  public static final int image_card = 0x7f090181;

  public static final int images_group = 0x7f090183;

  public static final int img_all_apps = 0x7f090184;

  public static final int img_app_icons = 0x7f090185;

  public static final int img_app_logo = 0x7f090186;

  public static final int img_apps_menu = 0x7f090187;

  public static final int img_background = 0x7f090188;

  public static final int img_call = 0x7f09018a;

  public static final int img_chat_float = 0x7f09018c;

  public static final int img_close = 0x7f09018e;

  public static final int img_close_drawer = 0x7f09018f;

  public static final int img_email = 0x7f090191;

  public static final int img_empty_settings = 0x7f090192;

  public static final int img_flag = 0x7f090194;

  public static final int img_icon = 0x7f090198;

  public static final int img_logo = 0x7f09019a;

  public static final int img_no_blog = 0x7f09019b;

  public static final int img_search_end = 0x7f0901a1;

  public static final int img_search_left = 0x7f0901a2;

  public static final int img_settings = 0x7f0901a4;

  public static final int img_share = 0x7f0901a5;

  public static final int img_timeout = 0x7f0901a7;

  public static final int inner_layout = 0x7f0901ad;

  public static final int iv_background = 0x7f0901b8;

  public static final int iv_cross = 0x7f0901bc;

  public static final int iv_image = 0x7f0901c0;

  public static final int language_items_recycler = 0x7f0901d4;

  public static final int language_root = 0x7f0901d5;

  public static final int layout_dialog_main = 0x7f0901de;

  public static final int layout_feature = 0x7f0901df;

  public static final int layout_latest = 0x7f0901e4;

  public static final int layout_oldest = 0x7f0901e8;

  public static final int ll_choosefile = 0x7f0901fd;

  public static final int ll_choosephoto = 0x7f0901fe;

  public static final int ll_choosevideo = 0x7f0901ff;

  public static final int ll_takephoto = 0x7f09020a;

  public static final int menu_items_recycler = 0x7f09022f;

  public static final int menu_share_recycler = 0x7f090230;

  public static final int mergeRel = 0x7f090232;

  public static final int nestedScroll = 0x7f09025f;

  public static final int order_details_compose_view = 0x7f090271;

  public static final int orders_compose_view = 0x7f090272;

  public static final int pagePagingComposeView = 0x7f09027d;

  public static final int pager_dots = 0x7f090280;

  public static final int paging = 0x7f090282;

  public static final int postView = 0x7f090297;

  public static final int premiumPurchaseView = 0x7f09029e;

  public static final int profile_view = 0x7f0902a1;

  public static final int progressBarMerge = 0x7f0902a4;

  public static final int progress_bar = 0x7f0902a5;

  public static final int progress_overlay = 0x7f0902a8;

  public static final int radio_button = 0x7f0902ad;

  public static final int rlParent = 0x7f0902e2;

  public static final int rl_background_opacity = 0x7f0902e4;

  public static final int rl_progress_bar = 0x7f0902ef;

  public static final int root = 0x7f0902f2;

  public static final int rootMain = 0x7f0902f3;

  public static final int rootMainFilter = 0x7f0902f4;

  /**
   * root_main, rootMain and root_main_activity are three different ids that differ only in
   * spelling. A lookup with the wrong one finds no view instead of failing to compile.
   */
  public static final int root_main = 0x7f0902f7;

  public static final int root_main_activity = 0x7f0902f8;

  public static final int root_view = 0x7f0902f9;

  public static final int searchFrame = 0x7f09030f;

  public static final int searchListRecycler = 0x7f090310;

  public static final int settingView = 0x7f09033a;

  /**
   * settingView and settings_view are different ids, so a layout using one cannot be queried with
   * the other.
   */
  public static final int settings_view = 0x7f09033c;

  public static final int share_view_line = 0x7f09033f;

  public static final int sidemenuView = 0x7f090349;

  public static final int simple_webview = 0x7f09034a;

  public static final int swipe_refresh = 0x7f090374;

  public static final int text_add = 0x7f09038f;

  public static final int title_bar = 0x7f09039f;

  public static final int title_bar_chat = 0x7f0903a0;

  public static final int title_bar_filter = 0x7f0903a1;

  public static final int title_bar_filter_cat = 0x7f0903a2;

  public static final int title_bar_nointernet = 0x7f0903a3;

  public static final int title_bar_order_details = 0x7f0903a4;

  public static final int title_bar_orders = 0x7f0903a5;

  public static final int title_bar_page = 0x7f0903a6;

  public static final int title_bar_posts = 0x7f0903a7;

  public static final int title_bar_sort = 0x7f0903a9;

  public static final int top_guide = 0x7f0903b5;

  public static final int top_layout = 0x7f0903b6;

  public static final int top_view_line = 0x7f0903b8;

  public static final int translationText = 0x7f0903c1;

  public static final int tv_app_name = 0x7f0903c3;

  public static final int tv_menu_item_name = 0x7f0903d9;

  public static final int txtSkip = 0x7f0903f6;

  public static final int txt_app_id = 0x7f0903f7;

  public static final int txt_app_name = 0x7f0903f8;

  public static final int txt_app_name_grid = 0x7f0903f9;

  public static final int txt_call = 0x7f0903fa;

  public static final int txt_cat_name = 0x7f0903fc;

  public static final int txt_email = 0x7f090400;

  public static final int txt_feat = 0x7f090401;

  public static final int txt_language = 0x7f090403;

  public static final int txt_language_desc = 0x7f090404;

  public static final int txt_language_dialog_head = 0x7f090405;

  public static final int txt_latest = 0x7f090407;

  public static final int txt_multi_site_country = 0x7f090409;

  public static final int txt_multi_site_domain = 0x7f09040a;

  public static final int txt_multi_site_head = 0x7f09040b;

  public static final int txt_oldest = 0x7f09040c;

  public static final int txt_search = 0x7f09040d;

  public static final int txt_share = 0x7f09040e;

  public static final int txt_sub_feat = 0x7f090412;

  public static final int txt_sub_latest = 0x7f090413;

  public static final int txt_sub_oldest = 0x7f090414;

  public static final int txt_technology = 0x7f090415;

  public static final int txt_websites_to_apps = 0x7f090417;

  public static final int videoView = 0x7f09041e;

  /**
   * videoView and videoView2 are independent ids. The suffix carries no ordering meaning.
   */
  public static final int videoView2 = 0x7f09041f;

  public static final int view_status = 0x7f09042f;

  /**
   * R$string has a field with the same name but a different number. The view id and the string id
   * are not interchangeable.
   */
  public static final int website_to_app_desc = 0x7f09043d;
}
