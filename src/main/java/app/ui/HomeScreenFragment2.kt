/*
 * Shows one post or page as a home-screen-style composable and handles every action the composable
 * reports back. onCreate reads the item id, type and title from the arguments and builds a detail
 * view model. Each time that view model's UI state emits, the view is fully redrawn from a value
 * made by buildComposeValue. Bookmark state from the activity-scoped view model is copied into the
 * detail view model and also pushed straight into the view. Listener callbacks read the current UI
 * state to resolve navigation targets, start paging or a refresh, open the gallery, or pass the
 * work to NavigationHelper and BookmarkHelper.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import app.ui.base.BackPressCallback
import app.font.ColorUtils2
import app.homescreen.BookmarkHelper
import app.homescreen.HomeScreenParser
import app.homescreen.HomeScreenTargetResolver
import app.homescreen.NavigationHelper
import app.homescreen.PageType
import app.repository.ApiRepository
import app.repository.PostRepository
import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.network.response.settingsResponse.headerSeparatorColor
import app.valnofen.android.network.ApiInterface
import app.valnofen.android.network.RemoteDataSource
import app.valnofen.android.ui.activities.GalleryActivity
import app.valnofen.android.ui.activities.HomeActivity
import app.viewmodel.AccountViewModel
import app.viewmodel.BookmarkViewModel
import app.viewmodel.PostPageDetailViewModel
import app.ui.base.ViewModelFactory
import app.viewmodel.HomeViewModel
import app.viewmodel.PostPageDetailUiState
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenComposeValue
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenComposeView
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenContentData
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenHeaderData
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenListener
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenNavigationTarget
import com.obvomex.baselibrary.model.AMSColorItem
import com.obvomex.baselibrary.utils.AMSColorUtils
import kotlinx.coroutines.launch

/**
 * Fragment hosting the home screen composable for a single post or page
 * and handling its listener callbacks.
 */
class HomeScreenFragment2 : Fragment(), AMSHomeScreenListener {

    /**
     * Scoped to this fragment and built through a factory over a PostRepository with its own API
     * service. Its only use here is as an argument to BookmarkHelper when a post's bookmark is
     * toggled.
     */
    private val bookmarkViewModel: HomeViewModel by viewModels {
        ViewModelFactory(PostRepository(RemoteDataSource().buildApi(ApiInterface::class.java), null, null))
    }
    /**
     * Scoped to the activity, so every fragment of the same activity shares it. Its bookmarkState
     * feeds the bookmark ids and revision shown on this screen.
     */
    private val cacheViewModel: BookmarkViewModel by activityViewModels()
    /**
     * Scoped to the activity; here it is only passed on to BookmarkHelper.
     */
    private val listViewModel: AccountViewModel by activityViewModels()
    /**
     * Filled in onCreate from the arguments. If it stays empty, onViewCreated never starts a load.
     */
    private  var itemId: String = ""
    /**
     * Stays POST unless the arguments point to a page.
     */
    private  var pageType: PageType = PageType.POST
    private var pageTitle: String = ""
    /**
     * Holds the view made in onCreateView so that observers can redraw it; null before that.
     */
    internal var homeScreenView: AMSHomeScreenComposeView? = null

    /**
     * Assigned in onCreate. The view, the observers and all listener callbacks read it, so none of
     * them may run before onCreate.
     */
    internal lateinit var viewModel: PostPageDetailViewModel

    /**
     * Build the composable value from the current UI state.
     */
    internal fun buildComposeValue(state: PostPageDetailUiState): AMSHomeScreenComposeValue {
        // Dark mode depends on the current color model, not on the settings data read below.
        val isDark = ColorUtils2.currentColorModel(requireContext()) == AMSColorUtils.ColorMode.DARK
        val appdata = APIData.getInstance()
        val data = appdata.getSettingsData(requireContext())

        // The left button state decides whether the header shows a back arrow, a menu icon or
        // neither. The icon colour chosen below follows that choice.
        val leftButtonState = HomeScreenUtils.getLeftButtonState(this)
        val showBack = leftButtonState.showBack
        val showHeaderMenu = leftButtonState.showMenu

        // Back wins over menu. Example: with back shown and header_back_icon.is_black set to 1,
        // the result is true. With back shown but no settings loaded, null == 1 gives false. With
        // neither back nor menu shown, the result is true.
        val headerBackIsBlack = if (showBack) {
            data?.appearance?.base_style?.header_back_icon?.is_black == 1
        } else if (showHeaderMenu) {
            data?.appearance?.base_style?.header_hamburger_menu_icon?.is_black == 1
        } else {
            true
        }
        // Built fresh on every state change. The left icon is copied with its black flag replaced
        // so it matches headerBackIsBlack, and a null icon stays null. Login status is read again
        // from shared preferences on each build.
        return AMSHomeScreenComposeValue(
            data = state.data,
            headerData = AMSHomeScreenHeaderData(
                headerText = state.headerTitle,
                isCenterAlligned = false
            ),
            leftIconData = leftButtonState.leftIconData?.let { iconData ->
                iconData.copy(icon = iconData.icon?.copy(isIconBlack = headerBackIsBlack))
            },
            listener = this,
            isDarkMode = isDark,
            isSideMenu = showHeaderMenu,
            isBack = showBack,
            areAllHeaderIconsBlack = headerBackIsBlack,
            isBrandShow = AMSColorUtils.isFreePlan(),
            separatorColor = data?.appearance?.base_style?.headerSeparatorColor ?: AMSColorItem().apply {
                // Default separator colour, fully opaque, used when the settings give no header
                // separator colour.
                hex = "#E5E5E5"
                alpha = 1.0f
                location = ""
            },
            headerTitleColor = HomeScreenUtils.getHeaderTextColor(data),
            isLoading = state.isLoading,
            didFailInitialLoad = state.didFailInitialLoad,
            topSpace = state.topSpace,
            leftSpace = state.leftSpace,
            rightSpace = state.rightSpace,
            bottomSpace = state.bottomSpace,
            hasMoreApiSections = state.hasMoreForLoadMore,
            paginationRevision = state.paginationRevision,
            paginationFailedRevision = state.paginationFailedRevision,
            isLoggedIn = requireContext().getSharedPreferences(
                "CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE
            ).getBoolean("isLoggedIn", false),
            bookmarkPostIds = state.bookmarkPostIds,
            bookmarkRevision = state.bookmarkRevision,
            isFetchingHomeScreenData = state.isFetchingDetailData
        )
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Title order is page_title, then API.POST_TITLE, then an empty string.
            pageTitle = it.getString("page_title") ?: it.getString(API.POST_TITLE) ?: ""
            // The first matching branch wins. Example: page_type "Page" gives PAGE because of
            // lowercase(). page_type "post" gives POST even when an API.PAGE_ID key is present.
            // With no page_type, any API.PAGE_ID key gives PAGE. Anything else gives POST.
            pageType = when {
                it.getString("page_type")?.lowercase() == "page" -> PageType.PAGE
                it.getString("page_type")?.lowercase() == "post" -> PageType.POST
                it.containsKey(API.PAGE_ID) -> PageType.PAGE
                it.getBoolean(API.FROM_POST, false) -> PageType.POST
                else -> PageType.POST // Default fallback
            }
            // Id order is item_id, then API.POST_ID, then API.PAGE_ID.
            itemId = it.getString("item_id") ?: it.getString(API.POST_ID) ?: it.getString(API.PAGE_ID) ?: ""
        }
        // Each repository gets its own API service instance.
        val apiService = RemoteDataSource().buildApi(ApiInterface::class.java)
        val apiRepository = ApiRepository(apiService)
        val postApiService = RemoteDataSource().buildApi(ApiInterface::class.java)
        val postRepository = PostRepository(postApiService, null, null)
        // Built directly in this method, so each new fragment instance (including one recreated by
        // the system) gets a fresh view model with no earlier state. It is given the application
        // context, not the fragment's context.
        viewModel = PostPageDetailViewModel(apiRepository, postRepository, requireContext().applicationContext)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Created in code with no layout file and sized to fill its parent.
        val composeView = AMSHomeScreenComposeView(requireContext())
        composeView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The first render uses a loading state, so the view shows loading until the first uiState
        // emission redraws it.
        composeView.createHomeScreenView(buildComposeValue(PostPageDetailUiState(isLoading = true)))
        // Kept so the uiState and bookmark observers can draw into the same view again.
        homeScreenView = composeView
        return composeView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed and
        // added again if the view is recreated.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            BackPressCallback(this, 9)
        )


        // Observe ViewModel state → rebuild composable every time it changes
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            homeScreenView?.let { composeView ->
                composeView.createHomeScreenView(buildComposeValue(state))
            }
        }
        // The ids are written into the detail view model so that later full redraws from uiState
        // keep them. The view is also updated directly, so the bookmark icons change without
        // waiting for a redraw.
        cacheViewModel.bookmarkState.observe(viewLifecycleOwner) { state ->
            viewModel.setBookmarkData(
                state.bookmarkedPostIds,
                state.bookmarkRevision
            )
            homeScreenView?.let { composeView ->
                composeView.updateBookmarkState(
                    bookmarkedPostIds = state.bookmarkedPostIds,
                    bookmarkRevision = state.bookmarkRevision
                )
            }
        }

        // Starts after both observers are registered, so the states produced by the load reach the
        // view. With no id, nothing is loaded.
        if (itemId.isNotEmpty()) {
            viewModel.loadItem(itemId, pageType, pageTitle)
        }

    }

    // ========================================================================
    // AMSHomeScreenListener
    // ========================================================================

    override fun onHomeScreenLoadAdView(
        sectionId: String?,
        id: String?,
        adType: String,
        adView: LinearLayout
    ): Boolean = false
    /**
     * Returns true when a page fetch was started, and also on the cursor path once its guards
     * pass. Returns false when no more can be loaded right now.
     */
    override fun onHomeScreenLoadMore(
        sectionId: String?,
        index: Int?,
        type: String?
    ): Boolean
    {
        // Cursor paging returns from inside this branch, so the page-number path below only runs
        // for items that do not use cursors.
        if (viewModel.usesCursorPaging()) {
            // No second fetch while one is running, and no fetch before an item id is known.
            if (viewModel.isPaginating() || viewModel.parentItemId.isEmpty()) return false
            // The next-page cursor parameters are nested under the "cursor" key of the map the
            // view model returns.
            val cursorData = viewModel.getNextPageCursors()?.get("cursor")
            // Example: {"after": "abc", "limit": 10, "x": null, "y": ""} becomes {"after": "abc",
            // "limit": "10"}. Entries with null or empty values and non-string keys are dropped. A
            // missing or non-map cursor gives null params.
            val params: Map<String, String>? = if (cursorData != null && cursorData is Map<*, *>) {
                cursorData
                    .mapNotNull { (key, value) ->
                        val keyString = key as? String
                        val valueString = value?.toString()?.takeIf { it.isNotEmpty() }
                        if (keyString != null && value != null && valueString != null) {
                            keyString to valueString
                        } else {
                            null
                        }
                    }
                    .toMap()
            } else {
                null
            }
            // The paginating flag and the loading state are set before the coroutine starts, so a
            // load-more call arriving while the fetch is under way stops at the guard above.
            if (!viewModel.isPaginating()) {
                viewModel.setPaginating(true)
                viewModel.setLoading()
                // Launched in the view model's scope rather than the fragment's, so it does not
                // depend on the fragment's view lifecycle.
                viewModel.viewModelScope.launch {
                    viewModel.fetchCursorPage(params, false)
                }
            }
            return true
        }
        // The page-number path needs more pages to exist, no load-more already running, and the
        // first load finished. If any of these fails, it returns false.
        if (viewModel.canLoadMore && !viewModel.getIsLoadingMore() && viewModel.hasLoaded) {
            viewModel.loadNextPage(false)
            return true
        } else {
            return false
        }
    }

    /**
     * Resolved against the data currently shown. Nothing happens before data arrives or when the
     * resolver finds no target.
     */
    override fun onHomeScreenLinkItemClick(
        sectionId: String?,
        identifier: String?
    )
    {
        val homeScreenData = viewModel.uiState.value?.data
        if (homeScreenData != null) {
            val target = HomeScreenTargetResolver.resolveLink(
                data = homeScreenData,
                sectionId = sectionId,
                identifier = identifier
            )
            target?.let { NavigationHelper.handleNavigationTarget(this, it) }
        }
    }

    /**
     * The section id is passed to the resolver as the button id; the identifier is not used.
     */
    override fun onHomeScreenButtonClick(
        sectionId: String?,
        identifier: String?
    )
    {
        val homeScreenData = viewModel.uiState.value?.data
        if (homeScreenData != null) {
            val target = HomeScreenTargetResolver.resolveButton(
                data = homeScreenData,
                buttonId = sectionId
            )
            target?.let { NavigationHelper.handleNavigationTarget(this, it) }
        }
    }

    override fun onHomeHeaderMenuClick()
    {
        // All menu handling is passed to HomeScreenUtils with this fragment.
        HomeScreenUtils.onMenuClick(this)
    }

    override fun onHomeHeaderItemClick(id: Int) {
        // Keeps the listener's default behaviour.
        super.onHomeHeaderItemClick(id)
    }

    override fun onHomeHeaderBackClick()
    {
        // Back handling is passed to HomeScreenUtils, the same path the menu click uses.
        HomeScreenUtils.onBackClick(this)
    }
    /**
     * Opens the full screen for a section. The four known content types map to their own
     * NavigationHelper openers. Any other type goes through the raw section data to build a
     * navigation target.
     */
    override fun onHomeScreenSectionArrowClick( sectionId: String? )
    {
        // Trimmed first, so " abc " matches a section whose identifier is "abc", and a blank id is
        // ignored.
        val validSectionId = sectionId?.trim()
        if (validSectionId.isNullOrEmpty()) return
        val sections = viewModel.uiState.value?.data?.sections
        // The section must exist in the parsed data now shown; otherwise the click is ignored.
        val section = sections?.find { it.identifier == validSectionId } ?: return

        // Every opener gets the raw sections and the parent item context.
        val rawSections = viewModel.getRawSections()
        val parentItemId = viewModel.parentItemId
        val contextType = viewModel.pageType

        // Dispatch is by the type of the found section's content data. Categories also pass their
        // category type on.
        when (val data = section.data) {
            is AMSHomeScreenContentData.Posts -> NavigationHelper.openPostSection(
                source = this,
                targetSectionId = validSectionId,
                pageTitle = section.headerText,
                parentItemId = parentItemId,
                pageType = contextType,
                rawContentSections = rawSections
            )
            is AMSHomeScreenContentData.Pages -> NavigationHelper.openPageSection(
                source = this,
                targetSectionId = validSectionId,
                pageTitle = section.headerText,
                parentItemId = parentItemId,
                pageType = contextType,
                rawContentSections = rawSections
            )
            is AMSHomeScreenContentData.Categories -> NavigationHelper.openCategorySection(
                source = this,
                targetSectionId = validSectionId,
                pageTitle = section.headerText,
                parentItemId = parentItemId,
                pageType = contextType,
                categoryType = data.value.type,
                rawContentSections = rawSections
            )
            is AMSHomeScreenContentData.Tags -> NavigationHelper.openTagSection(
                source = this,
                targetSectionId = validSectionId,
                pageTitle = section.headerText,
                parentItemId = parentItemId,
                pageType = contextType,
                rawContentSections = rawSections
            )

            else -> {
                // Reached when the found section's data is none of the four types. The
                // type-filtered searches below match only if another parsed section has the same
                // identifier with one of those types.
                val currentData = viewModel.uiState.value?.data
                val targetSectionId = validSectionId.trim()
                if (targetSectionId.isEmpty()) return
                // Stops unless NavigationHelper.findSectionPosition gives a position for the id in
                // the raw sections.
                NavigationHelper.findSectionPosition(targetSectionId, rawSections) ?: return
                val parsedSections = currentData?.sections
                val context = parentItemId.trim()
                // This branch needs a parent item id; without one, nothing opens.
                if (context.isEmpty()) return

                // The first parsed section with this id and Posts data opens the post section
                // list, and the method returns.
                parsedSections?.find { it.identifier == targetSectionId && it.data is AMSHomeScreenContentData.Posts }?.let { parsed ->
                    NavigationHelper.openPostSection(
                        source = this,
                        targetSectionId = targetSectionId,
                        pageTitle = parsed.headerText,
                        parentItemId = context,
                        pageType = contextType,
                        rawContentSections = rawSections
                    )
                    return
                }

                // The same check for Pages data opens the page section list.
                parsedSections?.find { it.identifier == targetSectionId && it.data is AMSHomeScreenContentData.Pages }?.let { parsed ->
                    NavigationHelper.openPageSection(
                        source = this,
                        targetSectionId = targetSectionId,
                        pageTitle = parsed.headerText,
                        parentItemId = context,
                        pageType = contextType,
                        rawContentSections = rawSections
                    )
                    return
                }

                // For Categories, the category type is read through a safe cast; the filter
                // already checked the type.
                parsedSections?.find { it.identifier == targetSectionId && it.data is AMSHomeScreenContentData.Categories }?.let { parsed ->
                    val categoryType = (parsed.data as? AMSHomeScreenContentData.Categories)?.value?.type
                    NavigationHelper.openCategorySection(
                        source = this,
                        targetSectionId = targetSectionId,
                        pageTitle = parsed.headerText,
                        parentItemId = context,
                        pageType = contextType,
                        categoryType = categoryType,
                        rawContentSections = rawSections
                    )
                    return
                }

                // The same check for Tags data opens the tag section list.
                parsedSections?.find { it.identifier == targetSectionId && it.data is AMSHomeScreenContentData.Tags }?.let { parsed ->
                    NavigationHelper.openTagSection(
                        source = this,
                        targetSectionId = targetSectionId,
                        pageTitle = parsed.headerText,
                        parentItemId = context,
                        pageType = contextType,
                        rawContentSections = rawSections
                    )
                    return
                }

                // A raw section matches when its section_id equals the target, or when its
                // menu_items list contains the target by findSectionPosition. A missing or
                // non-list menu_items counts as an empty list. With no match, nothing happens.
                val rawSection = rawSections.firstOrNull { section ->
                    val rawId = HomeScreenParser.asString(section["section_id"])
                    if (rawId == targetSectionId) return@firstOrNull true
                    // A section that groups others lists them under "menu_items".
                    NavigationHelper.findSectionPosition(targetSectionId, (section["menu_items"] as? List<*>).orEmpty()) != null
                } ?: return

                // The header text becomes both the name and the title of any target built below;
                // it is empty when missing.
                val headerText = HomeScreenParser.asString(rawSection["header_text"])
                    ?: HomeScreenParser.asString(rawSection["header_text"])
                    ?: ""
                // When present, the identification object describes the exact item to open and
                // takes priority over the type-based fallback.
                val identification = HomeScreenParser.asMap(rawSection["item_identification_object"])

                var targetFromIdObject: AMSHomeScreenNavigationTarget? = null
                if (identification != null) {
                    val sectionStatus = HomeScreenParser.asInteger(rawSection["status"])
                    // An item type that is missing or only whitespace means no target is built
                    // from the identification object.
                    val itemType = HomeScreenParser.asString(identification["item_type"])?.trim().orEmpty()
                    if (itemType.isNotEmpty()) {
                        // Status order is the raw section's status, then the identification
                        // object's status, then 1. Example: no section status and an
                        // identification status of 0 gives 0.
                        val navStatus = sectionStatus ?: HomeScreenParser.asInteger(identification["status"]) ?: 1
                        targetFromIdObject = AMSHomeScreenNavigationTarget(
                            status = navStatus,
                            itemName = headerText,
                            itemType = itemType,
                            itemTitle = headerText,
                            itemId = HomeScreenParser.asString(identification["item_id"]),
                            individualSelectedItemId = HomeScreenParser.asString(identification["individual_selected_item_id"]),
                            restBase = HomeScreenParser.asString(identification["rest_base"]),
                            postType = HomeScreenParser.asString(identification["post_type"]),
                            slug = HomeScreenParser.asString(identification["slug"])
                        )
                    }
                }

                // A target built from the identification object is used as is, and the method
                // returns.
                if (targetFromIdObject != null) {
                    NavigationHelper.handleNavigationTarget(this, targetFromIdObject)
                    return
                }

                // Fallback keyed on the raw section's item_type in lower case. Example:
                // "Categories" becomes "categories" and maps to cms_all_category, as do
                // post_category and product_category. Any other value gives null, and nothing
                // opens.
                val itemTypeKey = HomeScreenParser.asString(rawSection["item_type"])?.lowercase().orEmpty()
                // Status defaults to 1 when the raw section has none.
                val status = HomeScreenParser.asInteger(rawSection["status"]) ?: 1
                val fallbackTarget = when (itemTypeKey) {
                    "posts" -> AMSHomeScreenNavigationTarget(
                        status = status,
                        itemName = headerText,
                        itemType = "cms_all_posts",
                        itemTitle = headerText
                    )
                    "pages" -> AMSHomeScreenNavigationTarget(
                        status = status,
                        itemName = headerText,
                        itemType = "cms_all_pages",
                        itemTitle = headerText
                    )
                    "tags" -> AMSHomeScreenNavigationTarget(
                        status = status,
                        itemName = headerText,
                        itemType = "cms_all_tag",
                        itemTitle = headerText
                    )
                    "categories", "post_category", "product_category" -> AMSHomeScreenNavigationTarget(
                        status = status,
                        itemName = headerText,
                        itemType = "cms_all_category",
                        itemTitle = headerText
                    )
                    else -> null
                }

                // With no fallback target, the click does nothing.
                if (fallbackTarget != null) {
                    NavigationHelper.handleNavigationTarget(this, fallbackTarget)
                }
            }
        }

    }
    /**
     * Reloads the same item with the id, type and title the view model holds, not the fragment's
     * argument fields.
     */
    override fun onHomeScreenRefresh()
    {
        // Skipped while a cursor page or a load-more is running, or before any item id is known.
        if (viewModel.isPaginating() || viewModel.getIsLoadingMore() || viewModel.parentItemId.isEmpty()) return
        viewModel.loadItem(viewModel.parentItemId, viewModel.pageType, viewModel.pageTitle)
    }

    /**
     * Opens the gallery only when the post settings have showMediaFullScreen equal to 1. A missing
     * setting counts the same as off.
     */
    override fun onHomeScreenGalleryImageClick(
        sectionId: String?,
        imageUrls: MutableList<String>,
        viewPosition: Int
    )
    {
        val data = APIData.getInstance().getSettingsData(requireContext())
        if (data !=null &&  data.post_settings!=null &&  data.post_settings!!.showMediaFullScreen!=null) {
            if (data.post_settings!!.showMediaFullScreen == 1) {
                // Out-of-range positions are ignored. Example: with 3 URLs, position 3 opens
                // nothing.
                if (viewPosition in imageUrls.indices) {
                    val intent = Intent(requireContext(), GalleryActivity::class.java)
                    // Started with FLAG_ACTIVITY_NEW_TASK.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.putExtra("viewPosition", viewPosition)
                    // Copied into an ArrayList because putStringArrayListExtra accepts only that
                    // type.
                    intent.putStringArrayListExtra("imageList", ArrayList(imageUrls))
                    intent.putExtra("show_tile", true)
                    // Thumbnails are shown only when showMediaThumbScreen equals 1; a null value
                    // gives false.
                    val value = data.post_settings?.showMediaThumbScreen == 1
                    intent.putExtra("show_image_tile", value)
                    // Image shape falls back to "soft_corner" when the settings give none.
                    intent.putExtra(
                        "image_shape",
                        data.post_settings?.imageShapeOnPostDetailPage ?: "soft_corner"
                    )
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Uses the same settings check as the gallery click. A null or empty URL opens nothing.
     */
    override fun onHomeScreenImageClick(
        sectionId: String?,
        imageUrl: String?
    )
    {
        val data = APIData.getInstance().getSettingsData(requireContext())
        if (data !=null &&  data.post_settings!=null &&  data.post_settings!!.showMediaFullScreen!=null) {
            if (data.post_settings!!.showMediaFullScreen==1) {
                if (imageUrl.isNullOrEmpty()) return
                val intent = Intent(requireContext(), GalleryActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // A single image is shown as a one-item list at position 0.
                intent.putExtra("viewPosition", 0)
                intent.putStringArrayListExtra("imageList", arrayListOf(imageUrl))
                intent.putExtra("show_tile", true)
                val value = data.post_settings?.showMediaThumbScreen == 1
                intent.putExtra("show_image_tile", value)
                intent.putExtra(
                    "image_shape",
                    data.post_settings?.imageShapeOnPostDetailPage ?: "soft_corner"
                )
                startActivity(intent)
            }
        }
    }
    override fun onHomeScreenMediaCarouselImageClick(
        sectionId: String?,
        identifier: String?
    )
    {
        // Carousel taps are resolved against the current data, in the same way as link clicks.
        val homeScreenData = viewModel.uiState.value?.data
        if (homeScreenData != null) {
            val target = HomeScreenTargetResolver.resolveMediaCarousel(
                data = homeScreenData,
                sectionId = sectionId,
                identifier = identifier
            )
            target?.let { NavigationHelper.handleNavigationTarget(this, it) }
        }
    }


    override fun onHomeScreenPostBookmarkClick(
        sectionId: String?,
        postId: String?,
        isBookmarked: Boolean
    ) {
        // Passes all three bookmark-related view models to the helper. The completion block is
        // empty, so the screen is updated only through the bookmarkState observer.
        BookmarkHelper.toggleBookmark(
            this,
            bookmarkViewModel,
            cacheViewModel,
            listViewModel,
            postId,
            isBookmarked
        ) {
        }
    }

    override fun onHomeScreenPostCategoryClick(
        sectionId: String?,
        categoryId: String?,
        categoryTitle: String?
    ) {
        // Category id and title are passed on unchecked; handling of nulls is left to
        // NavigationHelper.
        NavigationHelper.openCategory(this, categoryId, categoryTitle)
    }

    override fun onHomeScreenPostDetailAuthorClick(
        sectionId: String?,
        authorId: String?,
        authorName: String?
    ) {
        // Ignored for a blank author id, or when the host activity is not a HomeActivity.
        if (authorId.isNullOrBlank()) return
        val homeActivity = activity as? HomeActivity ?: return
        // Opens a post list filtered by this author. A null author name becomes an empty title.
        val authorFragment = PostBlogListFragment().apply {
            arguments = Bundle().apply {
                putString("authorFilterId", authorId)
                putString(API.POST_TITLE, authorName ?: "")
            }
        }
        homeActivity.addSubFragment(authorFragment)
    }

    override fun onHomeScreenPostClick(
        sectionId: String?,
        id: String?
    ) {
        // Opened as type "post" with no parent id.
        NavigationHelper.openCmsItem(this, id, "post", null)
    }

    override fun onHomeScreenTagClick(
        sectionId: String?,
        id: String?,
        title: String?
    )
    {
        // Tag id and title are passed on as received.
        NavigationHelper.openTag(this, id, title)
    }

    override fun onHomeScreenPageClick(
        sectionId: String?,
        id: String?,
        parentId: String?
    )
    {
        // Opened as type "page" with the parent id, unlike post clicks.
        NavigationHelper.openCmsItem(this, id, "page", parentId)
    }
    override fun onHomeScreenProductClick(
        sectionId: String?,
        id: String?
    )
    {
        // Product actions keep the listener's default behaviour.
        super.onHomeScreenProductClick(sectionId, id)
    }

    override fun onHomeScreenProductCategoryClick(
        sectionId: String?,
        id: String?,
        title: String?
    )
    {
        // Product category clicks keep the listener's default behaviour.
        super.onHomeScreenProductCategoryClick(sectionId, id, title)
    }

    override fun onHomeScreenProductQuantityChange(
        sectionId: String?,
        productId: String?,
        quantity: Int
    )
    {
        // Quantity changes keep the listener's default behaviour.
        super.onHomeScreenProductQuantityChange(sectionId, productId, quantity)
    }

    override fun onHomeScreenProductWishlistClick(
        sectionId: String?,
        productId: String?,
        isWishlist: Boolean
    )
    {
        // Wishlist clicks keep the listener's default behaviour.
        super.onHomeScreenProductWishlistClick(sectionId, productId, isWishlist)
    }

}
