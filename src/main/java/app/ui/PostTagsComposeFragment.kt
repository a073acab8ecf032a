/*
 * Shows a list of content tags either as a standalone screen or inside a home-screen or post/page
 * detail section, picked from the fragment arguments read in onViewCreated. The tags settings
 * choose a layout. Layout 0 hands the list to PagingListComposable through the view model's
 * section map, while the other layouts fill the custom tag view from tagItems. In standalone mode
 * loadTags drives loading and two view-model LiveData streams are observed; in the section modes
 * reloadTags resets the paging fields and loadTagPage copies the parsed tags into displayedItems.
 * getPageResponseList parses a JSON tag array into tagItems and the lookup maps and redraws the
 * tag view, and tapping a tag opens a post list for that tag id after a premium access check.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.font.AppLogger
import app.font.ColorUtils
import app.homescreen.PageType
import app.premium.PremiumAccessHelper
import app.repository.PostRepository
import app.valnofen.android.databinding.FragmentPostTagsComposeBinding
import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.network.ApiInterface
import app.valnofen.android.network.models.ValueListFilter
import app.valnofen.android.network.response.GetAllPagesResponseList
import app.valnofen.android.network.response.Tags
import app.valnofen.android.ui.activities.HomeActivity
import app.valnofen.android.ui.listener.PostPagingListener
import app.ui.base.BaseFragment
import app.ui.callbacks.LiveDataObserver
import app.util.AppUtils
import app.viewmodel.HomeViewModel
import com.obvomex.baselibrary.custompages.AMSPageListValue
import com.obvomex.baselibrary.model.AMSColorItem
import com.obvomex.baselibrary.tagsCat.AMSCategoryComposeListener
import com.obvomex.baselibrary.tagsCat.AMSCategoryValue
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.titlebar.AMSTitleBarListener
import com.obvomex.baselibrary.utils.AMSColorUtils
import com.obvomex.baselibrary.utils.CommonUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.launch

/**
 * Implements the category-list, post-paging and title-bar listener interfaces so the tag view, the
 * view model's paging and the title bar call back into this fragment.
 */
class PostTagsComposeFragment :
    BaseFragment<HomeViewModel, FragmentPostTagsComposeBinding, PostRepository>(),
    AMSCategoryComposeListener,
    PostPagingListener,
    AMSTitleBarListener {

    /**
     * Read from APIData in onViewCreated and again before a filtered load; setup and loading go
     * ahead only when it is neither empty nor "0".
     */
    private var masterToken: String? = null
    // ───── Home-screen section state ───────────────────────────────────────────────
    internal var fromHomeScreenSection = false
    /**
     * Used as the "category" entry of the section map in layout 0; if it is blank after trimming,
     * loading stops.
     */
    internal var homeScreenSectionId: String? = null
    private var fromPostPageDetail = false
    /**
     * Used instead of homeScreenSectionId when the fragment sits in a post or page detail section;
     * it must be non-blank after trimming.
     */
    internal var postPageDetailParentId: String? = null
    /**
     * Detail section position, -1 when not passed; loadTagPage returns early while it is negative.
     */
    internal var contentSectionPosition: Int = -1
    /**
     * Set from the arguments: "page" in any letter case, e.g. "Page", gives PAGE; any other value
     * keeps POST.
     */
    internal var pageType: PageType = PageType.POST
    /**
     * Section-mode paging state. reloadTags clears all three fields before the first page, and
     * load-more requests are ignored while hasMorePages is false or isPageLoading is true.
     */
    internal var nextPageCursor: String? = null
    internal var hasMorePages = false
    internal var isPageLoading = false
    /**
     * Tags currently drawn in section mode; loadTagPage replaces it with a copy of tagItems, and
     * while it is empty showTimeOut and the no-internet view may appear.
     */
    internal var displayedItems: ArrayList<AMSPageListValue> = arrayListOf()
    /**
     * getPageResponseList rebuilds this and the next two collections together from one parsed
     * response; both maps key their values by tag id.
     */
    private var tagsById: HashMap<String, Tags> = hashMapOf()
    private var tagItems: ArrayList<AMSPageListValue> = arrayListOf()
    private var tagValuesById: HashMap<String, AMSPageListValue> = hashMapOf()

    /**
     * Query parameters for the standalone list. Only "search" is put here, from the SEARCH_VALUE
     * argument, and the map goes to the section map, the filtered load and the paging composable.
     */
    private val queryParams: HashMap<String, String> = hashMapOf()
    /**
     * Layout and colours for the tag views; loadTags edits it in place, while reloadTags first
     * replaces it with a new instance.
     */
    @JvmField internal var categoryValue: AMSCategoryValue = AMSCategoryValue()

    /**
     * The post count, post page and filter callbacks are not used by this screen and do nothing.
     */
    override fun onPostCountLoaded(items: Int?) {
    }

    override fun onPostLoaded(pageListCached: GetAllPagesResponseList) {
    }

    /**
     * A failed authorization removes the isLoggedIn, login_data and user_profile_data preferences.
     */
    override fun onUnauthorized() {
        AppUtils.removePreference(requireContext(), "isLoggedIn")
        AppUtils.removePreference(requireContext(), "login_data")
        AppUtils.removePreference(requireContext(), "user_profile_data")
    }

    override fun onFiltersLoaded(filter: ValueListFilter) {
    }

    /**
     * Offline mode comes from the shared AMSColorUtils setting, so the network checks below read
     * the same flag.
     */
    override fun isOfflineModeEnabled(): Boolean = AMSColorUtils.isOfflineModeEnabled()

    override fun getViewModelClass(): Class<HomeViewModel> {
        return HomeViewModel::class.java
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentPostTagsComposeBinding {
        return FragmentPostTagsComposeBinding.inflate(inflater, container, false)
    }

    override fun onInitialize() {
        CommonUtils.showLogsError("--------Tag List Network monitor")
        // The first load runs through the refresh path, so a standalone layout-0 list also gets
        // the isRefreshPagingClicked call.
        onRefreshButtonClick()
    }

    override fun onRefreshButtonClick() {
        // Refresh repeats the mode's first load, but standalone loads pass refresh true here,
        // unlike onTimeOutClicked.
        if (fromHomeScreenSection || fromPostPageDetail) {
            reloadTags()
        } else {
            loadTags(refresh = true)
        }
    }

    override fun onTimeOutClicked() {
        AppLogger.log("On Time out clicked")
        // After a timeout, standalone lists reload with refresh false, so the tag view does not
        // get the isRefreshPagingClicked call.
        if (fromHomeScreenSection || fromPostPageDetail) {
            reloadTags()
        } else {
            loadTags(refresh = false)
        }
    }

    override fun showTimeOut() {
        // The timeout view appears only in section mode and only while no tags are displayed, so
        // an existing list stays visible.
        if ((fromHomeScreenSection || fromPostPageDetail) && displayedItems.isEmpty()) {
            binding.custAllTagsView.showTimeOut()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        masterToken = APIData.getInstance().getMasterToken(requireContext())
        // Without a usable master token, the title bar, listeners, observers and loading are all
        // left unset.
        if (masterToken!!.isNotEmpty() && masterToken != "0") {
            binding.titleBarPage.setTitleBarHeading("Tags")
            binding.titleBarPage.setTitleBarListener(this)
            try {
                val args = arguments
                try {
                    // Each argument is read only when its key is present, so absent keys keep the
                    // field defaults.
                    if (args != null && args.containsKey("fromHomeScreenSection")) {
                        fromHomeScreenSection = args.getBoolean("fromHomeScreenSection", false)
                    }
                    if (args != null && args.containsKey("fromPostPageDetailSection")) {
                        fromPostPageDetail = args.getBoolean("fromPostPageDetailSection", false)
                    }
                    if (args != null && args.containsKey("homeScreenSectionId")) {
                        homeScreenSectionId = args.getString("homeScreenSectionId")
                    }
                    if (args != null && args.containsKey("postPageDetailParentId")) {
                        postPageDetailParentId = args.getString("postPageDetailParentId")
                    }
                    if (args != null && args.containsKey("postPageDetailContentSectionPosition")) {
                        contentSectionPosition = args.getInt("postPageDetailContentSectionPosition", -1)
                    }
                    if (args != null && args.containsKey("postPageDetailPageType")) {
                        pageType = if (args.getString("postPageDetailPageType")?.lowercase() == "page") PageType.PAGE else PageType.POST
                    }
                    // The heading is "Tags" unless a POST_TITLE argument holds a non-null title,
                    // which replaces it.
                    binding.titleBarPage.setTitleBarHeading("Tags")

                    if (args != null && args.containsKey(API.POST_TITLE)) {
                        args.getString(API.POST_TITLE)?.let {
                            binding.titleBarPage.setTitleBarHeading(it)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                if (args != null) {
                    // A screen opened from the bottom bar ends up with the menu button only when
                    // the home activity has the side menu enabled; otherwise it gets no left
                    // button.
                    if (args.containsKey(API.FROM_BOTTOM) && args.getBoolean(API.FROM_BOTTOM)) {
                        binding.titleBarPage.setLeftButton(AMSTitleBar.LeftButtonType.MENU)
                        if ((requireActivity() as HomeActivity).isSideMenuEnabled()) {
                            binding.titleBarPage.setLeftButton(AMSTitleBar.LeftButtonType.MENU)
                        } else {
                            binding.titleBarPage.setLeftButton(AMSTitleBar.LeftButtonType.NONE)
                        }

                    }
                }
                val settings = APIData.getInstance().getSettingsData(requireContext())
                if (settings != null) {
                    if (settings.tagsSettings != null) {
                        // Search appears only on the standalone screen and only when
                        // showSearchInHeader equals 1. Every other case gets no right button, and
                        // with no tagsSettings the right button is left untouched.
                        if (!fromHomeScreenSection && !fromPostPageDetail && settings.tagsSettings?.showSearchInHeader != null && settings.tagsSettings?.showSearchInHeader == 1) {
                            binding.titleBarPage.setRightButton(AMSTitleBar.RightButtonType.SEARCH)
                        } else if (fromHomeScreenSection || fromPostPageDetail) {
                            binding.titleBarPage.setRightButton(AMSTitleBar.RightButtonType.NONE)
                        } else {
                            binding.titleBarPage.setRightButton(AMSTitleBar.RightButtonType.NONE)
                        }
                    }

                    try {
                        // Search arguments are read only when settings data exists; without that
                        // data, queryParams gets no "search" entry.
                        if (args != null && args.containsKey(API.FROM_SEARCH)) {
                            args.getBoolean(API.FROM_SEARCH)
                        }
                        if (args != null && args.containsKey(API.SEARCH_VALUE)) {
                            queryParams["search"] = args.getString(API.SEARCH_VALUE).toString()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            binding.custAllTagsView.setListener(this)
            // Section modes start with reloadTags, the standalone screen with loadTags without
            // refresh.
            if (fromHomeScreenSection || fromPostPageDetail) {
                reloadTags()
            } else {
                loadTags(refresh = false)
            }
            // Only the standalone screen observes the view model's section and bookmark states,
            // each through a TagsResourceCallback built with index 0 or 1.
            if (!fromHomeScreenSection && !fromPostPageDetail) {
                viewModel.sectionState.observe(viewLifecycleOwner, LiveDataObserver(TagsResourceCallback(this, 0), 7))
                viewModel.bookmarkState.observe(viewLifecycleOwner, LiveDataObserver(TagsResourceCallback(this, 1), 7))
            }
        }
    }

    private fun loadTags(refresh: Boolean) {
        AppLogger.log("- " + refresh)

        // Registers this fragment so the view model can report paging results through
        // PostPagingListener.
        viewModel.postPagingListener = this

        val apiData = APIData.getInstance()
        val settings = apiData.getSettingsData(requireContext())
        // "layout-2" gives uiType 1, while "layout-1" or any other layout gives 0; missing
        // tagsSettings gives 2 with solid black text. With no settings data at all, categoryValue
        // keeps its earlier values.
        if (settings != null) {
            if (settings.tagsSettings != null) {
                val tagsLayout = if (settings.tagsSettings != null) {
                    settings.tagsSettings?.layout
                } else null

                if (tagsLayout == "layout-1") {
                    categoryValue.uiType = 0
                } else if (tagsLayout == "layout-2") {
                    categoryValue.uiType = 1
                } else {
                    categoryValue.uiType = 0
                }

                categoryValue.backgroundColor =
                    ColorUtils.colorModelOf(settings.tagsSettings?.backgroundColorObject?.app_data)

                // The text colour is the first entry of the parsed colour list, or a default
                // AMSColorItem when the model or its list is null.
                categoryValue.textColor =
                    ColorUtils.textColorModelOf(settings.tagsSettings?.textColorObject?.app_data)
                        ?.colorList?.get(0)
                        ?: AMSColorItem()

                categoryValue.imageOverlayColor =
                    ColorUtils.colorModelOf(settings.tagsSettings?.textBgColorObject?.app_data)
            } else {
                categoryValue.uiType = 2
                categoryValue.textColor =
                    ColorUtils.solidColorModel("#000000", "1").colorList
                        ?.get(0) ?: AMSColorItem()
            }
        }


        // Layout 0 is drawn by PagingListComposable, which receives the view model, queryParams
        // and this fragment; refresh only adds the isRefreshPagingClicked call before the content
        // is set.
        if (categoryValue.uiType == 0) {
            viewModel.setSectionMap(queryParams)
            if (refresh) {
                binding.custAllTagsView.isRefreshPagingClicked()
            }
            viewModel.context = requireContext()
            binding.custView.setContent {
                PagingListComposable(
                    viewModel,
                    categoryValue,
                    false,
                    queryParams,
                    this@PostTagsComposeFragment,
                    PageType.POST
                )
            }
        }else{
            // Other layouts need network or offline mode. With a valid token they show the
            // progress bar and request filtered data from the view model, and the section map is
            // set whenever the network check passes.
            if (!AppLogger.isNetworkAvailable(requireContext()) && !AMSColorUtils.isOfflineModeEnabled()) {
                binding.custAllTagsView.showNoInternet()
            } else {
                masterToken = APIData.getInstance().getMasterToken(requireContext())
                if (masterToken!!.isNotEmpty() && masterToken != "0") {
                    binding.custAllTagsView.showProgressBarTag(true, categoryValue)
                    viewModel.loadFilteredLiveData(masterToken!!, queryParams)
                }
                viewModel.setSectionMap(queryParams)
            }
        }


    }



    // ───── Home-screen tag loading ─────────────────────────────────────────────────

    /**
     * Loads the tags of a home-screen or post/page detail section.
     * Layout `0` shows them in the paging list; the other layouts load them
     * through [loadTagPage].
     */
    private fun reloadTags() {
        // Starting from a new AMSCategoryValue keeps values from an earlier load from carrying
        // over; with no settings data, uiType keeps that new instance's default.
        categoryValue = AMSCategoryValue()

        val homeSettings = APIData.getInstance().getSettingsData(requireContext())
        if (homeSettings != null) {
            if (homeSettings.tagsSettings != null) {
                val tagsLayout = homeSettings.tagsSettings?.layout
                if (tagsLayout == "layout-1") {
                    categoryValue.uiType = 0
                } else if (tagsLayout == "layout-2") {
                    categoryValue.uiType = 1
                } else {
                    categoryValue.uiType = 0
                }
                categoryValue.backgroundColor =
                    ColorUtils.colorModelOf(homeSettings.tagsSettings?.backgroundColorObject?.app_data)
                categoryValue.textColor =
                    ColorUtils.textColorModelOf(homeSettings.tagsSettings?.textColorObject?.app_data)
                        ?.colorList?.get(0) ?: AMSColorItem()
                categoryValue.imageOverlayColor =
                    ColorUtils.colorModelOf(homeSettings.tagsSettings?.textBgColorObject?.app_data)
            } else {
                categoryValue.uiType = 2
                categoryValue.textColor =
                    ColorUtils.solidColorModel("#000000", "1").colorList
                        ?.get(0) ?: AMSColorItem()
            }
        }

        if (categoryValue.uiType == 0) {
            // The section id, or the parent id for a detail section, is trimmed first; a blank
            // or missing id leaves the compose list unset.
            val postId = (if (fromPostPageDetail) postPageDetailParentId else homeScreenSectionId)?.trim().orEmpty()
            if (postId.isEmpty()) return
            viewModel.postPagingListener = this
            viewModel.context = requireContext()
            // The section flow is keyed by that id as its category, and the list is built
            // with empty query parameters and refresh on.
            viewModel.setSectionMap(hashMapOf("category" to postId))
            binding.custView.setContent {
                PagingListComposable(
                    viewModel = viewModel,
                    categoryValue = categoryValue,
                    refresh = true,
                    queryParams = hashMapOf(),
                    fragment = this@PostTagsComposeFragment,
                    postType = PageType.POST
                )
            }
        } else {
            // Other layouts restart paging from an empty list before drawing the first page.
            nextPageCursor = null
            hasMorePages = false
            isPageLoading = false
            displayedItems = ArrayList<AMSPageListValue>()
            loadTagPage(refresh = true)
        }
    }

    private fun loadTagPage(refresh: Boolean) {
        // Detail sections need a parent id and a section position; home sections need a section id.
        if (fromPostPageDetail) {
            if (postPageDetailParentId?.trim().orEmpty().isEmpty() || contentSectionPosition < 0) return
        } else {
            if (homeScreenSectionId?.trim().orEmpty().isEmpty()) return
        }
        // A load-more request returns when there are no more pages or one is already loading; a
        // refresh skips this check.
        if (!refresh && (!hasMorePages || isPageLoading)) return

        // Without network or offline mode, the no-internet view replaces the list only when
        // nothing is shown yet.
        if (!AppLogger.isNetworkAvailable(requireContext()) && !AMSColorUtils.isOfflineModeEnabled()) {
            if (displayedItems.isEmpty()) {
                binding.custAllTagsView.showNoInternet()
            }
            return
        }

        // A refresh shows the progress bar, while a load-more sets isPageLoading, which the
        // coroutine clears after drawing.
        if (refresh) {
            binding.custAllTagsView.showProgressBarTag(true, categoryValue)
        } else {
            isPageLoading = true
        }

        lifecycleScope.launch {
            try {
                // Draws the tags already parsed by getPageResponseList. displayedItems is a copy,
                // so changes to it leave tagItems untouched; for example, a refresh with no parsed
                // tags shows the "tags" empty state.
                displayedItems = ArrayList(tagItems)
                binding.custAllTagsView.createTagListView(displayedItems, categoryValue)
                if (refresh && displayedItems.isEmpty()) {
                    binding.custAllTagsView.showEmptyList("tags")
                }
                binding.custAllTagsView.hideProgressBarTag("From Main")
                isPageLoading = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun getRepository(): PostRepository {
        // Builds the repository from the service that remoteDataSource creates for ApiInterface,
        // plus the base fragment's database and network manager.
        val retrofitService = remoteDataSource.buildApi(ApiInterface::class.java)
        return PostRepository(retrofitService, database, networkManager)
    }

    /**
     * Parses responseData with Gson as a list of Tags. For example, two tags with ids a and b give
     * two list values in response order and two entries in each map; a repeated id keeps both list
     * values but only the last tag in the maps.
     */
    fun getPageResponseList(responseData: String) {
        try {
            val gson = Gson()
            val collectionType = object : TypeToken<List<Tags>>() {}.type
            val response: List<Tags> = gson.fromJson(responseData, collectionType)
            // The collections are replaced rather than appended to, so each call reflects only the
            // latest response.
            tagsById = hashMapOf()
            tagItems = arrayListOf()
            tagValuesById = hashMapOf()
            for (i in response.indices) {
                val item = response[i]
                // A tag without an id throws here; the outer catch then ends parsing, leaving the
                // collections partly filled and the view not redrawn.
                tagsById[item.id!!] = item
                val tag = AMSPageListValue().apply {
                    itemTitle = item.name
                    itemId = item.id
                }
                tagItems.add(tag)
                try {
                    tagValuesById[item.id!!] = tag
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Redraws from the full list and hides the progress bar shown by loadTags or
            // loadTagPage.
            binding.custAllTagsView.createTagListView(tagItems, categoryValue)
            binding.custAllTagsView.hideProgressBarTag("From Main")

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Arrow taps need no action on this screen.
     */
    override fun onArrowClick(positionItem: AMSPageListValue) {
    }

    override fun onItemClick(positionItem: AMSPageListValue) {
        // The tapped tag id becomes a one-item id list. PremiumAccessHelper checks
        // "dynamic_options" access for a "cms_tag" item, passing the trimmed id (or null when it
        // is blank), and the post list opens only when access is granted.
        val allActionIds = arrayListOf(positionItem.itemId!!)
        val settingsData = APIData.getInstance().getSettingsData(requireContext())
        PremiumAccessHelper.checkAccess(this, moduleType = "dynamic_options", settingsData = settingsData, settingsJSON = mapOf("item_type" to "cms_tag", "item_id" to positionItem.itemId?.trim()?.takeIf { it.isNotEmpty() }), onAccessGranted = {
            sendBottomActionData(allActionIds, "pass-tag-list-data-compose", null, positionItem)
        })
    }

    /** Opens the posts carrying the tags [ids]; [action] names the hand-over, for logs. */
    private fun sendBottomActionData(ids: ArrayList<String>, action: String, extras: Bundle?, item: AMSPageListValue) {
        AppLogger.log("$action: ${item.itemTitle}")
        val fragment = PostBlogListFragment()
        // Given extras are extended, otherwise a new bundle is made; it carries the tag ids under
        // TAG_ID and the tag title under POST_TITLE.
        fragment.arguments = (extras ?: Bundle()).apply {
            putStringArrayList(API.TAG_ID, ids)
            putString(API.POST_TITLE, item.itemTitle)
        }
        addFragment(fragment)
    }

    override fun onLeftButtonClick(leftButton: AMSTitleBar.LeftButtonType) {
        // Left button handling is shared through the base fragment's handleLeftButton.
        handleLeftButton(leftButton, this)
    }

    override fun onRightButtonClick(leftButton: AMSTitleBar.RightButtonType) {
        // Only the search button acts here; it opens PostSearchFragment flagged as a search
        // started from tags.
        if (leftButton == AMSTitleBar.RightButtonType.SEARCH) {
            val fragment = PostSearchFragment()
            val bundle = Bundle()
            bundle.putBoolean(API.FROM_SEARCH, true)
            bundle.putBoolean(API.FROM_TAGS, true)
            fragment.arguments = bundle
            addFragment(fragment)
        }
    }

    override fun onLoadMoreRequested() {
        // Load-more applies only in section mode, with more pages left and no load running. Layout
        // 0 ignores it here, and other layouts draw the next page through loadTagPage.
        if ((fromHomeScreenSection || fromPostPageDetail) && hasMorePages && !isPageLoading) {
            if (categoryValue.uiType == 0) {
            } else {
                loadTagPage(refresh = false)
            }
        }
    }

}
