// Stand-in for the app's chat library (a wrapper around an outside customer-support chat service,
// which can't be had here): it keeps the configuration the app hands it and shows a plain floating
// chat launcher on the activity; tapping it tells that the chat service isn't available.
package com.obvomex.chatlibrary

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner

object AMSChatUtils {
    enum class ChatType { INTERCOM_CHAT }
}

class AMSChatValue private constructor(val chatType: AMSChatUtils.ChatType, val appId: String, val apiKey: String) {
    object Builder {
        private var type = AMSChatUtils.ChatType.INTERCOM_CHAT
        private var appId = ""
        private var apiKey = ""
        fun setChatType(chatType: AMSChatUtils.ChatType) = apply { type = chatType }
        fun setChatAppId(id: String) = apply { appId = id }
        fun setChatApiKey(key: String) = apply { apiKey = key }
        fun build() = AMSChatValue(type, appId, apiKey)
    }
}

interface AMSChatView {
    fun setChatConfig(value: AMSChatValue)
    fun initLauncher(activity: Activity, owner: LifecycleOwner, bottomMargin: Float)
}

class AMSChatViewImpl(private val context: Activity) : AMSChatView {
    var config: AMSChatValue? = null
        private set

    override fun setChatConfig(value: AMSChatValue) { config = value }

    override fun initLauncher(activity: Activity, owner: LifecycleOwner, bottomMargin: Float) {
        val content = activity.findViewById<FrameLayout>(android.R.id.content) ?: return
        val density = activity.resources.displayMetrics.density
        val launcher = TextView(activity).apply {
            text = "Chat"
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.rgb(30, 136, 229))
            setPadding((12 * density).toInt(), (8 * density).toInt(), (12 * density).toInt(), (8 * density).toInt())
            setOnClickListener { Toast.makeText(context, "Chat is not available", Toast.LENGTH_SHORT).show() }
        }
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END)
        params.setMargins(0, 0, (16 * density).toInt(), (bottomMargin * density).toInt())
        content.addView(launcher, params)
    }
}
