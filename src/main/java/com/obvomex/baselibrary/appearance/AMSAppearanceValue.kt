package com.obvomex.baselibrary.appearance

import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.utils.AMSColorUtils

/** Title, current colour mode and version line of the appearance screen. */
class AMSAppearanceValue {
    var titleBarLeftButton: AMSTitleBar.LeftButtonType = AMSTitleBar.LeftButtonType.BACK
    var titleHeading = ""
    var selectedAppearance: AMSColorUtils.ColorMode = AMSColorUtils.ColorMode.LIGHT
    var version = ""
}
