/*
 * Lets the user tick values of one filter attribute, chosen by the CATEGORY_ID argument, and hands
 * the choice to the activity-scoped FilterSharedViewModel on back. onViewCreated takes the
 * attribute from filterViewModel, which must be set before the view is created, and copies its
 * value and selection lists. If that fails, it builds plain values from valueListFilter instead.
 * loadCategoryItems fills valuesById and the list view, onItemListClick keeps selectedValues
 * current, clear resets the selection, and back saves it.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBinding
import app.repository.BaseRepository
import app.font.TAG
import app.font.log
import app.valnofen.android.databinding.FragmentPostFilterCategoryBinding
import app.valnofen.android.network.API
import app.valnofen.android.network.ApiInterface
import app.valnofen.android.network.models.AttributeValues
import app.valnofen.android.network.models.ValueListFilter
import app.valnofen.android.network.response.Values
import app.ui.base.BaseFragment
import app.repository.PostRepository
import app.viewmodel.FilterSharedViewModel
import app.viewmodel.HomeViewModel
import com.obvomex.baselibrary.posts.AMSFilterModel
import com.obvomex.baselibrary.posts.AMSFilterSubListListener
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.titlebar.AMSTitleBarListener

class PostFilterCategoryFragment : BaseFragment<HomeViewModel, FragmentPostFilterCategoryBinding, PostRepository>(),
    AMSTitleBarListener, AMSFilterSubListListener {

    private val sharedViewModel: FilterSharedViewModel by activityViewModels()

    /**
     * Holds the values currently shown, so that clear can reload the same list.
     */
    private var categoryValues: ArrayList<Values>? = null

    private var categoryId: String? =null
    /**
     * Maps ticked values by id and is the source of what back saves.
     */
    private var selectedValues = HashMap<String, Values>()
    /**
     * Maps each id to its shown value and is rebuilt by every loadCategoryItems call. Clicks on
     * ids missing here are ignored.
     */
    private var valuesById = HashMap<String, Values>()
    /**
     * Holds the ids that are pre-ticked the next time the list is loaded.
     */
    private var selectedIds = ArrayList<String>()
    var filterViewModel: FilterFragment? = null

    private var selectedAttribute: AttributeValues? = null

    var valueListFilter = ValueListFilter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try {
            this.arguments?.let { bundle ->
                if (bundle.containsKey(API.CATEGORY_ID)) {
                    // A key mapped to null throws at !!, and the catch logs it and leaves
                    // categoryId null.
                    this.categoryId = bundle.getString(API.CATEGORY_ID)!!
                    selectedValues = HashMap()
                }
            }
        } catch (e: Exception) {TAG.log(e)
        }

        try {
            filterViewModel?.let {
                // If categoryId is null or the lookup throws after this line, selectedAttribute
                // stays null. The fallback branch below then runs with this working filter.
                valueListFilter = it.workingFilter!!
                val attributes =
                    filterViewModel!!.findAttributeById(categoryId!!)
                // This builds a new AttributeValues with new lists, so adding or removing
                // selections here does not change the lists inside the FilterFragment's attribute.
                // The Values objects themselves are shared.
                selectedAttribute = AttributeValues()

                selectedAttribute?.aId = attributes.aId
                selectedAttribute?.aLabel = attributes.aLabel
                val list = ArrayList<Values>()
                list.addAll(attributes.attributeList.orEmpty())
                val selectedList = ArrayList<Values>()
                selectedList.addAll(attributes.selectedAttributeList.orEmpty())
                selectedAttribute?.attributeList = list
                selectedAttribute?.selectedAttributeList = selectedList
            }
        }catch (e:Exception){
            TAG.log(e)
        }

        binding.titleBarFilterCat.setTitleBarListener(this)
        binding.titleBarFilterCat.setTitleBarHeading("Categories")
        binding.titleBarFilterCat.setLeftButton(AMSTitleBar.LeftButtonType.BACK)
        binding.titleBarFilterCat.setRightButton(AMSTitleBar.RightButtonType.CLEAR)

        binding.categoryItems.setFilterListener(this)

        if (selectedAttribute != null) {
            binding.titleBarFilterCat.setTitleBarHeading(selectedAttribute?.aLabel ?: "")
            categoryValues = selectedAttribute?.attributeList
            val selectedIds = ArrayList<String>()

            selectedValues = HashMap()
            selectedAttribute?.selectedAttributeList?.forEach {
                selectedIds.add(it.id!!)
                selectedValues[it.id!!] = it
            }
            this.selectedIds = selectedIds

        } else if (valueListFilter.attributeList.isNotEmpty()) {
            // In the fallback, only the attribute whose aId equals categoryId contributes values,
            // with only id and name copied, and nothing is pre-ticked. Since selectedAttribute
            // stays null, back saves nothing from this path.
            TAG.log("From Filter post")
            val attributeList = valueListFilter.attributeList

            val categoryValues = ArrayList<Values>()
            attributeList.forEach { attribute ->
                val attributes = AttributeValues()
                attributes.aId = attribute.aId
                attributes.aLabel = attribute.aLabel

                if (attributes.aId == categoryId) {
                    binding.titleBarFilterCat.setTitleBarHeading(attributes.aLabel!!)
                    attribute.attributeList?.forEach { value ->
                        val values = Values()
                        values.id = value.id
                        values.name = value.name

                        categoryValues.add(values)
                    }
                }
                // This runs once per attribute but always assigns the same list. The result is the
                // matching attribute's values, or an empty list if no attribute matched.
                this.categoryValues = categoryValues
            }
        }

        if (!categoryValues.isNullOrEmpty())
            loadCategoryItems(categoryValues!!)
    }

    /**
     * For example, values with ids "3" and "5" and selectedIds ["5"] show both items with "5"
     * ticked. A value with a null id is still shown but is left out of valuesById.
     */
    private fun loadCategoryItems(list: ArrayList<Values>) {
        try {
            val valuesById = HashMap<String, Values>()
            val itemsList = ArrayList<AMSFilterModel>()
            list.forEach {
                it.id?.let { id ->
                    valuesById[id] = it
                }
                val model = AMSFilterModel()
                model.itemId = it.id
                model.itemName = it.name

                itemsList.add(model)
            }
            this.valuesById = valuesById
            binding.categoryItems.loadData(itemsList, selectedIds)
        } catch (e: java.lang.Exception) {
            TAG.log(e)
        }
    }

    override fun getViewModelClass(): Class<HomeViewModel> {
        return HomeViewModel::class.java
    }

    override fun getRepository(): PostRepository {
        return PostRepository(remoteDataSource.buildApi(ApiInterface::class.java), null, null)
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentPostFilterCategoryBinding {
        return FragmentPostFilterCategoryBinding.inflate(inflater, container, false)
    }

    override fun onLeftButtonClick(leftButton: AMSTitleBar.LeftButtonType) {
        // Rebuilds selectedIds from the current selection, so a reload would tick the same items.
        selectedIds = ArrayList()
        selectedIds.addAll(selectedValues.keys)

        val list =  mutableListOf<Values>()
        list.addAll(selectedValues.values)
        // Replaces the saved selection with a copy of selectedValues in the map's iteration order.
        // The attribute is then handed to the shared view model before navigating back.
        selectedAttribute?.selectedAttributeList = ArrayList(list)
        selectedAttribute?.let {
            sharedViewModel.SaveAttribute(it)
        }

        handleLeftButton(leftButton, this)
    }

    override fun onRightButtonClick(leftButton: AMSTitleBar.RightButtonType) {
        super.onRightButtonClick(leftButton)
        // This clears the selection only locally. The shared view model keeps its last saved value
        // until back is pressed.
        selectedIds = ArrayList()
        selectedValues = HashMap()

        if (!categoryValues.isNullOrEmpty())
            loadCategoryItems(categoryValues!!)
    }

    override fun onItemListClick(itemList: AMSFilterModel, isAdd: Boolean) {
        TAG.log("Inside Categories on click "+selectedValues.size)
        try {
            if (selectedValues.size == 0){
                selectedValues =  HashMap()
            }
            // For example, clicking id "7" with isAdd true stores valuesById["7"] under "7", and
            // isAdd false removes it. Ids not in valuesById change nothing.
            itemList.itemId?.let {
                if (valuesById.containsKey(it)) {
                    val values = valuesById[it]
                    if (isAdd) {
                        selectedValues[it] = values!!
                    } else {
                        if (selectedValues.contains(it)) {
                            selectedValues.remove(it)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            TAG.log(e)
        }
    }
}
