package app.homescreen

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.ui.HomeScreenFragment2

/** Builds the detail screen of a CMS item, as the home menu opens it ("page" or "post"). */
object HomeActivityHelper {
    /**
     * Arguments are set before the fragment is attached, so they survive recreation. The item_id
     * and page_type keys must match what HomeScreenFragment2 reads.
     */
    fun getInstance(itemId: String, pageType: String): Fragment = HomeScreenFragment2().apply {
        arguments = Bundle().apply {
            putString("item_id", itemId)
            putString("page_type", pageType)
        }
    }
}
