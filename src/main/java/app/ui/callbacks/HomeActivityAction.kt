/*
 * Runs one home-screen action, chosen by actionId, when invoked as a no-argument function. The
 * actions open a home tab or bookmark sub-fragment, start the auth screen after haptic feedback,
 * or route through the typed "chat" screen.
 */
package app.ui.callbacks

import android.os.Bundle
import android.view.HapticFeedbackConstants
import app.font.AppLogger
import app.valnofen.android.network.API
import app.valnofen.android.ui.activities.HomeActivity
import app.ui.BookmarkFragment
import app.ui.HomeTabFragment

class HomeActivityAction(
    private val activity: HomeActivity,
    private val actionId: Int
) : Function0<Unit> {
    override fun invoke() {
        when (actionId) {
            0 -> {
                // Ids 0 and 2 build the same HomeTabFragment, with FROM_BOTTOM set to false.
                val homeTabFragment = HomeTabFragment()
                val bundle = Bundle()
                bundle.putBoolean(API.FROM_BOTTOM, false)
                homeTabFragment.arguments = bundle
                activity.addSubFragment(homeTabFragment)
            }
            1 -> {
                activity.addSubFragment(BookmarkFragment())
            }
            2 -> {
                val homeTabFragment = HomeTabFragment()
                val bundle = Bundle()
                bundle.putBoolean(API.FROM_BOTTOM, false)
                homeTabFragment.arguments = bundle
                activity.addSubFragment(homeTabFragment)
            }
            3 -> {
                activity.allAps.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                activity.openAuthActivity()
            }
            else -> {
                AppLogger.log("Inside Click chat")
                // Any other id calls openTypedScreen with action 2 as its callback. When that call
                // returns false, action 2 runs directly, so an id such as 7 then ends in the home
                // tab.
                val action = HomeActivityAction(activity, 2)
                if (!activity.openTypedScreen("chat", null, action, null, false)) {
                    action()
                }
            }
        }
    }
}
