/*
 * Mutable settings holder for the forgot-password screen: texts, hints, error messages, colors,
 * background, layout position and flags. Strings default to empty and colors to null, apart from
 * the preset OTP message and label.
 */
package com.obvomex.baselibrary.forgotPassword

import com.obvomex.baselibrary.model.AMSColorItem
import com.obvomex.baselibrary.model.AMSColorModel
import com.obvomex.baselibrary.utils.AMSViewUtils

class AMSForgotValue {

    var layoutPosition: AMSViewUtils.LoginLayoutPosition? = null
    var messageText: String = ""
    var otpMessageText: String = "OTP sent to your email address"
    var otpLabelText: String = "Verify email"
    var emailText: String = ""
    var emailHint: String = ""
    var continueBtnText: String = ""
    /**
     * When true, the continue button text is meant to be shown in capitals.
     */
    var continueBtnTextCaps: Boolean = false
    var buttonColorObject: AMSColorModel? = null
    var textColorObject: AMSColorItem? = null
    var primaryColorObject: AMSColorItem? = null
    var secondaryColorObject: AMSColorItem? = null
    var crossBackGroundColorObject: AMSColorItem? = null
    var backgroundImage: String = ""
    var opacityColorObject: AMSColorItem? = null
    var emptyEmailErrorString: String = ""
    var invalidEmailErrorString: String = ""
    var isOldTheme: Boolean = false
    var position: String = ""
    /**
     * Off by default, so the OTP entry field stays hidden until a caller sets this.
     */
    var showOTPField: Boolean = false
    var labelText: String = ""
    var buttonTextColorObject: AMSColorItem? = null
    var primaryTextColorObject: AMSColorItem? = null
    var secondaryTextColorObject: AMSColorItem? = null

}
