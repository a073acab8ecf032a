/*
 * Holds mutable settings for a login screen: hint, label and error texts, feature flags, layout
 * and icon choices, colors, background, font settings, and the entered email and passcode. Every
 * property is a public var with a default, so callers set only what they need. The class has no
 * logic, so nothing checks the fields or keeps them consistent with one another.
 */
package com.obvomex.baselibrary.login

import android.graphics.Bitmap
import com.obvomex.baselibrary.model.AMSColorItem
import com.obvomex.baselibrary.model.AMSColorModel
import com.obvomex.baselibrary.utils.AMSViewUtils

class AMSLoginValue {
    var emailHint: String = ""
    var passwordHint: String = ""
    var newPasswordHint: String = ""
    var forgotPasswordString: String = ""
    var showForgotPassword: Boolean = true
    var multiLoginMethodEnabled: Boolean = false
    var continueButtonText: String = ""
    var termsAndConditionsText: String = ""
    var privacyPolicyText: String = ""
    var tncFullText: String = ""
    var andText: String = ""

    /**
     * Stays null until a caller sets it, unlike the Boolean flags, which all start with a value.
     */
    var layoutPosition: AMSViewUtils.LoginLayoutPosition? = null
    var isFacebookLoginEnabled: Boolean = false
    var isGoogleLoginEnabled: Boolean = false
    var showCancelButton: Boolean = true
    var showEmailGroup: Boolean = true
    var showOrGroup: Boolean = true
    var socialIconShape: AMSViewUtils.SocialLoginIconType? = null
    var isTncEnabled: Boolean = false
    var isOTPEnabled: Boolean = false
    var isOldTheme: Boolean = false
    var stackStatus: Boolean = false
    var invalidPasswordLengthErrorMessage: String = ""
    var emptyEmailErrorString: String = ""
    var invalidEmailErrorString: String = ""
    var emptyPasswordErrorString: String = ""
    var wrongPasswordErrorString: String = ""
    var offlineErrorString: String = ""

    var appLogoImage: String = ""
    var welcomeText: String = ""

    var textFontSize: String = ""
    var textFontStyle: String = ""

    var backgroundImage: String = ""

    /**
     * A nullable Bitmap kept beside the backgroundImage string; the class does not link the two.
     */
    var backgroundBitmap: Bitmap? = null
    var primaryColorObject: AMSColorItem? = null
    var secondaryColorObject: AMSColorItem? = null
    /**
     * Only this color starts as a new AMSColorItem; the other color fields start null, so code
     * that reads them must handle null.
     */
    var primaryTextColorObject: AMSColorItem? = AMSColorItem()
    var textColorObject: AMSColorItem? = null
    var buttonTextColorObject: AMSColorItem? = null
    var secondaryTextColorObject: AMSColorItem? = null
    var opacityColorObject: AMSColorItem? = null
    var crossBackGroundColorObject: AMSColorItem? = null
    /**
     * Typed as AMSColorModel, while the other color fields are AMSColorItem.
     */
    var buttonColorObject: AMSColorModel? = null

    var showSocialIcon : Boolean = false

    var passwordCharacterLimit: Int = -1

    var multiLoginButtonText: String = ""

    /**
     * Kept in the same mutable object as the screen settings, so any holder of this instance can
     * read or change them.
     */
    var email: String = ""
    var passcode: String = ""

}
