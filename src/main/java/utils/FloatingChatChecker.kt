package utils

import android.content.Context
import app.valnofen.android.network.APIData

object FloatingChatChecker {
    /** The floating chat icon may show when customer support is on and one of its modules is enabled. */
    fun canShow(context: Context): Boolean {
        // Any missing level of the settings gives false.
        val modules = APIData.getInstance().getSettingsData(context)?.billing?.subscription_add_ons?.customer_support_modules
            ?: return false
        // Null data counts as no modules. Status and module_status must both be 1.
        return modules.status == 1 && modules.data.orEmpty().any { it.module_status == 1 }
    }
}
