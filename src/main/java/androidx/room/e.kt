/*
 * Runs one of many actions chosen by the kind fixed at construction. Each action casts the
 * captured target and the invoked input to the types it needs, then returns the action's result or
 * Unit. Low kinds are general helpers: calling a Callable or Function0, binding a RoomSQLiteQuery
 * to a statement, setting a database locale, rendering collection and map entries, and indexing
 * match groups. Higher kinds handle results for specific screens, turning Resource success or
 * failure into popups, saved profile data, order details content, page and category lists, toasts
 * or navigation. An instance keeps only its two immutable fields, so a kind paired with the wrong
 * target type fails with ClassCastException only when invoke runs.
 */
package androidx.room

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteDatabase
import app.valnofen.android.databinding.FragmentChangePasswordBinding
import app.valnofen.android.databinding.FragmentEditProfileBinding
import app.valnofen.android.databinding.FragmentIapOrderDetailsBinding
import app.valnofen.android.databinding.FragmentPageListComposeBinding
import app.valnofen.android.databinding.FragmentPostCategoryComposeBinding
import app.valnofen.android.network.APIData
import app.valnofen.android.network.Resource
import app.valnofen.android.network.models.order.OrderListResponse
import app.valnofen.android.network.models.userProfile.ProfileData
import app.valnofen.android.network.response.Categories
import app.valnofen.android.ui.activities.EmptyActivity
import com.google.gson.reflect.TypeToken
import app.ui.base.BaseFragment
import com.obvomex.baselibrary.order.AMSIapOrderDetailsValue
import com.obvomex.baselibrary.order.AMSOrderProductItem
import com.obvomex.baselibrary.utils.CommonUtils
import com.google.android.material.internal.MultiKindComparator
import com.google.gson.Gson
import java.util.Locale
import java.util.concurrent.Callable
import premium.InstantPurchaseActivity
import app.premium.PremiumAccessHelper
import retrofit2.Response
import app.ui.CategoryListFragment
import app.ui.ChangePasswordFragment
import app.ui.ComposeScreenContent
import app.ui.EditProfileFragment
import app.ui.IapOrderDetailsFragment
import app.ui.LanguageFragment
import app.ui.MyAppsFragment
import app.ui.NavigationAction
import app.ui.OtpFragment
import app.ui.PageListComposeFragment
import app.ui.PostSearchFragment
import app.ui.SettingsFragment
import app.font.AppLogger
import app.viewmodel.AccountViewModel

/**
 * Callback that runs the action selected by [kind] against [target].
 */
class e(target: Any?, kind: Int) : Function1<Any?, Any?> {

    /**
     * Selects the branch of invoke. Values 0 to 20 have their own branch, and every other value,
     * negative ones included, falls to the settings choice branch at the end.
     */
    @JvmField
    val kind: Int

    /**
     * Each branch casts this to its own expected type, so it may be null only for a branch that
     * never casts it, such as kind 1.
     */
    @JvmField
    val target: Any?

    init {
        this.kind = kind
        this.target = target
    }

    /**
     * Casts are unchecked until a branch runs, so an input of the wrong type throws
     * ClassCastException. fallbackText starts empty and is only reassigned on the failure paths of
     * kinds 11 and 12, while kind 13 reads it as the default platform name.
     */
    override fun invoke(input: Any?): Any? {
        var fallbackText = ""
        val target = this.target
        return when (kind) {
            // Runs the Callable on the caller's thread and returns whatever it produces; an
            // exception from call propagates out of invoke.
            0 -> (target as Callable<*>).call()

            // RoomConnectionManager is internal to room-runtime and keeps the opened database in a
            // private field; only Room's own copy of this callback can store it.
            1 -> Unit

            // Binds the query's stored arguments onto the statement passed as input and returns
            // what bindTo returns.
            2 -> (target as RoomSQLiteQuery).bindTo(input as SQLiteStatement)

            // The roles are reversed here: the input is the database, and the target is the Locale
            // applied to it.
            3 -> (input as SupportSQLiteDatabase).setLocale(target as Locale)

            // Invokes the captured zero-argument function, ignoring the input, and returns its
            // value.
            4 -> (target as Function0<*>).invoke()

            5 -> {
                // A null connectivity value is ignored. onInitialize runs only when the value is
                // true and the fragment is both attached and already loaded, so a false value or
                // an unloaded fragment leads to no reload.
                val isConnected = input as Boolean?
                if (isConnected != null) {
                    val fragment = target as BaseFragment<*, *, *>
                    // Reload the screen once the network is back
                    if (isConnected && fragment.isAdded && fragment.loaded) {
                        CommonUtils.showLogsError("------- Network monitor")
                        fragment.onInitialize()
                    } else {
                        fragment.isAdded
                    }
                }
                Unit
            }

            // The check uses identity, not equality, so a collection containing itself prints the
            // placeholder instead of recursing into its own toString. For example, after
            // list.add(list) that element renders as (this Collection). A null input renders as
            // null.
            6 -> if (input === (target as AbstractCollection<*>)) "(this Collection)" else input.toString()

            7 -> {
                val entry = input as Map.Entry<*, *>
                val map = target as AbstractMap<*, *>
                val key = entry.key
                // Both key and value are compared by identity with the map, so a self-referencing
                // map renders the placeholder rather than recursing. For example, key a with the
                // map itself as value yields a=(this Map).
                val keyText = if (key === map) "(this Map)" else key.toString()
                val value = entry.value
                keyText + "=" + (if (value !== map) value.toString() else "(this Map)")
            }

            // Returns the group at that index, or null when that group took no part in the match.
            8 -> (target as MatchGroupCollection)[input as Int]

            9 -> {
                val errorMessage = input as String
                // The helper is notified first, and then the activity receives a fixed title
                // together with the error message from the input.
                PremiumAccessHelper.notifyPurchaseInProgress()
                (target as InstantPurchaseActivity).invoke("Purchase unavailable", errorMessage)
                Unit
            }

            10 -> {
                // Only stores the message on the activity's field; this branch displays nothing.
                val message = input as String
                (target as EmptyActivity).pendingMessage = message
                Unit
            }

            11 -> {
                val resource = input as Resource<*>
                val fragment = target as ChangePasswordFragment
                val progressBar = (fragment.binding as FragmentChangePasswordBinding).progressBar
                // The progress bar's visibility is set to 8 before the result is examined, so this
                // happens for every resource, including ones that are neither Success nor Failure.
                progressBar.visibility = 8
                if (resource is Resource.Success<*>) {
                    fragment.showCustomPopup(
                        "Your password has been reset successfully",
                        "Account details changed successfully",
                        "Okay",
                        true
                    )
                } else if (resource is Resource.Failure) {
                    val errorCode = resource.errorCode
                    // Any failure other than 401, including a null code, shows an error popup. The
                    // text is the failure's own errorMessage when non-empty, else the error body's
                    // message when non-empty, else a string resource. Example: code 500 with an
                    // empty errorMessage and body message Bad token shows Bad token.
                    if (errorCode == null || errorCode != 401) {
                        if (resource.errorMessage.length > 0) {
                            fallbackText = resource.errorMessage
                        } else {
                            val bodyMessage = resource.errorBody?.message
                            if (!bodyMessage.isNullOrEmpty()) {
                                val message = resource.errorBody?.message
                                if (message != null) {
                                    fallbackText = message
                                }
                            } else {
                                fallbackText = fragment.getString(2131886493)
                            }
                        }
                        fragment.showCustomPopup(null, fallbackText, null, false)
                    } else {
                        // Unauthorized: close the screen and end the session
                        fragment.removeFragment(fragment)
                        // A 401 shows no popup: the fragment is removed and sessionExpired is set
                        // on the shared view model for its observers.
                        fragment.amsViewModel.sessionExpired.value = true
                    }
                }
                Unit
            }

            12 -> {
                val resource = input as Resource<*>
                val fragment = target as EditProfileFragment
                // Unlike kind 11, the progress bar is set inside each of the three branches, with
                // the same effect.
                if (resource is Resource.Success<*>) {
                    val progressBar = (fragment.binding as FragmentEditProfileBinding).progressBar
                    progressBar.visibility = 8
                    val profile = resource.value as ProfileData
                    fragment.showCustomPopup("Profile Updated", "Your profile has been successfully updated", "Okay", true)
                    val apiData = APIData.getInstance()
                    val context = fragment.requireContext()
                    // The returned profile is serialised to JSON and saved through the APIData
                    // singleton before profileUpdated is set, so the data is already stored when
                    // observers of that flag run.
                    val profileJson: String = Gson().toJson(profile)
                    apiData.setUserProfileData(context, profileJson)
                    fragment.accountViewModel.profileUpdated.value = true
                } else if (resource is Resource.Failure) {
                    val progressBar = (fragment.binding as FragmentEditProfileBinding).progressBar
                    progressBar.visibility = 8
                    val errorCode = resource.errorCode
                    // Same message fallback and 401 handling as kind 11, but here the session flag
                    // belongs to accountViewModel.
                    if (errorCode == null || errorCode != 401) {
                        if (resource.errorMessage.length > 0) {
                            fallbackText = resource.errorMessage
                        } else {
                            val bodyMessage = resource.errorBody?.message
                            if (!bodyMessage.isNullOrEmpty()) {
                                val message = resource.errorBody?.message
                                if (message != null) {
                                    fallbackText = message
                                }
                            } else {
                                fallbackText = fragment.getString(2131886493)
                            }
                        }
                        fragment.showCustomPopup(null, fallbackText, null, false)
                    } else {
                        // Unauthorized: close the screen and end the session
                        fragment.removeFragment(fragment)
                        fragment.accountViewModel.sessionExpired.value = true
                    }
                } else {
                    val progressBar = (fragment.binding as FragmentEditProfileBinding).progressBar
                    progressBar.visibility = 8
                }
                Unit
            }

            13 -> {
                val orderData = input as OrderListResponse
                // Null fields become empty strings, so every label gets text. The order number is
                // prefixed with #: id 42 gives #42, and a null id gives just #.
                val verificationStatus = orderData.verificationStatus ?: ""
                val orderNumber = "#" + (orderData.iapOrderId ?: "")
                // Only the first character is title-cased, so pending becomes Pending and an empty
                // status stays empty.
                val statusText = verificationStatus.replaceFirstChar {
                    if (it.isLowerCase()) it.titlecase() else it.toString()
                }
                val createdAt = AppLogger.formatDate(orderData.iapCreatedAt) ?: ""
                val price = orderData.iapProductPrice ?: ""
                // Both price and totalPrice are read from iapProductPrice; the order holds only
                // the single product built below.
                val totalPrice = orderData.iapProductPrice ?: ""
                val fragment = target as IapOrderDetailsFragment
                val orderIdLabel: String = fragment.getString(2131886438)
                val orderDateLabel: String = fragment.getString(2131886496)
                val totalPriceLabel: String = fragment.getString(2131886190)
                val paymentStatusLabel: String = fragment.getString(2131886497)
                val orderDetailsLabel: String = fragment.getString(2131886510)
                val orderNoLabel: String = fragment.getString(2131886454)
                // The product id is formatted into a string resource only when present; a null id
                // yields an empty string.
                val productIdText = orderData.iapProductId?.let { fragment.getString(2131886456, it) } ?: ""
                val productTitle = orderData.productTitle ?: ""
                val itemPrice = orderData.iapProductPrice ?: ""
                val paymentPlatform = orderData.paymentPlatform
                // A null payment platform falls back to fallbackText, which is still empty in this
                // branch. The key is iap_android unless the lowercased name contains ios; for
                // example, iOS App Store gives iap_ios.
                val platformName = (orderData.paymentPlatform ?: fallbackText).lowercase()
                val platformKey = if (platformName.contains("ios")) "iap_ios" else "iap_android"
                val completedLabel: String = fragment.getString(2131886233)
                val products = listOf(
                    AMSOrderProductItem(
                        productIdText,
                        productTitle,
                        null,
                        itemPrice,
                        true,
                        paymentPlatform,
                        platformKey,
                        completedLabel
                    )
                )
                // Any status other than completed, compared case-insensitively, marks the order
                // pending, including an empty or null status.
                val isPending = !verificationStatus.equals("completed", ignoreCase = true)
                val orderDetails = AMSIapOrderDetailsValue(
                    orderNumber,
                    statusText,
                    createdAt,
                    price,
                    totalPrice,
                    orderIdLabel,
                    orderDateLabel,
                    totalPriceLabel,
                    paymentStatusLabel,
                    orderDetailsLabel,
                    orderNoLabel,
                    products,
                    isPending
                )
                (fragment.binding as FragmentIapOrderDetailsBinding).orderDetailsComposeView.setContent(
                    composableLambdaInstance(-2059862153, true, ComposeScreenContent(orderDetails, 2))
                        as (@Composable () -> Unit)
                )
                Unit
            }

            14 -> {
                val message = input as String
                // Shows the message using the fragment's context; requireContext throws
                // IllegalStateException if the fragment is no longer attached.
                Toast.makeText((target as LanguageFragment).requireContext(), message, 0).show()
                Unit
            }

            15 -> {
                val message = input as String
                // Same toast as kind 14, but for the settings screen.
                Toast.makeText((target as SettingsFragment).requireContext(), message, 0).show()
                Unit
            }

            16 -> {
                // Only a 2xx HTTP status triggers refresh. Any other response is ignored, and its
                // body is not read.
                if ((input as Response<*>).isSuccessful) {
                    (target as MyAppsFragment).refresh()
                }
                Unit
            }

            17 -> {
                val resource = input as Resource<*>
                val fragment = target as PageListComposeFragment
                // Whatever the outcome, the page view's progress bar is hidden afterwards, because
                // hideProgressBar follows the whole if chain.
                if (resource is Resource.Success<*>) {
                    try {
                        // The success payload is serialised again to JSON for showPages. Any
                        // exception from serialisation or from showPages ends in the time-out view
                        // instead of propagating.
                        val json = Gson().toJson(resource.value)!!
                        fragment.showPages(json)
                    } catch (exception: Exception) {
                        (fragment.binding as FragmentPageListComposeBinding).custAllPagesView.showTimeOut()
                    }
                } else if (resource is Resource.Failure) {
                    // A failure while online shows the time-out view. Offline, it retries through
                    // onRefreshButtonClick when retryWhenOffline is set, and otherwise also shows
                    // the time-out view.
                    if (CommonUtils.checkForInternet(fragment.requireContext())) {
                        (fragment.binding as FragmentPageListComposeBinding).custAllPagesView.showTimeOut()
                    } else if (fragment.retryWhenOffline) {
                        fragment.onRefreshButtonClick()
                    } else {
                        (fragment.binding as FragmentPageListComposeBinding).custAllPagesView.showTimeOut()
                    }
                } else {
                    (fragment.binding as FragmentPageListComposeBinding).custAllPagesView.showTimeOut()
                }
                (fragment.binding as FragmentPageListComposeBinding).custAllPagesView.hideProgressBar()
                Unit
            }

            18 -> {
                val resource = input as Resource<*>
                val categoryListFragment = target as CategoryListFragment
                // When the list was opened from the home section or from a post detail, the result
                // is ignored entirely, progress bar included.
                if (!categoryListFragment.fromHomeSection && !categoryListFragment.fromPostDetail) {
                    if (resource is Resource.Success<*>) {
                        // Serialisation happens outside the try, so an exception here leaves
                        // invoke, while parsing errors below are only printed.
                        val json = Gson().toJson(resource.value)!!
                        try {
                            val gson = Gson()
                            // The anonymous TypeToken subclass keeps the generic List<Categories>
                            // type, so Gson builds Categories objects rather than generic maps.
                            val type = object : TypeToken<List<Categories>>() {}.type
                            val list: List<Categories> = gson.fromJson(json, type)
                            AppLogger.log("${list.size}e")
                            // All four collections are replaced before filling, so a repeated
                            // result starts from empty collections instead of adding to earlier
                            // ones.
                            categoryListFragment.categoryMapByKey = HashMap()
                            categoryListFragment.allItems = ArrayList()
                            categoryListFragment.pendingItems = ArrayList()
                            categoryListFragment.levelMap = HashMap()
                            val size = list.size
                            for (index in 0 until size) {
                                val categories = list[index]
                                val categoryMap = categoryListFragment.categoryMapByKey
                                // Categories are keyed by id, so a later category with the same id
                                // replaces the earlier one in the map. A null id throws
                                // NullPointerException, which the catch below prints.
                                categoryMap[categories.id!!] = categories
                                categoryListFragment.addCategoryAtLevel(categories, 0)
                            }
                            // nestSubCategories runs once, after every category is in the map and
                            // has been added at level 0.
                            categoryListFragment.nestSubCategories()
                            // Top level categories are shown first
                            val topLevel = categoryListFragment.levelMap[0]
                            if (topLevel != null) {
                                for (entry in topLevel.entries) {
                                    categoryListFragment.pendingItems.add(entry.value)
                                }
                            }
                            // Top-level entries are sorted with the comparator before
                            // showConsentScreen receives the list.
                            categoryListFragment.pendingItems.sortWith(MultiKindComparator(11))
                            categoryListFragment.showConsentScreen(categoryListFragment.pendingItems)
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                        }
                    } else if (resource is Resource.Failure) {
                        // Same online and offline handling as kind 17, but the view calls
                        // showNoTimeOut.
                        if (CommonUtils.checkForInternet(categoryListFragment.requireContext())) {
                            (categoryListFragment.binding as FragmentPostCategoryComposeBinding).custAllPagesView.showNoTimeOut()
                        } else if (categoryListFragment.retryWhenOffline) {
                            categoryListFragment.onRefreshButtonClick()
                        } else {
                            (categoryListFragment.binding as FragmentPostCategoryComposeBinding).custAllPagesView.showNoTimeOut()
                        }
                    } else {
                        categoryListFragment.requireActivity()
                        AppLogger.log("Error - " + "Please try again later!")
                        (categoryListFragment.binding as FragmentPostCategoryComposeBinding).custAllPagesView.showNoTimeOut()
                    }
                    // Runs after every outcome of a handled result, but is skipped when the list
                    // was opened from home or from a post detail.
                    categoryListFragment.hideProgressBar()
                }
                Unit
            }

            19 -> {
                val searchText = input as String
                CommonUtils.showLogs("Inside on search click")
                val postSearchFragment = target as PostSearchFragment
                // searchValue is assigned first because openResultFragment is called next with no
                // arguments.
                postSearchFragment.searchValue = searchText
                postSearchFragment.openResultFragment()
                Unit
            }

            20 -> {
                // A null resource is ignored; otherwise the progress bar visibility is set to 8
                // before either popup.
                val resource = input as Resource<*>?
                if (resource != null) {
                    val otpFragment = target as OtpFragment
                    val progressBar = (otpFragment.binding as FragmentChangePasswordBinding).progressBar
                    progressBar.visibility = 8
                    if (resource is Resource.Success<*>) {
                        // On success, the popup's action runs DispatchingCallback with kind 17 for
                        // this fragment.
                        otpFragment.showCustomPopup(
                            "Password Reset",
                            "Your password has been reset successfully. Please log in again with your new password.",
                            "Login",
                            false,
                            false
                        ) { DispatchingCallback(otpFragment, 17).invoke() }
                    } else {
                        // Anything other than Success or Failure throws
                        // NoWhenBranchMatchedException, so only those two outcomes pass this
                        // point.
                        if (resource !is Resource.Failure) {
                            throw NoWhenBranchMatchedException()
                        }
                        // Prefers the error body's message when it is non-null and falls back to
                        // errorMessage, even if that is empty.
                        val message = resource.errorBody?.message ?: resource.errorMessage
                        otpFragment.showCustomPopup("", message, "", true, true) {}
                    }
                }
                Unit
            }

            else -> {
                // Choice 0 shows a popup built from four string resources, with an action that
                // runs NavigationAction with kind 3. Any other value, such as 1 or -1, shows a
                // different popup with a null fourth argument and an empty action.
                val choice = input as Int
                val settingsFragment2 = target as SettingsFragment
                if (choice == 0) {
                    settingsFragment2.showCustomPopup(
                        settingsFragment2.getString(2131886087),
                        settingsFragment2.getString(2131886086),
                        settingsFragment2.getString(2131886471),
                        settingsFragment2.getString(2131886147),
                        { NavigationAction(settingsFragment2, 3).invoke() }
                    )
                } else {
                    settingsFragment2.showCustomPopup(
                        settingsFragment2.getString(2131886089),
                        settingsFragment2.getString(2131886088),
                        settingsFragment2.getString(2131886433),
                        null,
                        {}
                    )
                }
                Unit
            }
        }
    }
}
