/*
 * Shows a list of categories in one of four modes chosen from the fragment arguments. The modes
 * are the full category tree fetched with a master token, a sub-category level handed over through
 * the APIData singleton, search results filtered from cached categories, or a paged list for a
 * home screen section or a post detail content section. onViewCreated reads the arguments, sets up
 * the title bar and picks the mode. configureCategoryStyle turns the category settings into the
 * AMSCategoryValue passed to every display. Flat API categories are sorted into levelMap by
 * addCategoryAtLevel and then linked into their parents by nestSubCategories. Taps go through the
 * fetchDynamicOptions access check before opening either a deeper CategoryListFragment or
 * PostBlogListFragment.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.valnofen.android.databinding.FragmentPostCategoryComposeBinding
import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.network.ApiInterface
import app.valnofen.android.network.response.Categories
import app.valnofen.android.ui.activities.HomeActivity
import app.ui.base.BaseFragment
import com.obvomex.baselibrary.custompages.AMSPageListValue
import com.obvomex.baselibrary.model.AMSColorItem
import com.obvomex.baselibrary.model.AMSColorModel
import com.obvomex.baselibrary.tagsCat.AMSCategoryComposeListener
import com.obvomex.baselibrary.tagsCat.AMSCategoryValue
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.titlebar.AMSTitleBarListener
import com.obvomex.baselibrary.utils.CommonUtils
import app.font.AppLogger
import app.font.ColorUtils2
import app.homescreen.PageType
import kotlinx.coroutines.launch
import app.premium.PremiumAccessHelper
import app.repository.PostRepository
import app.viewmodel.AccountViewModel
import app.viewmodel.HomeViewModel

class CategoryListFragment : BaseFragment<HomeViewModel, FragmentPostCategoryComposeBinding, PostRepository>(),
    AMSTitleBarListener, AMSCategoryComposeListener {

    /**
     * Paging state for the section modes: the next page token, whether more pages exist, whether a
     * load-more is running and the items merged so far. onViewCreated and onRefreshButtonClick
     * reset all four together before a refresh load.
     */
    internal var nextPageToken: String? = null
    internal var hasMorePages = false
    internal var isLoadingMore = false
    internal var loadedItems: ArrayList<AMSPageListValue> = arrayListOf()
    private var masterToken: String? = null
    private var subCategories: List<AMSPageListValue>? = null
    private var fromSearch = false
    private var fromCategory = false
    internal var fromHomeSection = false
    internal var homeSectionId: String? = null
    internal var homeSectionCategoryType: String? = null
    internal var fromPostDetail = false
    internal var postParentId: String? = null
    /**
     * -1 means no content section position was passed; loadPosts does nothing in post detail mode
     * while this is negative.
     */
    internal var contentSectionPosition: Int = -1
    /**
     * Set from the "postPageDetailPageType" argument: "page" in any letter case gives PAGE, and
     * any other value gives POST.
     */
    internal var pageType: PageType = PageType.POST
    internal var categoryMapByKey: HashMap<String, Categories> = hashMapOf()
    /**
     * allItems collects every category that addCategoryAtLevel places; levelMap maps a level
     * number to that level's items keyed by category id, which nestSubCategories later walks.
     */
    internal var allItems = arrayListOf<AMSPageListValue>()
    internal var pendingItems = arrayListOf<AMSPageListValue>()
    internal var levelMap = hashMapOf<Int, HashMap<String, AMSPageListValue>>()
    private val viewModel3: AccountViewModel by activityViewModels()
    /**
     * Starts as an empty string and is replaced only when the SEARCH_VALUE argument is present.
     */
    private var searchValue: String? = ""
    private var categoryValue = AMSCategoryValue()
    /**
     * Cleared on sub-category pages (fromCategory) and copied into categoryValue by
     * configureCategoryStyle, so the list view can drop its refresh control there.
     */
    private var showRefresh = true
    override fun getRepository() = PostRepository(
        remoteDataSource.buildApi(ApiInterface::class.java),
        database, networkManager
    )

    /**
     * Starts the first load through the same path as the refresh button, so the section modes
     * reset paging and the master token mode refetches.
     */
    override fun onInitialize() {
        CommonUtils.showLogsError("--------Category List Network monitor")
        onRefreshButtonClick()
    }

    override fun getViewModelClass() = HomeViewModel::class.java

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentPostCategoryComposeBinding {
        return FragmentPostCategoryComposeBinding.inflate(inflater, container, false)
    }


    /**
     * Runs onComplete only as the helper's onAccessGranted callback. The category id is trimmed
     * and a blank id is sent as a null item_id, e.g. " 42 " becomes "42" and "  " becomes null.
     */
    private fun fetchDynamicOptions(categories: String?, onComplete: () -> Unit) {
        PremiumAccessHelper.checkAccess(
            fragment = this,
            moduleType = "dynamic_options",
            settingsData = APIData.getInstance().getSettingsData(requireContext()),
            settingsJSON = mapOf(
                "item_type" to "cms_category",
                "item_id" to categories?.trim()?.takeIf { it.isNotEmpty() }
            ),
            onAccessGranted = onComplete
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = arguments
        binding.custAllPagesView.setPageListener(this)
        // The settings are fetched here as well, but the result is not used until the title bar
        // buttons are built further down.
        APIData.getInstance().getSettingsData(requireContext())
        try {
            binding.titleBarPage.setTitleBarHeading("Category")
            binding.titleBarPage.setTitleBarListener(this)
            if (bundle != null && bundle.containsKey(API.POST_TITLE)) {
                val headingTitle = bundle.getString(API.POST_TITLE)
                if (headingTitle != null) {
                    binding.titleBarPage.setTitleBarHeading(headingTitle)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // Each flag is copied only when its key exists, so missing keys keep the field
            // defaults (false, null, -1, POST). These flags are read before the right buttons are
            // built because the search button depends on fromHomeSection and fromPostDetail.
            if (bundle != null && bundle.containsKey("fromHomeScreenSection"))
                fromHomeSection = bundle.getBoolean("fromHomeScreenSection", false)
            if (bundle != null && bundle.containsKey("fromPostPageDetailSection"))
                fromPostDetail = bundle.getBoolean("fromPostPageDetailSection", false)
            if (bundle != null && bundle.containsKey("homeScreenSectionId"))
                homeSectionId = bundle.getString("homeScreenSectionId")
            if (bundle != null && bundle.containsKey("homeScreenSectionCategoryType"))
                homeSectionCategoryType = bundle.getString("homeScreenSectionCategoryType")
            if (bundle != null && bundle.containsKey("postPageDetailParentId"))
                postParentId = bundle.getString("postPageDetailParentId")
            if (bundle != null && bundle.containsKey("postPageDetailContentSectionPosition"))
                contentSectionPosition = bundle.getInt("postPageDetailContentSectionPosition", -1)
            if (bundle != null && bundle.containsKey("postPageDetailPageType")) {
                pageType = if (bundle.getString("postPageDetailPageType")?.lowercase() == "page") PageType.PAGE
                else PageType.POST
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            if (bundle != null && bundle.containsKey(API.FROM_CATEGORY)) {
                fromCategory = bundle.getBoolean(API.FROM_CATEGORY)
                val categoryTitle = bundle.getString("categoryTitle")
                // In sub-category mode the list comes from APIData.AMSSubCategoryList1, which
                // openSubCategoryPage sets just before adding this fragment. The list is shown
                // sorted by title and is not fetched from the network.
                if (fromCategory) {
                    showRefresh = false
                    subCategories = APIData.getInstance().AMSSubCategoryList1
                    showConsentScreen(
                        (subCategories as MutableList<AMSPageListValue>).sortedBy { it.itemTitle }.toMutableList()
                    )
                    binding.titleBarPage.setTitleBarHeading(categoryTitle!!)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // Right Buttons

        val settingsData = APIData.getInstance().getSettingsData(requireContext())
        val settings = settingsData?.categorySettings
        val rightBtnArray = ArrayList<AMSTitleBar.RightButtonType?>()
        if (settingsData != null) {
            if (settingsData.categorySettings != null) {
                // The search button appears only when enabled in settings and the list is not
                // embedded for a home section or post detail. Bookmark depends on login not being
                // disabled.
                if (settings?.showSearchInHeader == 1 && (!fromHomeSection && !fromPostDetail)) rightBtnArray.add(AMSTitleBar.RightButtonType.SEARCH)
                val disableLogin = settingsData.general1?.login_settings?.disable_login_signup_module
                if (disableLogin != 1) {
                    if (settings?.showBookmarkInHeader == 1)
                        rightBtnArray.add(AMSTitleBar.RightButtonType.BOOK)
                } else binding.titleBarPage.setRightButton(AMSTitleBar.RightButtonType.NONE)
            }

            // This call comes after the NONE call in the disabled-login branch, so the collected
            // array (possibly holding SEARCH) sets the final buttons.
            binding.titleBarPage.setRightButton(rightBtnArray)
            try {
                // fromSearch and searchValue are read only here, inside the settings check, so
                // without settings data the search mode is never entered.
                if (bundle != null && bundle.containsKey(API.FROM_SEARCH))
                    fromSearch = bundle.getBoolean(API.FROM_SEARCH)
                if (bundle != null && bundle.containsKey(API.SEARCH_VALUE))
                    searchValue = bundle.getString(
                        API.SEARCH_VALUE
                    )
                // Search results show no title bar buttons at all.
                if (fromSearch)
                    binding.titleBarPage.setRightButton(AMSTitleBar.RightButtonType.NONE)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (fromSearch) {
            val value = APIData.getInstance().getCategoriesData(requireContext())
            if (searchValue != null) {
                // Case-insensitive substring match on titles, with a null title treated as empty.
                // For example, "tech" matches "Technology" and "BioTech". An empty result shows
                // the timeout view instead of a list.
                var filterList = value?.filter { (it.itemTitle ?: "").lowercase().contains(searchValue!!.lowercase()) }
                AppLogger.log("Inside ---- " + filterList?.size)
                if (!filterList.isNullOrEmpty())
                    showConsentScreen(filterList)
                else
                    binding.custAllPagesView.showNoTimeOut()
            }
        } else {
            // The master token flow runs only when the fragment is neither a section list nor a
            // sub-category page. Its result arrives through the categoriesState observer
            // registered below.
            if (!fromHomeSection && !fromPostDetail) {
                if (!fromCategory) {
                    masterToken = APIData.getInstance().getMasterToken(requireContext())
                    if (masterToken!!.isNotEmpty() and (masterToken != "0")) {
                        fetchCategories(masterToken!!)
                    }
                    try {
                        // call from bottom navigation
                        if (bundle!!.getBoolean(API.FROM_BOTTOM)) {
                            binding.titleBarPage.setLeftButton(AMSTitleBar.LeftButtonType.MENU)
                            if ((requireActivity() as HomeActivity).isSideMenuEnabled())
                                binding.titleBarPage.setLeftButton(AMSTitleBar.LeftButtonType.MENU)
                            else binding.titleBarPage.setLeftButton(AMSTitleBar.LeftButtonType.NONE)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The category tree fetched with the master token (observed only in this
                    // flow): levels are built, nested and the top level is shown sorted by title.
                    viewModel.categoriesState.observe(viewLifecycleOwner) { androidx.room.e(this, 18)(it) }
                }
            } else {
                try {
                    // call from bottom navigation
                    if (bundle!!.getBoolean(API.FROM_BOTTOM)) {
                        if ((requireActivity() as HomeActivity).isSideMenuEnabled())
                            binding.titleBarPage.setLeftButton(AMSTitleBar.LeftButtonType.MENU)
                        else binding.titleBarPage.setLeftButton(AMSTitleBar.LeftButtonType.NONE)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // In the section modes without a connection (and without the skip flag), only the
                // no-internet view is shown and no paging state is touched.
                if (!AppLogger.isNetworkAvailable(requireContext()) && !ColorUtils2.skipNetworkCheck) {
                    binding.custAllPagesView.showNoInternet()
                } else {
                    // Paging state is cleared before the first load so that loadPosts' refresh
                    // path starts from an empty list.
                    nextPageToken = null
                    hasMorePages = false
                    isLoadingMore = false
                    loadedItems = arrayListOf()
                    loadPosts(isRefresh = true)
                }
            }
        }
    }

    /**
     * Restyles first so the progress bar and the later list use the current settings. When offline
     * the request is skipped and the no-internet view replaces the spinner.
     */
    private fun fetchCategories(masterToken: String) {
        configureCategoryStyle()
        binding.custAllPagesView.showProgressbar(categoryValue)
        if (!AppLogger.isNetworkAvailable(requireContext()) && !ColorUtils2.skipNetworkCheck) {
            binding.custAllPagesView.showNoInternet()
            hideProgressBar()
        } else {
            // The result is delivered through viewModel.categoriesState, which onViewCreated
            // observes in the master token flow.
            viewModel.loadNameLiveData(masterToken)
        }
    }

    internal fun hideProgressBar() = binding.custAllPagesView.hideProgressBar()

    /** Whether a failed load without a connection retries by itself (the network monitor is on). */
    internal val retryWhenOffline: Boolean get() = networkMonitorEnabled


    /**AMSCategoryComposeListener **/
    override fun onTimeOutClicked() {
        // The timeout view's retry goes through the refresh logic of the current mode.
        super.onTimeOutClicked()
        onRefreshButtonClick()
    }

    /**
     * The arrow prefers drilling into sub-categories. Without children it opens the posts of that
     * category, but only if it has a non-blank id and a non-empty title; otherwise the tap does
     * nothing after the access check.
     */
    override fun onArrowClick(positionItem: AMSPageListValue) {
        AppLogger.log("Arrow click")
        fetchDynamicOptions(positionItem.itemId) {
            if (positionItem.pageSubList != null && positionItem.pageSubList!!.isNotEmpty()) {
                openSubCategoryPage(positionItem)
            } else if (!positionItem.itemId.isNullOrBlank() && positionItem.itemTitle?.isNotEmpty() == true) {
                val categoryList: ArrayList<String> = arrayListOf(positionItem.itemId.toString())
                openCategoryPosts(categoryList, positionItem.itemTitle.toString())
            }
        }
    }

    /**
     * itemId must be non-null here, since the !! on it throws before any branch runs.
     */
    override fun onItemClick(positionItem: AMSPageListValue) {
        val categories = positionItem.itemId
        val categoryList: ArrayList<String> = arrayListOf(categories!!)
        // Sub-categories open only in layouts with uiType 1, or uiType 0 with isInverted
        // (layout-5), and only when the item has children. For example, a layout-1 item with
        // children still opens its posts. The section modes always open posts.
        if (!fromHomeSection && !fromPostDetail) {
            if (categoryValue.uiType == 1) {
                if (positionItem.pageSubList != null && positionItem.pageSubList!!.isNotEmpty()) {
                    fetchDynamicOptions(categories) {
                        openSubCategoryPage(positionItem)
                    }
                } else {
                    // DefaultFlow
                    fetchDynamicOptions(categories) {
                        openCategoryPosts(categoryList, positionItem.itemTitle)
                    }
                }
            } else if (categoryValue.uiType == 0 && categoryValue.isInverted) {
                if (positionItem.pageSubList != null && positionItem.pageSubList!!.isNotEmpty()) {
                    fetchDynamicOptions(categories) {
                        openSubCategoryPage(positionItem)
                    }
                } else {
                    fetchDynamicOptions(categories) {
                        openCategoryPosts(categoryList, positionItem.itemTitle)
                    }
                }
            } else {
                    fetchDynamicOptions(categories) {
                        openCategoryPosts(categoryList, positionItem.itemTitle)
                    }
            }
        } else {
            fetchDynamicOptions(categories) {
                openCategoryPosts(categoryList, positionItem.itemTitle)
            }
        }
    }

    override fun onLeftButtonClick(leftButton: AMSTitleBar.LeftButtonType) {
        handleLeftButton(leftButton, this)
    }

    /**
     * The parameter is named leftButton but carries the right button type. SEARCH opens post
     * search, and BOOK opens bookmarks or, when logged out, the login screen.
     */
    override fun onRightButtonClick(leftButton: AMSTitleBar.RightButtonType) {
        // right button click
        if (leftButton == AMSTitleBar.RightButtonType.SEARCH) {
            val fragment = PostSearchFragment()
            val bundle = Bundle()
            bundle.putBoolean(API.FROM_SEARCH, true)
            bundle.putBoolean(API.FROM_POST, true)
            fragment.arguments = bundle
            addFragment(fragment)
        }
        if (leftButton == AMSTitleBar.RightButtonType.BOOK) {
            // Login state is read from the "isLoggedIn" flag in the CMS_SHARED_PREFERENCES
            // preferences. The bookmark screen then also needs the premium access check to pass.
            if (requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                    .getBoolean("isLoggedIn", false)
            ) {
                PremiumAccessHelper.checkAccess(
                    fragment = this,
                    moduleType = "bookmark",
                    settingsData = APIData.getInstance().getSettingsData(requireContext()),
                    onAccessGranted = {
                        val bundle = Bundle()
                        bundle.putBoolean(API.FROM_POST, true)
                        val fragment = BookmarkFragment()
                        fragment.arguments = bundle
                        addFragment(fragment)
                    }
                )
            } else {
                // The account view model is prepared before the login fragment is added so that
                // the login screen starts from a prepared state.
                viewModel3.prepareLogin()
                val loginFragment = LoginFragment()
                addFragment(loginFragment)
            }
        }
    }

    /******** =============   CATEGORY STYLE  ============= ********/

    private fun configureCategoryStyle() {
        // A fresh value on every call keeps flags such as hasBackground, textInSide or isInverted
        // from carrying over from an earlier style. If no settings data exists, only these
        // defaults are used.
        categoryValue = AMSCategoryValue()
        // 1: SubCategory-> Check Layout UI Type
        val categorySettings = APIData.getInstance().getSettingsData(requireContext())
        if (categorySettings != null) {
            if (categorySettings.categorySettings != null) {
                val settings = categorySettings.categorySettings
                categoryValue.isInverted = false

                // Layout names map to the list style: layout-2 and layout-3 use uiType 1 (layout-3
                // with text inside the tile). Layout-1, layout-4, layout-5 and any other value use
                // uiType 0, with layout-4 and layout-5 adding a background and layout-5 also
                // inverting. This choice also drives the tap routing in onItemClick.
                when (settings?.layout) {
                    "layout-1" -> {
                        categoryValue.uiType = 0
                        categoryValue.uiLayout = 1
                        categoryValue.hasBackground = false
                    }
                    "layout-2" -> {
                        categoryValue.uiType = 1
                        categoryValue.uiLayout = 1
                    }
                    "layout-3" -> {
                        categoryValue.uiType = 1
                        categoryValue.uiLayout = 1
                        categoryValue.textInSide = true
                    }
                    "layout-4" -> {
                        categoryValue.uiType = 0
                        categoryValue.uiLayout = 1
                        categoryValue.hasBackground = true
                    }
                    "layout-5" -> {
                        categoryValue.uiType = 0
                        categoryValue.uiLayout = 1
                        categoryValue.hasBackground = true
                        categoryValue.isInverted = true
                    }
                    else -> {
                        categoryValue.uiType = 0
                        categoryValue.uiLayout = 1
                    }
                }

                // 2: Color Setting
                val bgColor = settings?.backgroundColorObject
                categoryValue.backgroundColor = ColorUtils2.colorModelFrom(bgColor?.app_data)

                val textColorObj = settings?.textColorObject
                val textAppColor: AMSColorModel?
                textAppColor = ColorUtils2.textColorModelFrom(textColorObj?.app_data)
                var textColorObject: AMSColorItem?
                textColorObject = textAppColor?.colorList?.get(0)
                if (textColorObject == null) textColorObject = AMSColorItem()
                categoryValue.textColor = textColorObject
                // The overlay color is set only when settings provide one, so otherwise it keeps
                // the default of the fresh AMSCategoryValue.
                if (settings?.imageOverlayColorObject?.app_data != null) {
                    val imageAppColor: AMSColorModel?
                    settings.imageOverlayColorObject?.app_data
                    imageAppColor = ColorUtils2.colorModelFrom(settings.imageOverlayColorObject?.app_data)
                    categoryValue.imageOverlayColor = imageAppColor
                }
                val tileBgColor = settings?.tileBackColorObject
                val tileAppCOlor: AMSColorModel?
                tileAppCOlor = ColorUtils2.colorModelFrom(tileBgColor?.app_data)
                categoryValue.tileBackColor = tileAppCOlor

                // 3: Image
                categoryValue.imageRatio = settings?.imageRatio
                categoryValue.imageShape = settings?.imageShape

                // 4: Column Count
                categoryValue.colCount = settings?.columnCount

                // 5: Image Show
                categoryValue.showImage = settings?.showCategoryImage == 1
                categoryValue.showRefresh = showRefresh
                // Center crop defaults to true when the setting is absent; only an explicit value
                // other than 1 turns it off.
                categoryValue.centerCrop = settings?.showCenterCrop?.let { it == 1 } ?: true
            } else {
                // With settings data present but no category settings, a plain text-only list is
                // used with a fixed hex text color.
                categoryValue.uiType = 0
                categoryValue.uiLayout = 1
                categoryValue.hasBackground = false
                categoryValue.showImage = false
                categoryValue.showRefresh = showRefresh
                categoryValue.textColor =
                    ColorUtils2.colorModelFromHex("#000000", "1").colorList?.get(0) ?: AMSColorItem()
            }
        }
    }


    override fun isOfflineModeEnabled(): Boolean {
        return super.isOfflineModeEnabled()
    }

    /**
     * Category ids and the title are passed as arguments to PostBlogListFragment, which is added
     * on top of this screen.
     */
    fun openCategoryPosts(
        categoryId: java.util.ArrayList<String>,
        categoryTitle: String?
    ) {
        val postBlogListFragment: Fragment = PostBlogListFragment()
        val bundle = Bundle()
        bundle.putStringArrayList(API.CATEGORY_ID, categoryId)
        bundle.putString(API.POST_TITLE, categoryTitle)
        postBlogListFragment.arguments = bundle
        addFragment(postBlogListFragment)
    }

    /**
     * The child list travels through the shared APIData singleton rather than the bundle; the new
     * fragment reads it in onViewCreated when FROM_CATEGORY is true. Items without children open
     * nothing.
     */
    fun openSubCategoryPage(data: AMSPageListValue) {
        if (data.pageSubList != null) {
            if (data.pageSubList!!.isNotEmpty()) {
                APIData.getInstance().AMSSubCategoryList1 = data.pageSubList!!
                val categoryFragment: Fragment = CategoryListFragment()
                val bundle = Bundle()
                bundle.putBoolean(API.FROM_CATEGORY, true)
                bundle.putString("categoryTitle", data.itemTitle)
                categoryFragment.arguments = bundle
                addFragment(categoryFragment)
            }
        }
    }

    /**
     * Restyles before every display so the current settings and showRefresh apply. The listener is
     * registered again after the list view is opened.
     */
    internal fun showConsentScreen(nameList: List<AMSPageListValue>) {
        configureCategoryStyle()
        binding.custAllPagesView.openConsentScreen(nameList, categoryValue)
        binding.custAllPagesView.setPageListener(this)
    }

    /** Content section paging (from post detail content slider) **/
    private fun loadPosts(isRefresh: Boolean) {
        // The section id (or the post parent id in post detail mode) must be non-blank, or the
        // load is abandoned silently.
        val effectiveId = if (fromPostDetail) {
            postParentId?.trim().takeIf { !it.isNullOrEmpty() } ?: return
        } else {
            homeSectionId?.trim().takeIf { !it.isNullOrEmpty() } ?: return
        }
        if (fromPostDetail && contentSectionPosition < 0) return
        // A load-more is refused when no further page exists or one is already running, while a
        // refresh always proceeds.
        if (!isRefresh && (!hasMorePages || isLoadingMore)) return
        if (!AppLogger.isNetworkAvailable(requireContext()) && !ColorUtils2.skipNetworkCheck) {
            // Offline with items already shown, the list is kept as it is and only an empty list
            // switches to the no-internet view.
            if (loadedItems.isEmpty()) binding.custAllPagesView.showNoInternet()
            return
        }
        // A refresh shows the full progress view, while a load-more only marks isLoadingMore so
        // that further scroll requests are ignored.
        if (isRefresh) {
            binding.custAllPagesView.showProgressbar(categoryValue)
        } else {
            isLoadingMore = true
        }

        // fetchCategories (FetchCategoriesContinuation) loads the page, merges it into loadedItems
        // and shows the list, the no-content view or nothing new on failure.
        lifecycleScope.launch { fetchCategories(isRefresh) }
    }

    /**
     * Paging exists only for the section modes, so the master token, sub-category and search lists
     * ignore scroll-end events.
     */
    override fun onLoadMoreRequested() {
        if (!fromHomeSection && !fromPostDetail) return
        if (!hasMorePages || isLoadingMore) return
        loadPosts(isRefresh = false)
    }

    override fun onRefreshButtonClick() {
        // Section modes restart paging from the first page with all paging fields cleared.
        if (fromHomeSection || fromPostDetail) {
            nextPageToken = null
            hasMorePages = false
            isLoadingMore = false
            loadedItems = arrayListOf()
            nextPageToken = null
            hasMorePages = false
            isLoadingMore = false
            loadedItems = arrayListOf()
            loadPosts(isRefresh = true)
            return
        }
        // Sub-category and search lists have nothing to refetch, so refresh does nothing for them.
        // The master token flow shows the spinner and refetches only with a usable token.
        if (!fromCategory && !fromSearch) {
            binding.custAllPagesView.showProgressbar(categoryValue)
            masterToken = APIData.getInstance().getMasterToken(requireContext())
            if (masterToken!!.isNotEmpty() and (masterToken != "0"))
                fetchCategories(masterToken!!)
        }
    }

    /**
     * MyName API return sub catgories in flat form, to get this in nested category
     */

    // Finds the level the category belongs to (starting at the given one) and stores it in that level's map.
    internal fun addCategoryAtLevel(categories: Categories, level: Int) {
        // Recursion climbs from the starting level to the category's own level. For example, a
        // category at level 2 called with level 0 goes 0, 1, 2 and is stored at level 2, while a
        // category at level 1 called with level 3 is dropped. The item is appended to allItems and
        // put into levelMap under its id, so a repeated id replaces the map entry but appears
        // twice in allItems.
        try {
            val item = AMSPageListValue()
            val categoryLevel = categories.level
            if (categoryLevel != null && categoryLevel == level) {
                item.itemTitle = categories.name
                item.itemId = categories.id
                item.parentId = categories.parent
                if (categories.image != null) {
                    item.imageUrl = APIData.getInstance().getAPIPageUrl(categories.image?.sourceFile, null)
                }
                allItems.add(item)
                var levelItems = HashMap<String, AMSPageListValue>()
                try {
                    if (levelMap.containsKey(level)) {
                        levelItems = levelMap[level]!!
                    }
                    // A null id throws inside this inner try, so the item stays in allItems but
                    // not in the level map.
                    levelItems[categories.id!!] = item
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                levelMap[level] = levelItems
                return
            }
            // A null or lower level never matches, so that category is skipped.
            if ((categoryLevel ?: -1) > level) addCategoryAtLevel(categories, level + 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Walks from the deepest level upwards and attaches each item to its parent's sub list.
    internal fun nestSubCategories() {
        // levelMap.size - 1 is taken as the deepest level, which assumes levels run from 0 without
        // gaps. For example, with levels 0, 1 and 2, level 2 items are attached to level 1, then
        // level 1 items to level 0, and the loop stops at 0. A missing parent level makes the !!
        // throw, and the catch ends the walk.
        try {
            var level = levelMap.size - 1
            while (level > 0) {
                val levelItems = levelMap[level]
                val parentItems = levelMap[level - 1]!!
                for ((_, item) in levelItems!!) {
                    val parentId = item.parentId
                    // Items whose parent id is not on the level directly above stay unattached.
                    if (parentItems.containsKey(parentId)) {
                        val parent = parentItems[parentId]
                        if (parent?.pageSubList != null) {
                            if (parent.pageSubList!!.isNotEmpty()) {
                                // A new list (the existing children plus the item) is assigned,
                                // since pageSubList is not modified in place.
                                val subList = mutableListOf<AMSPageListValue>()
                                subList.addAll(parent.pageSubList!!)
                                subList.add(item)
                                parent.pageSubList = subList
                                parentItems[parentId!!] = parent
                            }
                            continue
                        }
                        // A parent's first child gets a one-item list. The parent is the same
                        // object held in allItems and the level map, so this change is visible
                        // from the top level that is finally shown.
                        parent!!.pageSubList = listOf(item)
                        parentItems[parentId!!] = parent
                    }
                }
                level--
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
