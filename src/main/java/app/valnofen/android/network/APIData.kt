/*
 * Keeps app-wide networking state in one lazily created shared object, and saves user and app data
 * as JSON strings in the private CMS_SHARED_PREFERENCES file; the master token goes to the
 * application's encrypted preferences instead. Settings, categories and the language flag are read
 * from preferences on first use and then served from fields, so a later change to the stored
 * string is not seen until the field is set back to null, as removeSettingsData does for settings.
 * The URL builders join fields of the cached settings into file paths, so they give empty or null
 * results until settingsData is filled. The cart is stored oldest-first but handed out
 * newest-first, and removal positions use the newest-first order. Most readers treat the
 * preference default "0" as nothing stored.
 */
package app.valnofen.android.network

import android.content.Context
import app.valnofen.android.MainApplication
import app.valnofen.android.network.models.AttributeValues
import app.valnofen.android.network.models.login.LoginData
import app.valnofen.android.network.models.userProfile.ProfileData
import app.valnofen.android.network.response.GetAllPagesResponseList
import app.valnofen.android.network.response.settingsResponse.AdsData
import app.valnofen.android.network.response.settingsResponse.SettingsResponse
import app.valnofen.android.network.response.settingsResponse.headerSeparatorColor
import com.obvomex.baselibrary.custompages.AMSPageListValue
import com.obvomex.baselibrary.custompost.AMSPostListValue
import com.obvomex.baselibrary.model.AMSCartProductItem
import com.obvomex.baselibrary.utils.AMSIconUtils
import com.obvomex.baselibrary.utils.AMSLanguageUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.font.AppLogger
import app.util.AppUtils

/**
 * Callers reach the shared object through getInstance() or instance; the constructor is public, so
 * a separately built APIData has its own empty caches.
 */
class APIData {

    /** [query] is the list request's "sorting" value. */
    enum class SORTING(val query: String) {
        ASC("asc"),
        DESC("desc"),
        FEATURE("featured")
    }

    companion object {
        /**
         * Created by the first getInstance call and then reused for the rest of the process.
         */
        private var pref: APIData? = null

        fun getInstance(): APIData {
            if (pref == null) {
                pref = APIData()
            }
            return pref ?: APIData()
        }

        /** The shared instance, for callers that read it as a property. */
        val instance: APIData
            /**
             * Without the rename, Java would see this getter as getInstance(), which clashes with
             * the companion function of the same name.
             */
            @JvmName("sharedInstance") get() = getInstance()
    }

    var tokenMaster: String? = null
    var isLanguageEnabled: Boolean? = null
    var showPublishDateListing: Int = 1
    var showAuthor: Int = 1
    var settingsData: SettingsResponse? = null
    var categoriesData: List<AMSPageListValue>? = null
    /**
     * Reading this property or AMSSubPageList1 before it has been assigned throws, because the
     * getter asserts the backing field with !! and the backing fields start as null.
     */
    var AMSSubCategoryList1: List<AMSPageListValue>
        get() {
                return subAMSCategoryList1!!
        }
        set(value) {
            subAMSCategoryList1 = value
            }
    var AMSSubPageList1  : List<AMSPageListValue>
        get() {
                return subAMSPageList1!!
        }
        set(value) {
            subAMSPageList1 = value
            }

    private var subAMSPageList1 : List<AMSPageListValue>? = null
    private var subAMSCategoryList1 : List<AMSPageListValue>? = null
    /**
     * Filled by getPostSearchData; it keeps the last parsed list, which is returned again whenever
     * the stored key is absent.
     */
    private var postSearchList: ArrayList<String>? = null

    var postID: String? = ""
    /** Set once the bookmarks answer gave a post limit (bookmarks screen). */
    var containsSinglePost: Boolean = false

    var postSorting: SORTING = SORTING.DESC

    /**
     * These maps live only in memory; no method here writes them to preferences, so they start
     * empty in every new process.
     */
    var postListHash: HashMap<String, GetAllPagesResponseList> = HashMap<String, GetAllPagesResponseList>()

    var pageListHash:  HashMap<String, GetAllPagesResponseList> = HashMap<String, GetAllPagesResponseList>()

    var attributeListHash: HashMap<String, AttributeValues> = HashMap()

    /**
     * Writes the list as a JSON array under categoriesData but leaves the categoriesData field
     * untouched, so getCategoriesData keeps returning a list it loaded earlier until that field is
     * set to null.
     */
    fun storeCategoriesData(context: Context, arrayList: ArrayList<AMSPageListValue>) {
        val gson = Gson()
        val json = gson.toJson(arrayList)
        val editor = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
        editor.putString("categoriesData", json)
        editor.apply()
    }


    fun getProfileImageUrl(url: String?): String {
        var updatedUrl = ""
        if (!url.isNullOrEmpty()) {
            if (url.startsWith("http")) {
                return url
            }
            try {
                settingsData?.let { settings ->
                    updatedUrl =
                        "${settings.aws_url}/${settings.user_id}/${settings.aws_directory?.user_profile?.profile_image}" + url
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            AppLogger.log(updatedUrl)
        }
        return updatedUrl
    }

    /**
     * Same as the one-argument form, except that the caller supplies the user id placed in the
     * path instead of the one from settings.
     */
    fun getProfileImageUrl(userId: String, url: String?): String {
        var updatedUrl = ""
        if (!url.isNullOrEmpty()) {
            if (url.startsWith("http")) {
                return url
            }
            try {
                settingsData?.let { settings ->
                    updatedUrl =
                        "${settings.aws_url}/${userId}/${settings.aws_directory?.user_profile?.profile_image}" + url
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            AppLogger.log(updatedUrl)
        }
        return updatedUrl
    }

    /**
     * Reads preferences only while the field is null. If only the "0" default comes back, the
     * field stays null and the next call reads storage again. Once a list has been parsed, it is
     * returned without rereading storage.
     */
    fun getCategoriesData(context: Context): List<AMSPageListValue>? {
        if (categoriesData == null) {
            val sharedPref =
                context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)

            val data = StringBuilder()
            data.append(sharedPref.getString("categoriesData", "0"))

            val postGson = Gson()

            if (data.toString() != "0") {
                categoriesData = postGson.fromJson(
                    data.toString(),
                    object : TypeToken<List<AMSPageListValue>>() {}.type
                )
            }

        }
        return categoriesData
    }


    /**
     * A cache miss also refreshes tokenMaster, even when no settings are stored.
     * customTranslationMap is reassigned on every call, so it follows whatever settingsData holds
     * at the time, including null.
     */
    fun getSettingsData(context: Context): SettingsResponse? {
        if (settingsData == null) {
            val sharedPref =
                context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)

            val data = StringBuilder()
            data.append(sharedPref.getString("settingsData", "0"))

            val postGson = Gson()

            if (data.toString() != "0") {
                settingsData = postGson.fromJson(data.toString(), SettingsResponse::class.java)
            }

            tokenMaster = getInstance().getMasterToken(context)

        }
        AMSLanguageUtils.customTranslationMap = settingsData?.custom_translation
        return settingsData
    }

    /**
     * With settings present, the flag is true only when the language support add-on status equals
     * 1, and that result is kept in the field for later calls. Without settings the field stays
     * null, false is returned and the next call tries again.
     */
    fun isLanguageEnabled(context: Context): Boolean {
        if (isLanguageEnabled == null) {
            val settings = getSettingsData(context)
            if (settings != null) {
                isLanguageEnabled = settings.billing?.subscription_add_ons?.language_support_feature?.status == 1
                val isLangEnabled = isLanguageEnabled ?: false

                // Auto-translate can only be turned on while the language feature itself is on;
                // otherwise both AMSLanguageUtils switches are forced off.
                if (isLangEnabled) {
                    AMSLanguageUtils.setAutoTranslateEnabled(settings.general1?.enable_auto_translate == 1)
                    AMSLanguageUtils.setLanguageEnabled(isLanguageEnabled ?: false)
                } else {
                    AMSLanguageUtils.setAutoTranslateEnabled(false)
                    AMSLanguageUtils.setLanguageEnabled(false)
                }

                try {
                    val downloadedLang = AppUtils.readPreference(API.LANG, context)
                    val defaultLang = AppUtils.readPreference(API.DEFAULT_LANG, context)

                    // With language selection set to 1, a stored choice other than "0" wins over
                    // the default. Otherwise the stored choice is cleared and the default is
                    // applied. For example, LANG fr and DEFAULT_LANG en give fr when selection is
                    // on, and en with LANG removed when it is off.
                    if (settings.general1?.enable_language_selection?.equals(1) == true) {
                        if (downloadedLang != "0") {
                            AMSLanguageUtils.setDownloadedLanguage(downloadedLang)
                        } else {
                            AMSLanguageUtils.setDownloadedLanguage(defaultLang)
                        }
                    }
                    else {
                        AppUtils.clearPreference(API.LANG, context)
                        AMSLanguageUtils.setDownloadedLanguage(defaultLang)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return isLanguageEnabled ?: false
    }

    /**
     * Builds aws_url/user_id/app_id/ plus the flaticon folder, followed directly by url. Only null
     * is rejected, so an empty url still yields the folder prefix. Without settings the result is
     * an empty string.
     */
    fun getAPIPageIconUrl(url: String?): String {
        var updatedUrl = ""
        if (url != null) {
            try {
                settingsData?.let { settings ->
                    updatedUrl = "${settings.aws_url}/${settings.user_id}/${settings.app_id}/${settings.aws_directory?.icons?.flaticon}" + url
                }
            }catch (e : Exception){
                e.printStackTrace()
            }
        }
        return updatedUrl
    }

    /**
     * Uses the same path layout as getAPIPageIconUrl but with the custom CMS folder and a slash
     * before url; for example, folder pages and url about.html end in /pages/about.html.
     */
    fun getAPIPageUrl(url: String?, context: Context?): String {
        var updatedUrl = ""
        if (url != null) {
            try {
                settingsData?.let { settings ->
                    updatedUrl = "${settings.aws_url}/${settings.user_id}/${settings.app_id}/${settings.aws_directory?.customCms?.customCms}/" + url
                }
            } catch (e : Exception) {
                e.printStackTrace()
            }

        }
        return updatedUrl
    }

    /**
     * Stores the string exactly as given; getLoginData later parses it as LoginData JSON.
     */
    fun setLoginData(context: Context, data: String) {
        val editor =
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
        editor.putString("login_data", data)
        editor.apply()
    }

    fun getLoginData(context: Context): LoginData? {
        val sharedPref =
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)

        val data = StringBuilder()
        data.append(sharedPref.getString("login_data", "0"))

        val postGson = Gson()

        // "0" is the default when no login is stored: a guest has no login data.
        if (data.toString() == "0") return null
        // Malformed stored JSON is not caught here, so the parse error reaches the caller.
        return postGson.fromJson(data.toString(), LoginData::class.java)
    }

    /**
     * Replaces the whole list stored under postSearch; nothing is merged with the earlier entries.
     */
    fun storePostSearchData(context: Context, arrayList: ArrayList<String>) {
        val gson = Gson()
        val json = gson.toJson(arrayList)
        val editor =
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
        editor.putString("postSearch", json)
        editor.apply()
    }

    fun setUserProfileData(context: Context, data: String) {
        val editor =
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
        editor.putString("user_profile_data", data)
        editor.apply()
    }

    /**
     * Both the "0" default and an empty string count as no profile and give null.
     */
    fun getUserProfileData(context: Context): ProfileData? {
        val sharedPref =
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)

        val data = StringBuilder()
        data.append(sharedPref.getString("user_profile_data", "0"))

        if (data.toString() != "0" && data.toString().isNotEmpty()) {
            val postGson = Gson()
            return postGson.fromJson(data.toString(), ProfileData::class.java)
        }

        return null
    }

    /**
     * Parses with the raw ArrayList class, so Gson chooses the element types; JSON strings come
     * back as String, which is what the unchecked cast expects.
     */
    fun getPostSearchData(context: Context): ArrayList<String>? {
        val sharedPref =
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)

        val data = StringBuilder()
        data.append(sharedPref.getString("postSearch", "0"))

        val postGson = Gson()

        if (data.toString() != "0") {
            postSearchList = postGson.fromJson(data.toString(), ArrayList::class.java) as ArrayList<String>?
        }

        return postSearchList
    }

    fun storeCategorySearchData(context: Context, arrayList: ArrayList<String>) {
        val gson = Gson()
        val json = gson.toJson(arrayList)
        val editor =
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
        editor.putString("CategorySearch", json)
        editor.apply()
    }

    /**
     * Unlike getPostSearchData, this keeps no cache and returns null whenever the key is absent.
     */
    fun getCategorySearchData(context: Context): ArrayList<String>? {
        val sharedPref =
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)

        val data = StringBuilder()
        data.append(sharedPref.getString("CategorySearch", "0"))

        val postGson = Gson()

        if (data.toString() != "0") {
            return postGson.fromJson(
                data.toString(),
                ArrayList::class.java
            ) as ArrayList<String>?
        }

        return null
    }

    fun storeTagsSearchData(context: Context, arrayList: ArrayList<String>) {
        val gson = Gson()
        val json = gson.toJson(arrayList)
        val editor =
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
        editor.putString("tagsSearch", json)
        editor.apply()
    }

    /**
     * Handled the same way as getCategorySearchData, but for the tagsSearch key.
     */
    fun getTagsSearchData(context: Context): ArrayList<String>? {
        val sharedPref =
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)

        val data = StringBuilder()
        data.append(sharedPref.getString("tagsSearch", "0"))

        val postGson = Gson()

        if (data.toString() != "0") {
            return postGson.fromJson(
                data.toString(),
                ArrayList::class.java
            ) as ArrayList<String>?
        }

        return null
    }

    fun getHomeScreenMediaUrl(fileName: String?): String? {
        if (fileName.isNullOrEmpty()) return null
        
        // Check if it's a full URL
        if (fileName.startsWith("http://") || fileName.startsWith("https://")) {
            return fileName
        }
        
        // Otherwise construct AWS URL (need settingsData)
        val settingsData = this.settingsData ?: return null
        val homeScreenFolder = settingsData.aws_directory?.homeScreenMedia?.homeScreen ?: return null
        val awsUrl = settingsData.aws_url ?: return null
        val userId = settingsData.user_id
        val appId = settingsData.app_id
        
        return "$awsUrl/$userId/$appId/$homeScreenFolder/$fileName"
    }

    /**
     * Starts from the AMSPostListValue defaults and overrides them only when settings are loaded.
     * Center crop is on only for the value 1, and shape and ratio fall back to soft_corner and 1:1
     * when absent.
     */
    fun getPostListSetting() : AMSPostListValue{
        val amsSetting = AMSPostListValue()
        try {
            settingsData?.let {
                amsSetting.centerCrop = it.post_settings?.showCenterCropImagesOnPostListingPage == 1
                amsSetting.imageShape = it.post_settings?.imageShapeOnPostListingPage ?: "soft_corner"
                amsSetting.imageRatio = it.post_settings?.imageRatioOnPostListingPage ?: "1:1"
            }
        } catch (e : Exception) {
            e.printStackTrace()
        }
        return amsSetting
    }

    /**
     * Writes the token both to encrypted storage and to API.amsMasterToken, so getMasterToken
     * finds it in memory. The cast requires the application context to be MainApplication; any
     * other type throws ClassCastException.
     */
    fun saveMasterToken(context: Context, token: String) {
        val mainApplication = context.applicationContext as MainApplication
        mainApplication.encryptedSharedPrefs.putString("masterToken", token)
        API.amsMasterToken = token
    }

    /**
     * The in-memory value is preferred unless it is empty or "0". In that case the encrypted
     * preferences are read, giving an empty string if nothing was saved. The stored value is not
     * copied back into API.amsMasterToken, so the storage read repeats on each such call.
     */
    fun getMasterToken(context: Context): String {
        if (API.amsMasterToken.isEmpty() || API.amsMasterToken == "0") {
            val mainApplication = context.applicationContext as MainApplication
            val sharedPreferences = mainApplication.encryptedSharedPrefs
            return sharedPreferences.getString("masterToken", "") ?: API.amsMasterToken
        } else {
            return API.amsMasterToken
        }
    }

    /* Cart API Data */

    fun getCartProducts(context: Context): ArrayList<AMSCartProductItem> {
        // When nothing is stored, the "0" default is not a JSON array, so parsing throws, the
        // error is printed and an empty list is returned. Storage is oldest-first because
        // addCartProduct appends; for example, stored A,B,C is returned as C,B,A.
        val gson = Gson()
        val sharedPref = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
        val data = sharedPref.getString("cart_products", "0")
        var list = ArrayList<AMSCartProductItem>()
        if (data!!.isNotEmpty()) {
            val type = object : TypeToken<ArrayList<AMSCartProductItem>>() {}.type
            try {
                list = gson.fromJson(data, type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // products are returned in reverse of the stored order
        return if (list.isNotEmpty() && list.size != 1) list.reversed() as ArrayList<AMSCartProductItem> else list
    }

    /**
     * Reads, changes and rewrites the whole stored list. With nothing stored, the "0" default
     * fails to parse and leaves an empty list, so the product is appended in the first branch. The
     * else branch runs only for an empty stored string.
     */
    fun addCartProduct(context: Context, product: AMSCartProductItem) {
        val gson = Gson()
        val sharedPref = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
        var data = sharedPref.getString("cart_products", "0")

        if (data!!.isNotEmpty()) {
            val type = object : TypeToken<ArrayList<AMSCartProductItem>>() {}.type
            var list = ArrayList<AMSCartProductItem>()

            try {
                list = gson.fromJson<ArrayList<AMSCartProductItem>>(data, type)!!
            } catch (e : Exception) {
                e.printStackTrace()
            }

            // check product already exists,
            // if exists then increase quantity else add product
            var productIndex = -1
            var index = 0
            for (i in list) {
                // A line matches only when name, id and attributes are all equal, so the same id
                // with different attributes becomes a separate cart line.
                if (i.name == product.name && i.id == product.id && i.attributes == product.attributes) {
                    productIndex = index
                    break
                }
                index++
            }

            // if product exists then increase quantity and update its prices
            if (productIndex >= 0) {
                // Quantities are strings parsed with toInt, and a non-numeric value throws
                // NumberFormatException out of this method. For example, stored 2 plus added 3
                // gives 5, and price and oldPrice take the incoming product's values.
                list[productIndex].quantity = (list[productIndex].quantity.toInt() + product.quantity.toInt()).toString()
                list[productIndex].price = product.price
                list[productIndex].oldPrice = product.oldPrice
            } else {
                // otherwise add it as a new product
                list.add(product)
            }

            data = gson.toJson(list)
            val editor = sharedPref.edit()
            editor.putString("cart_products", data)
            editor.apply()
        } else {
            var list = ArrayList<AMSCartProductItem>()
            list.add(product)
            data = gson.toJson(list)
            val editor = sharedPref.edit()
            editor.putString("cart_products", data)
            editor.apply()
        }
    }

    /**
     * position indexes the newest-first list from getCartProducts. For example, stored A,B,C is
     * shown as C,B,A; position 0 removes C, and the remaining B,A is saved as A,B. An out-of-range
     * position is caught, and the list is saved in its original order.
     */
    fun removeCartProduct(context: Context, position: Int) {
        val gson = Gson()
        val sharedPref = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
        var data = sharedPref.getString("cart_products", "0")

        val type = object : TypeToken<ArrayList<AMSCartProductItem>>() {}.type
        var list = ArrayList<AMSCartProductItem>()

        try {
            list = gson.fromJson<ArrayList<AMSCartProductItem>>(data, type)!!
        } catch (e : Exception) {
            e.printStackTrace()
        }

        // position refers to the reversed order returned by getCartProducts
        if (list.isNotEmpty() && list.size != 1) {
            list = list.reversed() as ArrayList<AMSCartProductItem>
        }

        // remove product
        try {
            list.removeAt(position)
        } catch (e : Exception) {
            e.printStackTrace()
        }

        // Reversing again restores the oldest-first order that addCartProduct appends to.
        data = gson.toJson(list.reversed())
        val editor = sharedPref.edit()
        editor.putString("cart_products", data)
        editor.apply()
    }

    /**
     * Gives null for the "0" default or an empty string; otherwise it parses back the JSON written
     * by setAdvertisementsData.
     */
    fun getAdvertisementsData(context: Context): AdsData? {
        val sharedPref =
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)

        val data = StringBuilder()
        data.append(sharedPref.getString("app_monetization_data", "0"))

        return if (data.toString() != "0" && data.toString().isNotEmpty()) {
            val postGson = Gson()
            postGson.fromJson(data.toString(), AdsData::class.java)
        } else {
            null
        }
    }

    fun removeAdvertisementsData(context: Context) {
        val sharedPref = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
        val editor = sharedPref?.edit()
        editor?.remove("app_monetization_data")?.apply()
    }

    /**
     * Entries are ordered by ad_position read as an Int; for example, positions 3,1,2 are stored
     * as 1,2,3. If any position is not a whole number, toInt throws, the error is caught and the
     * entries are stored in the order given.
     */
    fun setAdvertisementsData(context: Context, data: AdsData) {
        val gson = Gson()

        // Ensure ads are sorted by position before storing
        val sortedData = try {
            data.sortedBy { it.ad_position.toInt() }
        } catch (e: Exception) {
            e.printStackTrace()
            data
        }

        val json = gson.toJson(sortedData)
        val editor =
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
        editor.putString("app_monetization_data", json)
        editor.apply()
    }

    /**
     * Clears the stored settings and the settingsData field, so the next getSettingsData reads
     * preferences again. It then drops the translation map and the stored ads. The
     * isLanguageEnabled and tokenMaster fields keep their values.
     */
    fun removeSettingsData(context: Context) {
        val sharedPref = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
        val editor = sharedPref?.edit()
        editor?.remove("settingsData")?.apply()
        settingsData = null
        AMSLanguageUtils.customTranslationMap = null
        // Also clear advertisement settings when app settings are cleared
        removeAdvertisementsData(context)
    }

    /**
     * Overwrites bookmark_list with the full list of ids. This key is separate from the id_list
     * map used by saveBookmarkList and getBookmarkList.
     */
    fun setBookmarkData(context: Context, arrayList: ArrayList<String>) {
        val gson = Gson()
        val data = gson.toJson(arrayList)
        val editor =
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
        editor.putString("bookmark_list", data)
        editor.apply()
    }

    fun getBookmarkData(context: Context): ArrayList<String> {
        val gson = Gson()
        val sharedPref = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
        val data = sharedPref.getString("bookmark_list", "0")
        var list = ArrayList<String>()
        // Parse errors are not caught here, unlike in getBookmarkList, so malformed stored JSON
        // throws to the caller.
        if (data != "0" && data!!.isNotEmpty()) {
            val type = object : TypeToken<ArrayList<String>>() {}.type
            list = gson.fromJson(data, type)
        }
        return list
    }

    /**
     * Stores the map as a JSON object under id_list, replacing the previous map.
     */
    fun saveBookmarkList(idList: HashMap<String, Boolean>, context: Context) {
        val gson = Gson()
        val data = gson.toJson(idList)
        val editor =
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
        editor.putString("id_list", data)
        editor.apply()
    }

    fun getBookmarkList(context: Context): HashMap<String, Boolean> {
        val gson = Gson()
        val sharedPref = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
        val data = sharedPref.getString("id_list", "0")
        var map = HashMap<String, Boolean>()
        // A parse failure or a JSON null leaves an empty map, so the caller always gets a non-null
        // map.
        try {
            if (data != "0" && data!!.isNotEmpty()) {
                val type = object : TypeToken<HashMap<String, Boolean>>() {}.type
                map = gson.fromJson<HashMap<String, Boolean>>(data, type) ?: HashMap()
            }
        } catch (e: Exception) {
            map = HashMap()
        }

        return map
    }


    /**
     * Copies the appearance base style into the static AMSIconUtils holders. Nothing is set when
     * data, appearance or base_style is null, so icons from an earlier call stay in place. The
     * button shape falls back to midround, and each icon getter receives the whole settings
     * response.
     */
    fun setImageResources(data: SettingsResponse?) {
        data?.let {
            it.appearance?.let { appearance ->
                appearance.base_style?.let { baseStyle->
                    AMSIconUtils.isHeaderIconBlack = baseStyle.areAllHeaderIconBlack()
                    AMSIconUtils.headerSeparatorColorObject = baseStyle.headerSeparatorColor
                    AMSIconUtils.setButtonShape(baseStyle.button_shape ?: "midround")
                    // header icons
                    AMSIconUtils
                        .setHeaderHamburgerIconUrl(baseStyle.getHeaderHamburgerIcon(data))
                    AMSIconUtils
                        .setHeaderBackIcon(baseStyle.getHeaderBackIcon(data))
                    AMSIconUtils
                        .setHeaderSearchIcon(baseStyle.getHeaderSearchIcon(data))
                    AMSIconUtils
                        .setHeaderShareIcon(baseStyle.getHeaderShareIcon(data))
                    AMSIconUtils
                        .setHeaderWishlistIcon(baseStyle.getHeaderWishlistIcon(data))
                    AMSIconUtils
                        .setHeaderBookmarkIcon(baseStyle.getHeaderBookmarkIcon(data))
                    AMSIconUtils
                        .setHeaderCartIcon(baseStyle.getHeaderCartIcon(data))
                    AMSIconUtils
                        .setHeaderProfileIcon(baseStyle.getHeaderProfileIcon(data))

                    // listing icons
                    AMSIconUtils
                        .setListingSortIcon(baseStyle.getListingSortIcon(data))
                    AMSIconUtils
                        .setListingFilterIcon(baseStyle.getListingFilterIcon(data))
                    AMSIconUtils
                        .setListingListViewIcon(baseStyle.getListingListViewIcon(data))
                    AMSIconUtils
                        .setListingGridViewIcon(baseStyle.getListingGridViewIcon(data))

                    // profile icons
                    AMSIconUtils
                        .setProfileRewardIcon(baseStyle.getProfileRewardIcon(data))
                    AMSIconUtils
                        .setProfileBookmarkIcon(baseStyle.getProfileBookmarkIcon(data))
                    AMSIconUtils
                        .setProfileWishlistIcon(baseStyle.getProfileWishlistIcon(data))
                    AMSIconUtils
                        .setProfileOrderHistoryIcon(baseStyle.getProfileOrderHistoryIcon(data))
                    AMSIconUtils
                        .setProfileSavedAddressIcon(baseStyle.getProfileSavedAddressIcon(data))
                    AMSIconUtils
                        .setProfileChangePasswordIcon(baseStyle.getProfileChangePasswordIcon(data))
                    AMSIconUtils
                        .setProfileChatIcon(baseStyle.getProfileChatIcon(data))
                    AMSIconUtils
                        .setProfileSettingsIcon(baseStyle.getProfileSettingsIcon(data))
                    AMSIconUtils
                        .setProfileLogoutIcon(baseStyle.getProfileLogoutIcon(data))
                    AMSIconUtils
                        .setProfileDeleteAccountIcon(baseStyle.getProfileDeleteAccountIcon(data))

                    // setting page icons
                    AMSIconUtils
                        .setSettingPushNotificationsIcon(baseStyle.getSettingPushNotificationIcon(data))
                    AMSIconUtils
                        .setSettingNotificationIcon(baseStyle.getSettingNotificationIcon(data))
                    AMSIconUtils
                        .setSettingSiteIcon(baseStyle.getSettingSiteIcon(data))
                    AMSIconUtils
                        .setSettingCurrencyIcon(baseStyle.getSettingCurrencyIcon(data))
                    AMSIconUtils
                        .setSettingLanguageIcon(baseStyle.getSettingLanguageIcon(data))
                    AMSIconUtils
                        .setSettingTermsAndConditionsIcon(baseStyle.getSettingTermsAndConditionsIcon(data))
                    AMSIconUtils
                        .setSettingChatIcon(baseStyle.getSettingChatIcon(data))
                    AMSIconUtils
                        .setSettingAppearanceIcon(baseStyle.getSettingAppearanceIcon(data))
                    AMSIconUtils
                        .setSettingOfflineIcon(baseStyle.getSettingOfflineIcon(data))
                    AMSIconUtils
                        .setSettingRestorePurchaseIcon(baseStyle.getSettingRestorePurchaseIcon(data))
                }
            }
        }
    }
}
