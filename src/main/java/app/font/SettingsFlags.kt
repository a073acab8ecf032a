package app.font

import android.content.Context
import app.valnofen.android.network.APIData

/** Reads on/off values of the stored settings. */
object SettingsFlags {
    // A flag is on when set to anything but 0.
    fun isFlagOn(flag: Int?) = flag != null && flag != 0

    // Chat shows when the customer support add-on and its settings link are on and one support module is active.
    fun isChatEnabled(context: Context): Boolean {
        // Missing settings, billing, add-ons or support module all mean no chat.
        val support = APIData.getInstance().getSettingsData(context)?.billing?.subscription_add_ons?.customer_support_modules
            ?: return false
        // Here only 1 counts as on, unlike isFlagOn. A missing data list means no chat.
        return support.status == 1 && support.chatSetting?.showChatLinkInSettings == 1 &&
            support.data?.any { it.module_status == 1 } == true
    }
}
