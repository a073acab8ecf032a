package app.listener

import androidx.fragment.app.Fragment
import com.obvomex.baselibrary.bottomsheet.BottomSheetCommonFragment

/**
 * One-button popup listener: the button (or cancel) just closes [sheet]. [kind] tells apart the
 * screens that share it; [owner] is the fragment that showed the popup.
 */
class PopupListener(
    val kind: Int,
    private val sheet: BottomSheetCommonFragment,
    val owner: Fragment
) : BottomSheetCommonFragment.Listeners {
    /**
     * The button only closes the sheet; kind and owner play no part in it.
     */
    override fun onButtonClick() = sheet.dismiss()
    /**
     * Cancel leaves the sheet as it is.
     */
    override fun onCancelClick() {}
}
