/*
 * Shows a filter screen whose attribute groups come from a listener fragment and lets the user
 * pick values before sending them back. On view creation, the listener's pending filter becomes
 * originalFilter and a deepCopy of it becomes workingFilter. loadCategoryItems then turns the
 * attribute lists into AMSFilterModel rows for the categoryItems view. Tapping a group opens
 * PostFilterCategoryFragment, and picks saved there come back through
 * FilterSharedViewModel.lastSaved into workingFilter. Apply rebuilds the selection from the UI
 * models, hands it to the listener's onFilterApplied and removes this fragment, while clear and
 * the right title button reload the listener's applied filter.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.repository.PostRepository
import app.valnofen.android.databinding.FragmentFilterBinding
import app.valnofen.android.network.API
import app.valnofen.android.network.ApiInterface
import app.valnofen.android.network.models.AttributeValues
import app.valnofen.android.network.models.ValueListFilter
import app.valnofen.android.network.response.Values
import app.valnofen.android.ui.activities.HomeActivity
import app.valnofen.android.ui.listener.FilterListener
import app.ui.base.BaseFragment
import app.viewmodel.FilterSharedViewModel
import app.viewmodel.HomeViewModel
import androidx.fragment.app.activityViewModels
import com.obvomex.baselibrary.posts.AMSFilterComposeListener
import com.obvomex.baselibrary.posts.AMSFilterMainListListener
import com.obvomex.baselibrary.posts.AMSFilterModel
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.titlebar.AMSTitleBarListener

/********************************************************************************
 * Description :  Filter fragment class to select filters                       *
 ********************************************************************************/
class FilterFragment : BaseFragment<HomeViewModel, FragmentFilterBinding, PostRepository>(),
    AMSTitleBarListener,
    AMSFilterMainListListener, FilterListener, AMSFilterComposeListener {

    /**
     * This is the fragment that opened this screen; every use casts it to FilterListener, so it
     * must implement that interface or the cast throws.
     */
    var listener: BaseFragment<*, *, *>? = null
    /**
     * originalFilter is the baseline loaded from the listener, workingFilter is the copy that
     * lastSaved updates and findAttributeById reads, and resultFilter is rebuilt on each apply.
     */
    var originalFilter: ValueListFilter? = ValueListFilter()
    var workingFilter: ValueListFilter? = ValueListFilter()
    var resultFilter: ValueListFilter? = ValueListFilter()
    /**
     * It is scoped to the host activity, so it is shared with the activity's other fragments and
     * outlives this fragment's view.
     */
    private val sharedViewModel: FilterSharedViewModel by activityViewModels()

    /** On Apply into filter listener **/
    override fun onApplyClick(list1: List<AMSFilterModel>) {
        resultFilter = ValueListFilter()
        val tempList = ArrayList<AttributeValues>()

        // Each AMSFilterModel becomes one AttributeValues; for a group with items A (selected) and
        // B, selectedAttributeList ends up [A] and attributeList [A, B].
        for (filterModel in list1) {
            val attributeValues = AttributeValues()
            attributeValues.aId = filterModel.itemId
            attributeValues.aLabel = filterModel.itemName

            val selectedAttributeList: ArrayList<Values> = arrayListOf()
            val attributeValuesList: ArrayList<Values> = arrayListOf()

            val itemList = filterModel.itemList ?: ArrayList()
            for (item in itemList) {
                // For a selected item, the same Values instance goes into both lists, so its
                // selected entry and its attributeList entry are one object.
                val values = Values()
                if (item.selected) {
                    values.id = item.itemId
                    values.name = item.itemName
                    selectedAttributeList.add(values)
                }

                values.id = item.itemId
                values.name = item.itemName
                attributeValuesList.add(values)
            }
            attributeValues.selectedAttributeList = selectedAttributeList
            attributeValues.attributeList = attributeValuesList

            tempList.add(attributeValues)
        }
        resultFilter?.attributeList = tempList
        // resultFilter is stored, but the listener receives tempList directly.
        listener?.let {
            val attributeValues = tempList
            (listener as FilterListener).onFilterApplied(attributeValues)
        }
        // Removal casts the activity to HomeActivity; any exception is printed and the fragment is
        // not removed.
        try {
            (requireActivity() as HomeActivity).removeBackFragment(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** On clear from filter listener **/
    override fun onClearClick() {
        resetFilter()
    }

    /** On item click from filter listener **/
    override fun onItemListClick(itemList: AMSFilterModel, i: Boolean) {
        val fragment = PostFilterCategoryFragment()
        val bundle = Bundle()
        bundle.putString(API.CATEGORY_ID, itemList.itemId)
        // The child receives this fragment as filterViewModel and the tapped group's itemId under
        // API.CATEGORY_ID.
        fragment.filterViewModel = this
        fragment.arguments = bundle
        addFragment(fragment)
    }

    /** On select left button from filter title bar **/
    override fun onLeftButtonClick(leftButton: AMSTitleBar.LeftButtonType) {
        handleLeftButton(leftButton, this)
    }

    /** On fragment onResume called **/
    override fun onResume() {
        // The bottom bar stays hidden while this screen is resumed and is restored through
        // updateBottomBarVisibility in onStop.
        super.onResume()
        (requireActivity() as HomeActivity).hideBottomBar()
    }

    override fun onRightButtonClick(leftButton: AMSTitleBar.RightButtonType) {
        // The interface's default handling runs first, then unapplied picks are discarded by
        // reloading the listener's applied filter.
        super<AMSTitleBarListener>.onRightButtonClick(leftButton)
        resetFilter()
    }

    override fun onSearchBarClicked() {
        super<AMSTitleBarListener>.onSearchBarClicked()
    }

    override fun onSearchClearClicked() {
        super<AMSTitleBarListener>.onSearchClearClicked()
    }

    override fun onSearchFinished(text: String?) {
        super<AMSTitleBarListener>.onSearchFinished(text)
    }

    /** On Fragment onStop Called **/
    override fun onStop() {
        super.onStop()
        (requireActivity() as HomeActivity).updateBottomBarVisibility()
    }

    /** On View Created  **/
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /** Set titlebar, initialise working filter using original filter **/
        binding.titleBarFilter.setTitleBarListener(this)
        binding.titleBarFilter.setTitleBarStaticHeading("Filter")
        binding.titleBarFilter.setRightButton(AMSTitleBar.RightButtonType.NONE)
        /** Load filter list for given original filter **/
        try {
            listener?.let {
                // Without a listener, both filters stay as the empty ValueListFilter instances
                // from their declarations.
                originalFilter = (listener as FilterListener).getPendingFilter()
                workingFilter = originalFilter!!.deepCopy()
            }

            if (originalFilter != null) {
                binding.categoryItems.setFilterListener(this)
                // A null attributeList makes !! throw, and the surrounding catch prints it,
                // leaving the list empty and the lastSaved observer unregistered.
                loadCategoryItems(originalFilter?.attributeList!!)
            }
            // Picks made on a value screen (PostFilterCategoryFragment) come back through the
            // shared view model and replace that attribute's selection in the working filter.
            sharedViewModel.lastSaved.observe(viewLifecycleOwner) { saved ->
                if (saved == null) return@observe
                // Only the first attribute with the same aId is updated; if none matches, the pick
                // is dropped but the list is still redrawn.
                workingFilter?.attributeList?.firstOrNull { it.aId == saved.aId }?.selectedAttributeList = saved.selectedAttributeList
                // Clearing the value lets the null guard skip it later, so an observer on a
                // recreated view doesn't apply the same pick again.
                sharedViewModel.lastSaved.value = null
                workingFilter?.attributeList?.let { loadCategoryItems(it) }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /********************************************************************************
     * Description :  View model class used by this fragment                        *
     ********************************************************************************/
    override fun getViewModelClass(): Class<HomeViewModel> {
        return HomeViewModel::class.java
    }

    /** Inflate layout file and create binding **/
    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentFilterBinding {
        return FragmentFilterBinding.inflate(inflater, container, false)
    }

    /**
     * The repository is built on the network API, with its other two sources passed as null.
     */
    override fun getRepository() =
        PostRepository(
            remoteDataSource.buildApi(ApiInterface::class.java),
            null,
            null
        )

    /** Reset filter **/
    fun resetFilter() {
        listener?.let {
            // The listener's applied filter replaces the baseline; without a listener the current
            // originalFilter is reused.
            originalFilter = (listener as FilterListener).getAppliedFilter()
        }
        // The list is redrawn from originalFilter before workingFilter is replaced by a copy of
        // it, dropping any edits; a null attributeList throws here, and this method doesn't catch
        // it.
        loadCategoryItems(originalFilter?.attributeList!!)
        workingFilter = originalFilter!!.deepCopy()
    }

    /** Load category items to show in filter list **/
    fun loadCategoryItems(attributeList: ArrayList<AttributeValues>) {
        try {
            val values: HashMap<String, AttributeValues> = HashMap<String, AttributeValues>()
            val parents = ArrayList<AMSFilterModel>()
            for (attribute in attributeList) {
                attribute.aId?.let { values.put(it, attribute) }
                val parent = AMSFilterModel()
                parent.itemId = attribute.aId
                parent.itemName = attribute.aLabel
                // parent.size is the selected count: an attribute with values X, Y and Z where
                // only Y is selected gives size 1 and three children, with only Y marked selected
                // by matching id.
                parent.size = attribute.selectedAttributeList.orEmpty().size
                val child = ArrayList<AMSFilterModel>()
                for (item in attribute.attributeList.orEmpty()) {
                    val itemChild = AMSFilterModel()
                    itemChild.itemId = item.id
                    itemChild.itemName = item.name
                    val listSelected =
                        attribute.selectedAttributeList.orEmpty().filter { it.id == item.id }
                    itemChild.selected = listSelected.isNotEmpty()
                    child.add(itemChild)
                }
                parent.itemList = child
                // A row is built but then skipped when formTags hides the post_tag attribute or
                // formCategory hides the category attribute.
                if (originalFilter != null) {
                    if (originalFilter!!.formTags == true && attribute.aId.equals("post_tag"))
                        continue
                    if (originalFilter!!.formCategory == true && attribute.aId.equals("category"))
                        continue
                }
                parents.add(parent)
            }
            // With no rows left, loadData isn't called, so the view keeps whatever it showed
            // before.
            if (parents.size > 0) {
                binding.categoryItems.loadData(
                    parents,
                    selectedCategoryIdList = ArrayList()
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Find working filter to working attribute by given attribute id **/
    fun findAttributeById(value: String): AttributeValues {
        // Returns a new AttributeValues holding the matching working attribute's fields, whose
        // lists are the same list objects rather than copies. With no match it stays empty, and
        // with duplicate ids the last match wins.
        val attributeValues = AttributeValues()
        workingFilter?.attributeList?.let {
            if (workingFilter?.attributeList!!.isNotEmpty()) {
                for (attribute in workingFilter?.attributeList!!) {
                    if (attribute.aId == value) {
                        attributeValues.aId = attribute.aId
                        attributeValues.aLabel = attribute.aLabel
                        attributeValues.attributeList = attribute.attributeList
                        attributeValues.selectedAttributeList =
                            attribute.selectedAttributeList
                    }
                }
            }
        }
        return attributeValues
    }

    override fun onFilterApplied(attributeValues: ArrayList<AttributeValues>) {
        // No action needed in this fragment
    }

    /** Get list of working filter or preselected filter list **/
    override fun getPendingFilter(): ValueListFilter {
        // Hands out workingFilter itself, not a copy, and throws if it is null.
        return workingFilter!!
    }

    /** Get list of original filter list that reset previous selected filter list **/
    override fun getAppliedFilter(): ValueListFilter {
        // Returns the same originalFilter object and throws if it is null.
        return originalFilter!!
    }

}
