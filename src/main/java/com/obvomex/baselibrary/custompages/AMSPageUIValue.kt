package com.obvomex.baselibrary.custompages

import com.obvomex.baselibrary.model.AMSColorItem
import com.obvomex.baselibrary.model.AMSColorModel

/** Look of the page list: layout "1" (plain rows) or "2" (tiles), and its colours. */
class AMSPageUIValue {
    /**
     * Only "2" selects tiles. Any other string, empty included, gives plain rows.
     */
    var uiLayout: String = "1"
    var backgroundColor: AMSColorModel? = null
    var textColor: AMSColorItem? = null
    var tileBackColor: AMSColorModel? = null
}
