/*
 * Shows one level of a page hierarchy, where the item set in mainList gives the heading and the
 * child pages bound into the pagesView list. The fragment registers itself as the list's listener
 * and passes left-button, item and arrow taps to a parent listener found when it attaches.
 * mainList is read in onViewCreated, so it must be set before the view is created.
 */
package com.obvomex.baselibrary.custompages

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.obvomex.baselibrary.R
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.utils.CommonUtils

class AMSPageSubComposeFragment : Fragment(), AMSPageListComposeListener {

    var mainList: AMSPageListValue? = null
    private var parentListener: AMSPageSubParentListener? = null
    private var pageList: AMSPageListComposeView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is preferred over the host activity; if neither implements the
        // interface, the listener stays null and passed-on taps are dropped.
        parentListener = parentFragment as? AMSPageSubParentListener
            ?: context as? AMSPageSubParentListener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(
            R.layout.fragment_ams_page_sub_compose,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the layout has no pagesView, this is null and the later non-null assertions throw.
        pageList = view.findViewById(R.id.pagesView)
        if (mainList != null) {
            CommonUtils.showLogsError("main list - ${mainList!!.itemTitle}")
        }

        //Pages compose - Set the title heading
        this.pageList!!.setTitleHeading(mainList?.itemTitle ?: "")

        //Pages compose - Set the listener
        this.pageList!!.setPageListener(this)

        //Pages compose - Bind the sub page list
        if (mainList?.pageSubList != null) {
            // This runs only when a sub list exists, and toList hands over a new list rather than
            // pageSubList itself.
            this.pageList!!.createPageList(mainList!!.pageSubList!!.toList())
        }

    }

    override fun onLeftButtonClick(leftButton: AMSTitleBar.LeftButtonType) {
        CommonUtils.showLogsError("Inside left")
        parentListener?.leftButton(this)
    }

    override fun onRightButtonClick(rightButton: AMSTitleBar.RightButtonType) {
    }

    override fun onRefreshButtonClick() {
    }

    override fun onItemClick(positionItem: AMSPageListValue) {
        parentListener?.onItemClick(positionItem)
    }

    override fun onArrowClicked(positionItem: AMSPageListValue) {
        CommonUtils.showLogsError("arrow  Clicked")
        if (parentListener != null) {
            // Arrow taps go to add, unlike plain item taps, which go to onItemClick.
            parentListener?.add(positionItem)
        }
    }

}
