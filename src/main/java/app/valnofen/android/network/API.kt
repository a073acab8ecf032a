package app.valnofen.android.network

/**
 * App-wide API settings, runtime session values and the bundle / preference keys screens share.
 * Server settings come from system properties so the app talks to a backend on this machine:
 * backend.url (default http://127.0.0.1:8080/api/), ams.client_id, ams.client_secret,
 * ams.environment, ams.demo.
 */
object API {
    /** Base of every relative endpoint in ApiInterface; must end with "/". */
    val BASE_URL: String = System.getProperty("backend.url", "http://127.0.0.1:8080/api/")
        .let { if (it.endsWith("/")) it else "$it/" }

    // Store credentials; a chosen store (multisite, My Apps) overwrites them at runtime.
    var AMS_CLIENT_ID: String = System.getProperty("ams.client_id", "valnofen-main")
    var AMS_CLIENT_SECRET: String = System.getProperty("ams.client_secret", "main-secret-1")

    /** "live" turns HTTP body logging off; test, stage and dev keep it on. */
    var AMS_ENVIRONMENT: String = System.getProperty("ams.environment", "live")

    /** Demo build: admin My Apps switcher, deep-link admin token, "all apps" button. */
    val IS_DEMO: Boolean = System.getProperty("ams.demo", "false").toBoolean()

    /** Set when the app was started with client credentials in the launch intent (Appetize preview). */
    var APPETIZE_BUILD: Boolean = false

    const val APP_CODE_VERSION: String = "1.0.0"
    var UDID: String = ""

    // Session values
    var amsMasterToken: String = ""
    /**
     * Admin session of the demo build. AdminInterface sends "<AMSAdminTokenType> <AMSAdminToken>"
     * as the Authorization header, so keep the type word and the token separate.
     */
    var AMSAdminToken: String = ""
    var AMSAdminTokenType: String = "Bearer"

    /** product_type sent with the admin apps list; "web_to_app" switches the header styling. */
    var appProductType: String = "cms"

    // Paging and validation
    const val POST_LIMIT: Int = 10
    /**
     * Page size for tag requests, matching the paging of TagsResponse.
     */
    const val TAG_LIMIT: Int = 20
    const val PASSWORD_CHARACTER_LIMIT: Int = 8

    /** Largest bookmark count the server allows, from get-latest-timestamp (0 = unknown). */
    var maxLimitFrontend: Int = 0
        private set

    /**
     * Stores the limit as given. 0 keeps its meaning of "unknown".
     */
    fun setMaxLimitFrontend(limit: Int) {
        maxLimitFrontend = limit
    }

    /** Title shown for the language when none was chosen or stored. */
    const val languageAPI: String = "English"

    // Outside services: no account is configured in this build, so they stay off.
    const val SENTRY_DSN: String = ""
    const val ONESIGNAL_APP_ID: String = ""

    /**
     * True only when an app id is configured. isPushNotificationEnable reports 1 or 0 from this.
     */
    fun isOneSignalEnable(): Boolean = ONESIGNAL_APP_ID.isNotEmpty()

    /**
     * Firebase crash reporting is off in every build, whatever is configured.
     */
    fun isFirebaseCrashEnable(): Boolean = false

    /** 1 when the build delivers push notifications, else 0. */
    fun isPushNotificationEnable(): Int = if (isOneSignalEnable()) 1 else 0

    /** Whether the user granted the notification permission. */
    var pushNotificationActivated: Boolean = false
        private set

    /**
     * Records the permission result. The property itself cannot be assigned from outside this
     * object.
     */
    fun setPushNotificationActivated(activated: Boolean) {
        pushNotificationActivated = activated
    }

    /**
     * Language code used until setOneSignalLanguage is called.
     */
    private var oneSignalLanguage: String = "en"

    fun setOneSignalLanguage(language: String) {
        oneSignalLanguage = language
    }

    fun getOneSignalLanguage(): String = oneSignalLanguage

    // Login status values besides "ok" / "error"
    val NO_INTERNET = "no_internet"
    /**
     * Status of a login whose store domain whitelisting is still pending.
     */
    val INPROGRESS_WHITELISTING_DOMAIN = "inprogress_whitelisting_domain"

    /** Customer support module name of the Intercom chat. */
    val INTERCOM_CHAT = "intercom"

    // Preference keys
    val LANG = "lang"
    /**
     * Stored-preference keys. Renaming one loses what users already saved under the old key.
     */
    val DEFAULT_LANG = "default_lang"
    val THEME = "theme"
    val OFFLINE_MODE = "offline_mode"

    // Fragment argument keys
    val POST_TITLE = "post_title"
    /**
     * Argument keys. The sending screen and the receiving fragment must use the same constant.
     */
    val POST_ID = "post_id"
    val PAGE_ID = "page_id"
    val CATEGORY_ID = "category_id"
    val TAG_ID = "tag_id"
    val SEARCH_VALUE = "search_value"
    val ITEM_DETAIL = "item_detail"
    val ALL_POSTS = "all_posts"
    /**
     * The FROM_* keys mark which screen opened the destination.
     */
    val FROM_BOTTOM = "from_bottom"
    val FROM_SEARCH = "from_search"
    val FROM_CATEGORY = "from_category"
    val FROM_TAGS = "from_tags"
    val FROM_POST = "from_post"
    val FROM_PAGES = "from_pages"
    val FROM_START = "from_start"
    val FROM_SPLASH = "from_splash"
}
