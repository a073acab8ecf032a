/*
 * Implements a zero-argument callback whose action is chosen by caseIndex and applied to an
 * untyped target. Each call to invoke casts target to the type its case expects, so a target that
 * doesn't match the case throws ClassCastException. Most cases cause UI or preference side effects
 * and return Unit. Cases 5 to 7 return the target or a fresh iterator over it. Any index outside 0
 * to 17 builds a paging source from a view model. Only the two constructor values are kept, and
 * nothing changes between calls.
 */
package androidx.room

import android.content.Intent
import android.os.Build
import android.os.Bundle
import app.font.AppLogger
import app.provider.MenuActionTask
import app.valnofen.android.MainActivity
import app.valnofen.android.ui.activities.AuthActivity
import app.paging.AllAppsPagingSource
import app.ui.BookmarkFragment
import app.ui.CategoryListFragment
import app.ui.HomeScreenFragment
import app.ui.HomeScreenFragment2
import app.ui.LoginFragment
import app.ui.MyAppsFragment
import app.ui.OtpFragment
import app.ui.PostBlogListFragment
import app.ui.PremiumPurchaseFragment
import ui.FilePickerFragment
import app.util.AppUtils
import app.viewmodel.MyAppsViewModel
import com.obvomex.baselibrary.utils.CommonUtils
import kotlin.jvm.functions.Function0

/**
 * Runs one of several callbacks on [target], selected by [caseIndex].
 */
class DispatchingCallback(
                val target: Any,
                val caseIndex: Int
            ) : Function0<Any> {
                /**
                 * The result is typed Any, so callers must cast it; for example caseIndex 7 with
                 * listOf(1, 2) returns an Iterator yielding 1 then 2.
                 */
                override fun invoke(): Any {
                    // One Unit reference is returned by every side-effect branch.
                    val unit = Unit
                    return when (caseIndex) {
                        // Kinds 0 to 3 are lazy initialisers of Room/SQLite internals (the shared
                        // statement, the driver connection pool, CommonLimitOffsetImpl and
                        // FrameworkSQLiteOpenHelper's helper); those classes or members are
                        // internal/private to room-runtime, room-paging and sqlite-framework, which
                        // run their own copies, so nothing is built here.
                        0, 1, 2, 3 -> unit
                        // Both preference keys and the static multisite flag are reset before
                        // startActivity, and apply() updates the in-memory preferences at once, so
                        // later reads in this process see the keys gone.
                        4 -> {
                            val activity = target as MainActivity
                            activity.allAps.performHapticFeedback(0)
                            // Each key gets its own editor, and each apply() commits one removal.
                            activity.getSharedPreferences("CMS_SHARED_PREFERENCES", 0).edit().remove("multisite").apply()
                            activity.getSharedPreferences("CMS_SHARED_PREFERENCES", 0).edit().remove("multisite_selected").apply()
                            AppLogger.multisiteEnabled = false
                            val content = Intent(activity, AuthActivity::class.java)
                            val dataBundle = Bundle()
                            // FromStartUp is set to false in a bundle that putExtras copies into
                            // the intent.
                            dataBundle.putBoolean("FromStartUp", false)
                            content.putExtras(dataBundle)
                            activity.startActivity(content)
                            unit
                        }
                        // This case is an identity callback: target comes back unchanged.
                        5 -> target
                        6 -> {
                            // Each call returns a new iterator; a primitive array such as IntArray
                            // is not an Array<*>, and the cast fails.
                            val obj = target as Array<*>
                            obj.iterator()
                        }
                        7 -> {
                            val list = target as List<*>
                            list.iterator()
                        }
                        8 -> {
                            // The block's own result is dropped and Unit is returned in its place.
                            val safeBlock = target as Function0<*>
                            safeBlock.invoke()
                            unit
                        }
                        9 -> {
                            val obj = target as AuthActivity
                            val navHostFragment = obj.fragment
                            // The refresh happens only while the current fragment is a
                            // MyAppsFragment; any other fragment, or null, does nothing.
                            if (navHostFragment is MyAppsFragment) {
                                navHostFragment.amsApp.onRefreshApps()
                            }
                            unit
                        }
                        10 -> {
                            (target as MenuActionTask).invoke()
                            unit
                        }
                        11 -> {
                            val logTag = "[FilePicker]"
                            val self = target as FilePickerFragment
                            CommonUtils.showLogsError("$logTag Permission request callback invoked")
                            val permissionsToRequest = mutableListOf<String>()
                            // From API 33, image access uses READ_MEDIA_IMAGES instead of
                            // READ_EXTERNAL_STORAGE, so only the one that fits the running SDK is
                            // checked.
                            if (Build.VERSION.SDK_INT >= 33) {
                                if (!self.hasPermission("android.permission.READ_MEDIA_IMAGES")) permissionsToRequest.add("android.permission.READ_MEDIA_IMAGES")
                            } else {
                                if (!self.hasPermission("android.permission.READ_EXTERNAL_STORAGE")) permissionsToRequest.add("android.permission.READ_EXTERNAL_STORAGE")
                            }
                            if (!self.hasPermission("android.permission.CAMERA")) permissionsToRequest.add("android.permission.CAMERA")
                            // Only missing permissions are requested; for example, on API 34 with
                            // camera granted but images not, the list is [READ_MEDIA_IMAGES], and
                            // with all granted no dialog appears.
                            if (permissionsToRequest.isNotEmpty()) {
                                CommonUtils.showLogsError("$logTag Requesting permissions: $permissionsToRequest")
                                // The results come back to this fragment's
                                // onRequestPermissionsResult with request code 1001.
                                self.requestPermissions(permissionsToRequest.toTypedArray(), 1001)
                            } else {
                                CommonUtils.showLogsError("$logTag No permissions to request")
                            }
                            unit
                        }
                        12 -> {
                            val context = target as HomeScreenFragment
                            context.viewModel.reload()
                            unit
                        }
                        13 -> {
                            // A new BookmarkFragment is created on every call, so repeated calls
                            // add separate instances.
                            val fragment = BookmarkFragment()
                            (target as PostBlogListFragment).addFragment(fragment)
                            unit
                        }
                        14 -> {
                            val fragment = BookmarkFragment()
                            (target as CategoryListFragment).addFragment(fragment)
                            unit
                        }
                        15 -> {
                            val obj = target as HomeScreenFragment2
                            // Same reload as case 12, but on HomeScreenFragment2.
                            obj.viewModel.reload()
                            unit
                        }
                        16 -> {
                            target as PremiumPurchaseFragment
                            // finishAffinity finishes this activity and the ones below it in the
                            // task that share its affinity.
                            target.requireActivity().finishAffinity()
                            unit
                        }
                        17 -> {
                            target as OtpFragment
                            // The three stored login keys are removed before prepareLogin runs.
                            AppUtils.removePreference(target.requireContext(), "isLoggedIn")
                            AppUtils.removePreference(target.requireContext(), "login_data")
                            AppUtils.removePreference(target.requireContext(), "user_profile_data")
                            target.accountViewModel.prepareLogin()
                            val fragmentManager = target.parentFragmentManager
                            val fragments = fragmentManager.fragments
                            if (fragments.isNotEmpty() && fragments.any { it is LoginFragment }) {
                                // Pop back until the login screen is on top again
                                while (true) {
                                    // The fragment list is read again on each pass, because
                                    // popBackStackImmediate changes it at once; null entries are
                                    // skipped.
                                    val lastFragment = fragmentManager.fragments.lastOrNull { it != null }
                                    if (lastFragment is LoginFragment) break
                                    // Stopping once the back stack is empty keeps the loop from
                                    // spinning forever when no LoginFragment can be reached by
                                    // popping.
                                    if (fragmentManager.backStackEntryCount > 0) {
                                        fragmentManager.popBackStackImmediate()
                                    } else {
                                        break
                                    }
                                }
                            } else {
                                var count = 0
                                val totalPop = 3
                                // count goes up even when nothing is popped, so the loop always
                                // ends after three passes; with two back-stack entries, there are
                                // two pops and one empty pass.
                                while (count < totalPop) {
                                    if (fragmentManager.backStackEntryCount > 0) {
                                        fragmentManager.popBackStackImmediate()
                                    }
                                    ++count
                                }
                                target.addFragment(LoginFragment())
                            }
                            unit
                        }
                        else -> {
                            // This branch catches every index above 17 and any negative one;
                            // listener!! throws NullPointerException if the view model's listener
                            // is null.
                            val context = target as MyAppsViewModel
                            AllAppsPagingSource(
                                context.adminService,
                                context.search,
                                context.listener!!
                            )
                        }
                    }
                }
            }
