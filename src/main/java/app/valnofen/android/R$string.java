package app.valnofen.android;

/**
 * String ids use type byte 0x12. getString resolves an id to the text for the active locale, so
 * one id can yield different text per language. Compare ids, not returned text.
 */
public final class R$string {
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
}
