/*
 * Shows a list of CMS pages in one of three modes chosen from the fragment arguments: a page tree
 * fetched with a master token, a paged list for a home screen section, or a paged list for a
 * post/page detail section. In tree mode the page JSON goes to getPageResponseList (also exposed
 * as showPages). It keeps published pages, groups them by level in levelMap, links each child into
 * its parent's pageSubList and hands level 0 to the custom view. Tapping an arrow pushes a new
 * instance of this fragment with FROM_PAGES set, and the children travel through the APIData
 * singleton rather than the Bundle. The paged modes store a Pager in the view model and render it
 * in a Compose view; item taps open detail screens through NavigationHelper, and in tree mode a
 * premium access check comes first.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import androidx.paging.PagingSource
import androidx.paging.compose.collectAsLazyPagingItems
import kotlinx.coroutines.flow.emptyFlow
import app.viewmodel.getPageList
import app.viewmodel.pagesState
import com.obvomex.baselibrary.custompages.AMSPagePagingList
import androidx.recyclerview.widget.RecyclerView
import app.font.AppLogger
import app.font.ColorUtils2
import app.font.SettingsHolder
import app.homescreen.NavigationHelper
import app.homescreen.PageType
import app.premium.PremiumAccessHelper
import app.repository.PostRepository
import app.valnofen.android.databinding.FragmentPageListComposeBinding
import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.network.ApiInterface
import app.valnofen.android.network.models.ValueListFilter
import app.valnofen.android.network.response.GetAllPagesResponseList
import app.valnofen.android.ui.activities.HomeActivity
import app.valnofen.android.ui.listener.PostPagingListener
import app.ui.base.BaseFragment
import app.ui.callbacks.LiveDataObserver
import app.viewmodel.HomeViewModel
import app.viewmodel.ParamPagingSourceProvider
import app.viewmodel.PagingSourceProvider
import com.obvomex.baselibrary.custompages.AMSPageListComposeListener
import com.obvomex.baselibrary.custompages.AMSPageListValue
import com.obvomex.baselibrary.custompages.AMSPageUIValue
import com.obvomex.baselibrary.model.AMSColorItem
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.utils.CommonUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class PageListComposeFragment :
    BaseFragment<HomeViewModel, FragmentPageListComposeBinding, PostRepository>(),
    AMSPageListComposeListener, PostPagingListener {


    /**
     * Set in tree mode and by both paged loaders; onRefreshButtonClick refetches the tree only
     * while this is non-null.
     */
    private var masterToken: String? = null
    private var fromHomeScreenSection = false
    private var homeScreenSectionId: String? = null
    private var fromPostPageDetail = false
    private var postPageDetailParentId: String? = null
    /**
     * Stays NO_POSITION (-1) unless the argument is given, and loadPostPageDetailPages returns
     * early for any negative value.
     */
    private var contentSectionPosition = RecyclerView.NO_POSITION
    /**
     * Only the string "post", in any letter case, selects POST; any other value, or no argument,
     * keeps PAGE.
     */
    private var pageType = PageType.PAGE

    lateinit var topAdView: LinearLayout
    lateinit var bottomAdView: LinearLayout
    private lateinit var adView: SettingsHolder
    /**
     * Filled only in FROM_PAGES mode, from the list the parent fragment placed in APIData before
     * navigating.
     */
    private var subPageList: List<AMSPageListValue>? = null


    override fun inflateBinding(
        inflater: LayoutInflater, container: ViewGroup?,
    ): FragmentPageListComposeBinding {
        return FragmentPageListComposeBinding.inflate(inflater, container, false)
    }

    /**
     * Goes through the refresh path, which loads only when a mode flag or masterToken is already
     * set and otherwise does nothing.
     */
    override fun onInitialize() {
        CommonUtils.showLogsError("--------Page List Network monitor")
        onRefreshButtonClick()
    }


    override fun getRepository(): PostRepository {
        val apiInterface = remoteDataSource.buildApi(ApiInterface::class.java)
        return PostRepository(
            apiInterface,
            database,
            networkManager
        )

    }

    override fun getViewModelClass(): Class<HomeViewModel> = HomeViewModel::class.java

    /**
     * Replaced by applyCmsColors and passed to every createPageList, showProgressBar and
     * AMSPagePagingList call, so the colors must be applied before any list is built, as
     * onViewCreated does.
     */
    private var uiValue: AMSPageUIValue = AMSPageUIValue()

    var pageListHash: HashMap<String, GetAllPagesResponseList> = HashMap()
    var itemList: ArrayList<AMSPageListValue> = ArrayList()
    var pageList: ArrayList<AMSPageListValue> = ArrayList()
    /**
     * Maps a level number to the pages at that level; linkChildPages expects the keys to run from
     * 0 without gaps.
     */
    var levelMap: HashMap<Int, ArrayList<AMSPageListValue>?> = HashMap()

    /**
     * The PostPagingListener callbacks do nothing in this fragment.
     */
    override fun onPostCountLoaded(count: Int?) {}

    override fun onPostLoaded(page: GetAllPagesResponseList) {}

    override fun onUnauthorized() {}

    override fun onFiltersLoaded(filter: ValueListFilter) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reset so a recreated view does not keep entries from the previous one.
        pageListHash = HashMap()
        itemList = ArrayList()
        pageList = ArrayList()
        levelMap = HashMap()


        topAdView = binding.custAllPagesView.topAdView
        bottomAdView = binding.custAllPagesView.bottomAdView

        var fromPages = false

        try {

            binding.custAllPagesView.setTitleHeading("Pages")

            // Missing arguments throw here, and the outer catch then skips the listener, colors
            // and flags, so the fragment falls through to tree mode.
            val extras = arguments!!
            val fromBottom = extras.getBoolean(API.FROM_BOTTOM)

            if (fromBottom) {

                // The cast fails for any activity other than HomeActivity, and the outer catch
                // swallows the failure.
                if ((requireActivity() as HomeActivity).isSideMenuEnabled)
                    binding.custAllPagesView.setLeftButton(AMSTitleBar.LeftButtonType.MENU)
                else
                    binding.custAllPagesView.setLeftButton(AMSTitleBar.LeftButtonType.NONE)
            }

            binding.custAllPagesView.setPageListener(this)

            applyCmsColors()

            // A failure inside this block keeps the flags read so far and skips the rest, while
            // the listener and colors are already set.
            try {
                if (extras.containsKey("fromHomeScreenSection")) {
                    fromHomeScreenSection = extras.getBoolean("fromHomeScreenSection", false)
                }

                if (extras.containsKey("fromPostPageDetailSection")) {
                    fromPostPageDetail = extras.getBoolean("fromPostPageDetailSection", false)
                }

                if (extras.containsKey("homeScreenSectionId")) {
                    homeScreenSectionId = extras.getString("homeScreenSectionId")
                }

                if (extras.containsKey("postPageDetailParentId")) {
                    postPageDetailParentId = extras.getString("postPageDetailParentId")
                }

                if (extras.containsKey("postPageDetailContentSectionPosition")) {
                    contentSectionPosition =
                        extras.getInt("postPageDetailContentSectionPosition", RecyclerView.NO_POSITION)
                }

                if (extras.containsKey("postPageDetailPageType")) {
                    pageType = when (extras.getString("postPageDetailPageType")?.lowercase()) {
                        "post" -> PageType.POST
                        else -> PageType.PAGE
                    }
                }

                if (extras.containsKey(API.POST_TITLE)) {
                    val postTitle = extras.getString(API.POST_TITLE)
                    postTitle?.let {
                        binding.custAllPagesView.setTitleHeading(it)
                    }
                }

                if (extras.containsKey(API.FROM_PAGES)) {

                    fromPages = extras.getBoolean(API.FROM_PAGES)

                    // A null list in APIData makes the cast throw; the inner catch swallows it and
                    // the list stays empty.
                    if (fromPages) {
                        // Sub pages and the page map are handed over through APIData
                        pageListHash = APIData.getInstance().pageListHash
                        subPageList = APIData.getInstance().AMSSubPageList1
                        binding.custAllPagesView.createPageList(
                            subPageList as MutableList<AMSPageListValue>,
                            uiValue,
                            false
                        )
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()

            }

        } catch (e: Exception) {
            e.printStackTrace()

        }

        // The page tree fetched with the master token (fetchPages).
        viewModel.pagesState.observe(viewLifecycleOwner) { androidx.room.e(this, 17)(it) }

        // Errors show the try-again view only outside home section mode.
        if (!fromHomeScreenSection) {
            viewModel.errorState.observe(
                viewLifecycleOwner,
                LiveDataObserver { error: String? ->
                    binding.custAllPagesView.showTryAgain()
                    true
                }
            )
        }

        // Mode precedence is post detail, then home section, then tree; the offline-mode setting
        // lets loading go ahead without a network.
        if (fromPostPageDetail) {
            viewModel.context = requireContext()
            if (AppLogger.isNetworkAvailable(requireContext()) || ColorUtils2.getOfflineMode()) {
                loadPostPageDetailPages()
            } else {
                binding.custAllPagesView.showTimeOut(true)
            }
        } else if (fromHomeScreenSection) {
            viewModel.context = requireContext()
            if (AppLogger.isNetworkAvailable(requireContext()) || ColorUtils2.getOfflineMode()) {
                loadHomeSectionPages()
            } else {
                binding.custAllPagesView.showTimeOut(true)
            }
        } else if (!fromPages) {

            // An empty or missing token leaves the tree unloaded, with no progress bar and no
            // error.
            masterToken = APIData.getInstance().getMasterToken(requireContext())
            if (!masterToken.isNullOrEmpty()) {
                binding.custAllPagesView.showProgressBar(uiValue)
                fetchPages(masterToken!!)
            }
        }

        // Reads the page list monetization settings; only an implementationVersion of null or "1"
        // enters the branch, and missing settings throw at the !! and are caught.
        try {
            val mainActivity = requireActivity()
            adView = SettingsHolder()
            if (adView.settings == null) {
                adView.settings = (APIData.getInstance().getSettingsData(requireContext()))
            }
            val settingsResponse = adView.settings

            if (settingsResponse!!.implementationVersion == null || settingsResponse!!.implementationVersion == "1") {
                val settings = APIData.getInstance().getSettingsData(requireContext())

                // A toggle of 0 returns from onViewCreated, which is safe only because this block
                // is the method's last step.
                if (settings?.app_monetization?.android?.pageListsToggle == 0) {
                    return
                }

                //ADS
                if (settings != null && settings.app_monetization?.android?.pageListsToggle != null) {

                    //Show Ad
                    if (settings.app_monetization?.android?.pageListsAds != null && settings.app_monetization?.android?.pageListsAds!!.size > 0 && settings.app_monetization?.android?.pageListsAds?.get(
                            0
                        )?.ad_unit_id != null && !settings.app_monetization?.android?.pageListsAds!![0].ad_unit_id.isNullOrEmpty()
                    ) {

                        val adUnitId =
                            settings.app_monetization?.android?.pageListsAds!![0].ad_unit_id!!
                        val position =
                            settings.app_monetization?.android?.pageListsAds!![0].ad_position!!
                        val topContainer = binding.custAllPagesView.topAdView
                        val bottomContainer = binding.custAllPagesView.bottomAdView

                        AppLogger.log(
                            "No Ad---- $adUnitId ---- ${position},${topContainer},${bottomContainer} "
                        )
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    /**
     * With internet the plain timeout view is shown; without it, the offline variant is shown.
     */
    override fun showTimeOut() {
        if (CommonUtils.checkForInternet(requireContext())) {
            binding.custAllPagesView.showTimeOut()
        } else {
            binding.custAllPagesView.showTimeOut(true)
        }

    }

    /**
     * Retrying goes through onRefreshButtonClick, so it follows the same mode precedence as the
     * first load.
     */
    override fun onTimeOutClicked() {
        AppLogger.log("Time out")
        onRefreshButtonClick()
    }


    override fun onLeftButtonClick(leftButton: AMSTitleBar.LeftButtonType) {
        AppLogger.log("Left button clicked")
        handleLeftButton(leftButton, this)
    }

    override fun onRightButtonClick(rightButton: AMSTitleBar.RightButtonType) {
      }


    /**
     * Rows without an itemId ignore the tap.
     */
    override fun onItemClick(positionItem: AMSPageListValue) {
        val cmsId = positionItem.itemId ?: return

        // Opened from a home screen section or a post/page detail section
        if (fromHomeScreenSection || fromPostPageDetail) {
            // Paged items are never put into pageListHash, so these modes navigate straight away
            // without a lookup or an access check.
            NavigationHelper.openCmsItem(
                this,
                cmsId,
                "page",
                positionItem.itemTitle
            )
            return
        }

        // Otherwise the page is opened once the access check passes
        if (pageListHash.containsKey(cmsId)) {
            val cmsItem = pageListHash[cmsId]!!
            // Navigation happens only inside onAccessGranted, so a denied check leaves the user on
            // this list.
            PremiumAccessHelper.checkAccess(
                fragment = this,
                moduleType = "dynamic_options",
                settingsData = APIData.getInstance().getSettingsData(requireContext()),
                settingsJSON = mapOf(
                    "item_type" to "cms_page",
                    "item_id" to cmsId.trim().ifEmpty { null }
                ),
                onAccessGranted = {
                    cmsItem.let { detail ->
                        val args = Bundle()
                        args.putString(API.ITEM_DETAIL, detail.serialize())
                        args.putBoolean("fromHomeScreenSection", fromHomeScreenSection)
                        args.putBoolean("fromPostPageDetailSection", fromPostPageDetail)
                        // The page detail screen is the shared post / page detail.
                        NavigationHelper.openCmsItem(this, detail.id ?: cmsId, "page", detail.title ?: positionItem.itemTitle)
                    }
                }
            )
        }
    }

    override fun onArrowClicked(positionItem: AMSPageListValue) {
        AppLogger.log("Arrow clicked")
        // Leaf rows, with a null or empty sublist, do nothing.
        if (positionItem.pageSubList != null && !positionItem.pageSubList!!.isEmpty()) {
            // Child pages are handed over through APIData
            APIData.getInstance().AMSSubPageList1 = positionItem.pageSubList!!
            val pageListFragment = PageListComposeFragment()
            val extras = Bundle()
            extras.putBoolean(API.FROM_PAGES, true)
            extras.putString(API.POST_TITLE, positionItem.itemTitle)
            pageListFragment.arguments = extras
            addFragment(pageListFragment)
        }
    }

    override fun onRefreshButtonClick() {
        // Follows the same precedence as onViewCreated, and clears the old UI before each reload.
        if (fromPostPageDetail) {
            binding.custAllPagesView.clearUI()
            loadPostPageDetailPages()
            return
        }
        if (fromHomeScreenSection) {
            binding.custAllPagesView.clearUI()
            loadHomeSectionPages()
            return
        }
        if (masterToken != null) {
            binding.custAllPagesView.clearUI()
            fetchPages(masterToken!!)
        }
    }

    fun fetchPages(masterToken: String) {
        // Without a network and outside offline mode, the offline timeout is shown and the
        // progress bar hidden. Otherwise the result arrives later through the view model's pages
        // state.
        if (!AppLogger.isNetworkAvailable(requireContext()) && !ColorUtils2.getOfflineMode()) {
            binding.custAllPagesView.showTimeOut(true)
            binding.custAllPagesView.hideProgressBar()
        } else {
            binding.custAllPagesView.showProgressBar(uiValue)
            viewModel.getPageList(masterToken)
        }
    }

    /**
     * Parses a JSON array of pages and rebuilds the tree from it.
     */
    fun getPageResponseList(responseStr: String?) {
        try {
            val gson = Gson()
            val collectionType = object : TypeToken<Collection<GetAllPagesResponseList>>() {}.type
            // Null or malformed JSON throws here, before any state is reset, so the previous tree
            // and hash stay in place.
            val response: Collection<GetAllPagesResponseList> = gson.fromJson(responseStr, collectionType)

            pageListHash = HashMap()
            itemList = ArrayList()
            pageList = ArrayList()
            levelMap = HashMap()

            for (i in 0 until response.size) {
                val getAllPages = response.elementAt(i)
                // Keeps only pages whose status contains "publish". A published page with a null
                // id throws at the !! and aborts the whole parse before createPageList.
                if (getAllPages.status != null && getAllPages.status!!.contains("publish")) {
                    // A duplicate id overwrites the earlier entry in the hash, but both pages
                    // still get their own row in levelMap.
                    pageListHash[getAllPages.id!!] = getAllPages
                    collectPagesByLevel(getAllPages, 0)
                }
            }
            // Shared so that child fragments opened from arrows can resolve taps on their rows.
            APIData.getInstance().pageListHash = pageListHash
            // Runs after every page is bucketed and before level 0 is read, so the top-level rows
            // already carry their children.
            linkChildPages()

            val list = levelMap[0]

            if (list != null && !list.isEmpty()) {
                for (item in list) {
                    pageList.add(item)
                }
            }
            // Only the roots are passed; deeper pages are reached through each row's pageSubList.
            binding.custAllPagesView.createPageList(pageList, uiValue, true)
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    /**
     * Builds one AMSPageListValue for a page and files it under its own level in levelMap and in
     * itemList. It starts at level 0 and recurses with level + 1 until the page's level matches. A
     * page with a null level never matches, so it never lands in any list. A negative level never
     * matches either, so that page is skipped as well.
     */
    private fun collectPagesByLevel(responseValue: GetAllPagesResponseList?, level: Int) {
        try {
            val amsPageListValue = AMSPageListValue()
            // For example, a page of level 2 is called with 0, fails to match, recurses with 1 and
            // then with 2, where it matches and is filed.
            if (responseValue!!.level != null && responseValue.level == level) {
                //Level matched
                //Add value to list
                amsPageListValue.itemTitle = responseValue.title
                amsPageListValue.itemId = responseValue.id
                amsPageListValue.parentId = responseValue.parent
                itemList.add(amsPageListValue)

                var pageListByLevel = ArrayList<AMSPageListValue>()

                try {
                    // Reuses the existing bucket, so pages of one level pile up in response order.
                    if (levelMap.containsKey(level)) {
                        pageListByLevel = levelMap[level]!!
                    }
                    pageListByLevel.add(amsPageListValue)
                } catch (e: Exception) {
                    e.printStackTrace()

                }

                // The write-back is needed for the first page of a level, whose list is new.
                levelMap[level] = pageListByLevel
            } else if ((responseValue.level ?: -1) > level) {
                collectPagesByLevel(responseValue, level + 1)
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    private fun linkChildPages() {
        try {
            // Starts at the deepest level, assuming keys 0..size-1. With levels {0, 2}, size 2
            // gives level 1, levelMap[1] is null, the !! throws, and the catch ends linking.
            var level = levelMap.size - 1
            // Level 0 has no parents, so the loop stops above it.
            while (level > 0) {
                val currentLevel = level
                val previousLevel = level - 1
                val pageListCurrentLevel = levelMap[currentLevel]
                val pageListPreviousLevel = levelMap[previousLevel]!!
                for (item in pageListCurrentLevel!!) {
                    AppLogger.log("Level Parent ID------- " + item.parentId)
                    val parentId = item.parentId
                    val parentItemSize = pageListPreviousLevel.size
                    for (i in 0 until parentItemSize) {
                        val parentItem = pageListPreviousLevel[i]
                        // Every previous-level row whose id matches gets the child, so duplicate
                        // parent ids each receive it.
                        if (parentItem.itemId == parentId) {
                            // A non-empty sublist is copied and the child appended. An existing
                            // empty list fails the check, so the child is not attached.
                            if (parentItem.pageSubList != null) {
                                if (!parentItem.pageSubList!!.isEmpty()) {
                                    val list = ArrayList<AMSPageListValue>()
                                    list.addAll(parentItem.pageSubList!!)
                                    list.add(item)
                                    parentItem.pageSubList = list
                                }
                            } else {
                                // The first child creates a one-element list. For example, parent
                                // "a" with children B and C gets [B] and then [B, C].
                                parentItem.pageSubList = listOf(item)
                                pageListPreviousLevel[i] = parentItem
                            }
                        }
                    }
                }
                level--
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    private fun applyCmsColors() {
        uiValue = AMSPageUIValue()
        val settingsResponse = APIData.getInstance().getSettingsData(requireContext())
        // Without CMS settings the default AMSPageUIValue stays in use.
        if (settingsResponse == null || settingsResponse.cms_settings == null) {
            return
        }

        val settings = settingsResponse.cms_settings

        // Layout
        if (settings?.layout == "layout-1") {
            // "layout-1" selects UI layout "2"; "layout-0" and any other value select "1".
            uiValue.uiLayout = "2"
        } else if (settings?.layout == "layout-0") {
            uiValue.uiLayout = "1"
        } else {
            uiValue.uiLayout = "1"
        }


        //Background
        val backgroundColorModel =
            ColorUtils2.toBackgroundColor(settings?.backgroundColorObject?.app_data)

        uiValue.backgroundColor = backgroundColorModel


        //Text color
        val textColorModel =
            ColorUtils2.toTextColorModel(settings?.textColorObject?.app_data)
        // Takes the first text color, or a default AMSColorItem when there is no model or list.
        uiValue.textColor = textColorModel?.colorList?.get(0) ?: AMSColorItem()


        //Tile background
        val tileColorModel =
            ColorUtils2.toBackgroundColor(settings?.tileBackColorObject?.app_data)

        uiValue.tileBackColor = tileColorModel

    }


    // ============================================================
    // Post Page Detail Section Methods
    // ============================================================

    private fun loadPostPageDetailPages() {
        val parentId = postPageDetailParentId?.trim().orEmpty()
        val targetPosition = contentSectionPosition

        // A blank parent id or a negative section position loads nothing and leaves the UI as it
        // is.
        if (parentId.isEmpty() || targetPosition < 0) {
            return
        }

        masterToken = APIData.getInstance().getMasterToken(requireContext())
        // Registers this fragment as the view model's paging listener, whose callbacks are empty
        // here.
        viewModel.postPagingListener = this

        // Page size and initial load size are both 1, so each load asks for one page of results.
        // The factory builds a fresh source on each invalidation, and cachedIn keeps the loaded
        // data in the view model's scope.
        viewModel.feedFlow =
            Pager<Any, Any>(
                PagingConfig(pageSize = 1, initialLoadSize = 1),
                pagingSourceFactory = {
                    ParamPagingSourceProvider(
                        viewModel,
                        pageType,
                        parentId,
                        targetPosition,
                        0
                    ).invoke() as PagingSource<Any, Any>
                }
            ).flow
                .cachedIn(viewModel.viewModelScope)

        val composeView = binding.pagePagingComposeView
        // Replaces whatever the Compose view showed before.
        composeView.setContent {
            ComposeScreenContent()
        }
    }

    // ============================================================
    // Home Section Paging Methods
    // ============================================================

    private fun loadHomeSectionPages() {
        // A blank section id loads nothing.
        val sectionId = homeScreenSectionId?.trim().orEmpty()

        if (sectionId.isEmpty()) {
            return
        }

        masterToken = APIData.getInstance().getMasterToken(requireContext())
        viewModel.postPagingListener = this

        // Uses bookmarkFlow, while the post detail mode uses feedFlow, so each mode's Compose
        // screen reads only its own pager.
        viewModel.bookmarkFlow =
            Pager<Any, Any>(
                PagingConfig(pageSize = 1, initialLoadSize = 1),
                pagingSourceFactory = {
                    PagingSourceProvider(
                        viewModel,
                        sectionId,
                        0
                    ).invoke() as PagingSource<Any, Any>
                }
            ).flow
                .cachedIn(viewModel.viewModelScope)

        val composeView = binding.pagePagingComposeView
        composeView.setContent {
            ComposeScreen()
        }
    }

    /** Pages of the home section, from the pager loadHomeSectionPages put in bookmarkFlow. */
    @Composable
    fun ComposeScreen() {
        // A null flow falls back to an empty flow, which shows no rows.
        AMSPagePagingList((viewModel.bookmarkFlow ?: emptyFlow()).collectAsLazyPagingItems(), uiValue) { onItemClick(it) }
    }

    /** Pages of a post / page detail section, from the pager loadPostPageDetailPages put in feedFlow. */
    @Composable
    fun ComposeScreenContent() {
        AMSPagePagingList((viewModel.feedFlow ?: emptyFlow()).collectAsLazyPagingItems(), uiValue) { onItemClick(it) }
    }

    /** The page tree as JSON (the pages observer). */
    internal fun showPages(json: String) = getPageResponseList(json)

    /** Whether a failed load without a connection retries by itself (the network monitor is on). */
    internal val retryWhenOffline: Boolean get() = networkMonitorEnabled
}
