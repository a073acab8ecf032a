package app.valnofen.android;

/**
 * Resource ids of the app; the values are pinned in res/values/public.xml so that the resource
 * table gives each name this id.
 */
public final class R {
  private R() {}

  /**
   * Animation ids use type byte 0x02 (aapt keeps 0x01 for attr). The entry is in the low 16 bits, so fade_in is entry 0x21,
   * which is 33.
   */
  public static final class anim {
    public static final int fade_in = 0x7f020021;

    public static final int fade_out = 0x7f020022;

    public static final int language_dialog_animation = 0x7f020024;

    public static final int move_to_bottom = 0x7f02002f;
  }

  public static final class bool {

    public static final int hide_download_button = 0x7f040000;
  }

  /**
   * Color ids are laid out as package 0x7f, type byte 0x05, then a 16-bit entry index. For example,
   * backcolor 0x7f05001d is entry 0x1d, which is 29.
   */
  public static final class color {
    public static final int backcolor = 0x7f05001d;

    public static final int black = 0x7f050023;

    public static final int black_three = 0x7f050025;

    public static final int butBlue = 0x7f050030;

    public static final int colorBlack = 0x7f050039;

    public static final int colorWhite = 0x7f05003a;

    public static final int dark_pop_back = 0x7f050046;

    public static final int dimcolor = 0x7f050071;

    public static final int dividerGrey = 0x7f050072;

    public static final int filterSubItem = 0x7f050075;

    public static final int gray_400 = 0x7f050078;

    public static final int gray_600 = 0x7f050079;

    public static final int grey_1 = 0x7f05007a;

    public static final int greyish = 0x7f05007b;

    /**
     * The drawable and mipmap classes use this same name with different ids. The type byte keeps the
     * three apart, so they are not interchangeable.
     */
    public static final int ic_launcher_background = 0x7f05007e;

    public static final int light_blue_400 = 0x7f050080;

    public static final int light_blue_600 = 0x7f050081;

    public static final int light_gray = 0x7f050082;

    public static final int my_black = 0x7f0502d9;

    public static final int my_grey = 0x7f0502da;

    public static final int purple_200 = 0x7f0502e9;

    public static final int purple_500 = 0x7f0502ea;

    public static final int purple_700 = 0x7f0502eb;

    public static final int red = 0x7f0502ed;

    public static final int skip_getting_started = 0x7f0502f4;

    public static final int teal_200 = 0x7f0502fb;

    public static final int teal_700 = 0x7f0502fc;

    public static final int video_background = 0x7f050301;

    public static final int warm_grey_two = 0x7f050302;

    public static final int white = 0x7f050303;
  }

  /**
   * Dimension ids use type byte 0x06. These two are entries 0 and 1.
   */
  public static final class dimen {
    public static final int _30sdp = 0x7f060000;

    public static final int _60sdp = 0x7f060001;
  }

  /**
   * Drawable ids use type byte 0x07. Each value is a compile-time constant, so referencing code
   * holds its own copy of the number. If a value changes and that code is not rebuilt, it will point
   * at a different resource.
   */
  public static final class drawable {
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

    public static final int ams_ic_support = 0x7f0701f6;

    public static final int bg_ic_dot_selected = 0x7f0701f7;

    public static final int bg_ic_dot_unselected = 0x7f0701f8;

    public static final int bg_ic_noimage = 0x7f0701f9;
  }

  /**
   * Font ids use type byte 0x08. The nine outfit weights take entries 0 through 8.
   */
  public static final class font {
    public static final int outfit_black = 0x7f080000;

    public static final int outfit_bold = 0x7f080001;

    public static final int outfit_extra_bold = 0x7f080002;

    public static final int outfit_extra_light = 0x7f080003;

    public static final int outfit_light = 0x7f080004;

    public static final int outfit_medium = 0x7f080005;

    public static final int outfit_regular = 0x7f080006;

    public static final int outfit_semi_bold = 0x7f080007;

    public static final int outfit_thin = 0x7f080008;
  }

  /**
   * View ids use type byte 0x09. One id may tag views in many layouts. findViewById returns the
   * first match in the tree it searches, so the same id appearing twice in one hierarchy makes a
   * lookup ambiguous.
   */
  public static final class id {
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

    public static final int aMSMyAppsView = 0x7f09043f;

    public static final int aViewFragment = 0x7f090440;

    public static final int action_profileFragment_to_bookmarkFragment = 0x7f090441;

    public static final int action_profileFragment_to_chatFragment = 0x7f090442;

    public static final int allAps = 0x7f090443;

    public static final int amsDetailsView = 0x7f090444;

    public static final int bottomBar = 0x7f090445;

    public static final int categoryItems = 0x7f090446;

    public static final int chatAps = 0x7f090447;

    public static final int closeIcon = 0x7f090448;

    public static final int composeView = 0x7f090449;

    public static final int cust_all_pages_view = 0x7f09044a;

    public static final int cust_pages_view = 0x7f09044b;

    public static final int floatingView = 0x7f09044c;

    public static final int fragmentContainer = 0x7f09044d;

    public static final int fragmentProgressBar = 0x7f09044e;

    public static final int fragment_container = 0x7f09044f;

    public static final int homeFragment = 0x7f090450;

    public static final int img = 0x7f090451;

    public static final int ivBackground = 0x7f090452;

    public static final int languageProgressView = 0x7f090453;

    public static final int layoutFeature = 0x7f090454;

    public static final int layoutLatest = 0x7f090455;

    public static final int layoutOldest = 0x7f090456;

    public static final int leftIcon = 0x7f090457;

    public static final int main_layout = 0x7f090458;

    public static final int nav_host_fragment_activity_main = 0x7f090459;

    public static final int page_paging_compose_view = 0x7f09045a;

    public static final int parentLayout = 0x7f09045b;

    public static final int profileView = 0x7f09045c;

    public static final int progressBar = 0x7f09045d;

    public static final int progressGroup = 0x7f09045e;

    public static final int rlBackgroundOpacity = 0x7f09045f;

    public static final int rootAppLayout = 0x7f090460;

    public static final int searchItemTextView = 0x7f090461;

    public static final int splashLogo = 0x7f090462;

    public static final int titleBarFilterCat = 0x7f090463;

    public static final int titleBarPage = 0x7f090464;

    public static final int titleBarPosts = 0x7f090465;

    public static final int titleBarSort = 0x7f090466;

    public static final int txtFeat = 0x7f090467;

    public static final int txtLatest = 0x7f090468;

    public static final int txtOldest = 0x7f090469;

    public static final int txtSubFeat = 0x7f09046a;

    public static final int txtSubLatest = 0x7f09046b;

    public static final int txtSubOldest = 0x7f09046c;

    public static final int viewStatus = 0x7f09046d;

    public static final int forgotPassword = 0x7f09046e;

    public static final int otpScreen = 0x7f09046f;
  }

  /**
   * Layout ids use type byte 0x0c. A layout id is handed to an inflater or setContentView. It is a
   * different number from every R$id value, so findViewById with it finds no view.
   */
  public static final class layout {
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

    public static final int fragment_myapps_view = 0x7f0c010d;

    public static final int image_item = 0x7f0c010e;

    public static final int search_list_item = 0x7f0c010f;
  }

  /**
   * Mipmap ids use type byte 0x0f. Names here overlap with the drawable and color classes, but the
   * ids differ.
   */
  public static final class mipmap {
    public static final int ic_launcher_background = 0x7f0f0001;

    public static final int ic_launcher_foreground = 0x7f0f0002;

    public static final int ic_launcher_main = 0x7f0f0003;

    public static final int ic_launcher_round = 0x7f0f0004;
  }

  /**
   * Raw resource ids use type byte 0x11. The two files are entries 0 and 1.
   */
  public static final class raw {
    public static final int animation = 0x7f110000;

    public static final int cloudflare = 0x7f110001;
  }

  /**
   * String ids use type byte 0x12. getString resolves an id to the text for the active locale, so
   * one id can yield different text per language. Compare ids, not returned text.
   */
  public static final class string {
    /**
     * 0x7f120000 is entry 0, the first string. Entry numbers follow name order, so adding a string
     * can shift the ids of later ones.
     */
    public static final int Category = 0x7f120000;

    public static final int Tags = 0x7f120001;

    public static final int _deleteAccount = 0x7f120002;

    public static final int _deletemessage = 0x7f120003;

    public static final int _deletetitle = 0x7f120004;

    public static final int _forgot_password = 0x7f120005;

    public static final int _noPurchaseFoundMessage = 0x7f120006;

    public static final int _noPurchaseFoundTitle = 0x7f120007;

    public static final int _purchaseFoundMessage = 0x7f120008;

    public static final int _purchaseFoundTitle = 0x7f120009;

    /**
     * _skip and skip are separate strings with different ids and possibly different text. The same
     * is true of _forgot_password and forgot_password.
     */
    public static final int _skip = 0x7f12000a;

    public static final int _valid_email = 0x7f12000b;

    /**
     * Entries jump from 0x0b to 0x27 here, so string ids cannot be derived from their neighbours.
     */
    public static final int accept = 0x7f120027;

    public static final int address = 0x7f12002a;

    /**
     * Only the id lives here. The value itself sits in the packaged resource table and is read at
     * run time through getString.
     */
    public static final int ads_api_key = 0x7f12002b;

    public static final int and = 0x7f12002c;

    public static final int app_name = 0x7f12002e;

    public static final int appearance_dark = 0x7f120030;

    public static final int appearance_device_theme = 0x7f120031;

    public static final int appearance_light = 0x7f120032;

    public static final int apply_coupon = 0x7f120033;

    public static final int bookmark = 0x7f120034;

    public static final int byCreating = 0x7f12003b;

    public static final int cancel = 0x7f120043;

    public static final int cart = 0x7f120044;

    public static final int chat_with_us = 0x7f120048;

    public static final int close = 0x7f12004b;

    public static final int close_app = 0x7f12004c;

    public static final int com_crashlytics_android_build_id = 0x7f12004f;

    public static final int confirm = 0x7f120062;

    public static final int confirm_change = 0x7f120063;

    public static final int consent_head = 0x7f120064;

    public static final int consent_text = 0x7f120065;

    public static final int continu = 0x7f120066;

    public static final int coupon_discount = 0x7f120069;

    public static final int create = 0x7f12006a;

    public static final int create_account = 0x7f12006b;

    public static final int create_an_account = 0x7f12006c;

    public static final int date_label = 0x7f12006e;

    public static final int default_web_client_id = 0x7f120071;

    public static final int delete = 0x7f120072;

    public static final int eight_character = 0x7f120076;

    public static final int email = 0x7f120077;

    public static final int email_empty = 0x7f120078;

    public static final int empty_password = 0x7f120079;

    public static final int enter_old_password_error = 0x7f12007a;

    public static final int enter_your_email_to_receive_password_reset_instructions = 0x7f12007b;

    public static final int exit_popup_message = 0x7f12007e;

    public static final int exit_popup_positive_button_text = 0x7f12007f;

    public static final int exit_popup_title = 0x7f120080;

    public static final int featured = 0x7f120089;

    public static final int first_name_empty_error = 0x7f12008a;

    public static final int fname_name = 0x7f12008b;

    public static final int forgot_password = 0x7f12008c;

    public static final int gcm_defaultSenderId = 0x7f12008e;

    public static final int get_started = 0x7f12008f;

    public static final int google_api_key = 0x7f120090;

    public static final int google_app_id = 0x7f120091;

    public static final int google_crash_reporting_api_key = 0x7f120092;

    public static final int google_storage_bucket = 0x7f120093;

    public static final int guest = 0x7f120094;

    public static final int hello_blank_fragment = 0x7f120095;

    public static final int i_m_a = 0x7f120097;

    public static final int iap_purchase_label = 0x7f120099;

    public static final int initialise = 0x7f12009e;

    public static final int invalid_password_length = 0x7f12009f;

    public static final int language = 0x7f1200a1;

    public static final int language_dialog_desc = 0x7f1200a2;

    public static final int last_name_empty_error = 0x7f1200a3;

    public static final int lname_name = 0x7f1200a4;

    public static final int login = 0x7f1200a9;

    public static final int login_app_type = 0x7f1200aa;

    public static final int login_with_otp = 0x7f1200ab;

    public static final int login_with_password = 0x7f1200ac;

    public static final int logout = 0x7f1200ad;

    public static final int logout_title = 0x7f1200ae;

    public static final int make_a_selection = 0x7f1200f6;

    public static final int map_api_key = 0x7f1200f7;

    public static final int minimum_points_to_redeem = 0x7f12010f;

    public static final int multi_site = 0x7f12014e;

    public static final int my_apps = 0x7f12014f;

    public static final int name = 0x7f120150;

    public static final int network_offline = 0x7f120152;

    public static final int network_online = 0x7f120153;

    public static final int new_password = 0x7f120154;

    public static final int new_password_error = 0x7f120155;

    public static final int no_orders_found = 0x7f120156;

    public static final int notifications = 0x7f12015b;

    public static final int number_of_reviews = 0x7f12015c;

    public static final int offline_mode = 0x7f12015e;

    /**
     * ok, ok_text and okay are three distinct strings. Choosing a different one changes which
     * translation is shown.
     */
    public static final int ok = 0x7f12015f;

    public static final int ok_text = 0x7f120160;

    public static final int okay = 0x7f120161;

    public static final int old_new_same_password_error = 0x7f120162;

    public static final int old_password = 0x7f120163;

    public static final int order_details = 0x7f120165;

    public static final int order_id_label = 0x7f120166;

    public static final int orders = 0x7f120167;

    public static final int otp_sent_successfully = 0x7f120168;

    public static final int password = 0x7f12016a;

    /**
     * password_eight_character and eight_character are separate strings, so editing one's text
     * leaves the other unchanged.
     */
    public static final int password_eight_character = 0x7f12016b;

    public static final int passwords_did_not_match = 0x7f12016d;

    public static final int price_summary = 0x7f120176;

    public static final int privacy = 0x7f120177;

    public static final int product_id_label_format = 0x7f120178;

    public static final int profile = 0x7f120179;

    public static final int profile_title_bar = 0x7f12017a;

    public static final int profile_update_success = 0x7f12017b;

    public static final int project_id = 0x7f12017c;

    public static final int push_notifications = 0x7f12017e;

    public static final int re_enter_new_password = 0x7f120181;

    public static final int re_enter_password_error = 0x7f120182;

    public static final int redeem_rewards = 0x7f120183;

    public static final int refresh = 0x7f120184;

    public static final int remove = 0x7f120185;

    public static final int resetPassInfo = 0x7f120186;

    public static final int retry = 0x7f120187;

    public static final int rewards = 0x7f120188;

    public static final int rooted_device_found = 0x7f120189;

    public static final int rooted_device_popup_title = 0x7f12018a;

    public static final int save = 0x7f12018b;

    public static final int search = 0x7f12018c;

    public static final int send = 0x7f120192;

    public static final int settings = 0x7f120193;

    public static final int sign_in = 0x7f120196;

    public static final int sign_in_text = 0x7f120197;

    public static final int sign_up_with_otp = 0x7f120198;

    public static final int sign_up_with_password = 0x7f120199;

    public static final int site = 0x7f12019a;

    public static final int skip = 0x7f12019b;

    public static final int some_error_occured = 0x7f12019d;

    public static final int status_label = 0x7f1201a0;

    public static final int subtotal_label = 0x7f1201a1;

    public static final int terms_and_conditions = 0x7f1201a6;

    public static final int terms_and_conditions_header = 0x7f1201a7;

    public static final int terms_condition = 0x7f1201a8;

    public static final int title_activity_demo = 0x7f1201a9;

    public static final int title_change_password = 0x7f1201aa;

    public static final int title_reset_password = 0x7f1201ab;

    public static final int total_label = 0x7f1201ae;

    public static final int user_registration_disabled_message = 0x7f1201af;

    public static final int version = 0x7f1201b2;

    public static final int want_to_logout = 0x7f1201b3;

    public static final int web_choose_action = 0x7f1201b4;

    public static final int web_choose_file = 0x7f1201b5;

    public static final int web_chose_gallery = 0x7f1201b6;

    public static final int web_copy = 0x7f1201b7;

    public static final int web_link_copied = 0x7f1201b8;

    public static final int web_open = 0x7f1201b9;

    public static final int web_share = 0x7f1201ba;

    public static final int web_take_photo = 0x7f1201bb;

    public static final int website_to_app = 0x7f1201bc;

    /**
     * R$id has a field with the same name but a different number. Passing that view id to getString
     * does not resolve this text.
     */
    public static final int website_to_app_desc = 0x7f1201bd;

    public static final int wishlist = 0x7f1201be;

    public static final int yes = 0x7f1201c0;

    public static final int Settings = 0x7f1201c1;

    public static final int account_already_exists = 0x7f1201c2;

    public static final int addresses = 0x7f1201c3;

    public static final int ams_alert_exit_done_button_title = 0x7f1201c4;

    public static final int ams_alert_exit_message = 0x7f1201c5;

    public static final int ams_alert_exit_title = 0x7f1201c6;

    public static final int ams_chat_general_cancel = 0x7f1201c7;

    public static final int ams_okay = 0x7f1201c8;

    public static final int and_txt = 0x7f1201c9;

    public static final int app_language_code = 0x7f1201ca;

    public static final int app_scheme = 0x7f1201cb;

    public static final int are_you_sure_to_delete_account = 0x7f1201cc;

    public static final int are_you_sure_to_logout = 0x7f1201cd;

    public static final int auth_language_code = 0x7f1201ce;

    public static final int blank_first_name = 0x7f1201cf;

    public static final int blank_last_name = 0x7f1201d0;

    public static final int by_continuing_you_agree_to_share_information_with_the_app_owner_and_agree_to_their_terms_and_conditions_and_privacy_policy = 0x7f1201d1;

    public static final int central_app = 0x7f1201d2;

    public static final int change_language_confirm = 0x7f1201d3;

    public static final int change_language_desc = 0x7f1201d4;

    public static final int change_language_title = 0x7f1201d5;

    public static final int change_password = 0x7f1201d6;

    public static final int chat = 0x7f1201d7;

    public static final int check_internet_connection = 0x7f1201d8;

    public static final int code_to_use_email = 0x7f1201d9;

    public static final int code_to_use_other_email = 0x7f1201da;

    public static final int continue_ = 0x7f1201db;

    public static final int continue_btn = 0x7f1201dc;

    public static final int continue_text = 0x7f1201dd;

    public static final int current_password = 0x7f1201de;

    public static final int dark = 0x7f1201df;

    public static final int delete_account = 0x7f1201e0;

    public static final int delete_account_title = 0x7f1201e1;

    public static final int dialog_heading = 0x7f1201e2;

    public static final int edit_profile_title = 0x7f1201e3;

    public static final int email_ = 0x7f1201e4;

    public static final int email_already_error = 0x7f1201e5;

    public static final int email_error = 0x7f1201e6;

    public static final int email_id_caps = 0x7f1201e7;

    public static final int empty_new_password_error = 0x7f1201e8;

    public static final int enter_current_password = 0x7f1201e9;

    public static final int enter_new_password = 0x7f1201ea;

    public static final int error = 0x7f1201eb;

    public static final int errorMessageForEmptyEmail = 0x7f1201ec;

    public static final int errorMessageForInvalidEmail = 0x7f1201ed;

    public static final int error_deleted_account = 0x7f1201ee;

    public static final int error_pending_account = 0x7f1201ef;

    public static final int example_john_example_com = 0x7f1201f0;

    public static final int exit_dialog_description = 0x7f1201f1;

    public static final int exit_dialog_ok = 0x7f1201f2;

    public static final int exit_dialog_title = 0x7f1201f3;

    public static final int exit_message = 0x7f1201f4;

    public static final int exit_title = 0x7f1201f5;

    public static final int first_name = 0x7f1201f6;

    public static final int forgotContinue = 0x7f1201f7;

    public static final int forgotMessage = 0x7f1201f8;

    public static final int forgotPasswordBtn = 0x7f1201f9;

    public static final int forgot_your_password = 0x7f1201fa;

    public static final int general_languages = 0x7f1201fb;

    public static final int general_no = 0x7f1201fc;

    public static final int iap_product_id_label = 0x7f1201fd;

    public static final int invalid_password_length_error = 0x7f1201fe;

    public static final int last_name = 0x7f1201ff;

    public static final int light = 0x7f120200;

    public static final int loading_ = 0x7f120201;

    public static final int my_account = 0x7f120202;

    public static final int my_orders = 0x7f120203;

    public static final int new_password_label = 0x7f120204;

    public static final int new_password_same_as_current = 0x7f120205;

    public static final int no_connection = 0x7f120206;

    public static final int no_email_exist_ams = 0x7f120207;

    public static final int no_internet = 0x7f120208;

    public static final int order_title = 0x7f120209;

    public static final int orderstatus = 0x7f12020a;

    public static final int password_change_success = 0x7f12020b;

    public static final int password_error = 0x7f12020c;

    public static final int password_length_error_message = 0x7f12020d;

    public static final int password_must_be_greater = 0x7f12020e;

    public static final int password_not_match_error = 0x7f12020f;

    public static final int passwords_do_not_match = 0x7f120210;

    public static final int privacy_policy_text = 0x7f120211;

    public static final int product_id_label = 0x7f120212;

    public static final int push_notifications_carrot = 0x7f120213;

    public static final int reenter_new_password = 0x7f120214;

    public static final int reenter_new_password_empty = 0x7f120215;

    public static final int reenter_new_password_error = 0x7f120216;

    public static final int reenter_new_password_label = 0x7f120217;

    public static final int root_message = 0x7f120218;

    public static final int root_title = 0x7f120219;

    public static final int side_menu_title = 0x7f12021a;

    public static final int signInEmailAddress = 0x7f12021b;

    public static final int sole_logout = 0x7f12021c;

    public static final int something_went_wrong = 0x7f12021d;

    public static final int store_menu_wishlist = 0x7f12021e;

    public static final int success_sent_otp = 0x7f12021f;

    public static final int system_default = 0x7f120220;

    public static final int text_orders_list = 0x7f120221;

    public static final int toast_no_internet = 0x7f120222;

    public static final int token_expire_session_expire_description = 0x7f120223;

    public static final int token_expire_session_expire_title = 0x7f120224;

    public static final int use_email = 0x7f120225;

    public static final int use_otp = 0x7f120226;

    public static final int user_already_registered = 0x7f120227;

    public static final int user_already_registered_password_otp = 0x7f120228;

    public static final int whitelising_pending_title = 0x7f120229;
  }

  public static final class style {
    public static final int AppBottomSheetDialogTheme = 0x7f130009;

    /**
     * This field stands for the style Theme.App.Starting, because dots in style names become
     * underscores.
     */
    public static final int Theme_App_Starting = 0x7f130233;

    public static final int Theme_CustomApp = 0x7f13024c;

    public static final int Theme_CMS = 0x7f13024d;
  }

  /**
   * XML resource ids use type byte 0x15. The entries are 0, 2 and 4.
   */
  public static final class xml {
    public static final int backup_rules = 0x7f150000;

    public static final int data_extraction_rules = 0x7f150002;

    public static final int network_security_config = 0x7f150004;
  }
}
