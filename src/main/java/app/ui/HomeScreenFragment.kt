/*
 * Hosts a full-screen compose home view inside a fragment and acts as that view's listener for
 * every header and content interaction. State flows from the view-model's uiState LiveData through
 * buildHomeScreenValue, which merges it with header data, header-icon state, a settings colour and
 * a login flag into one value that is pushed to the view with createHomeScreenView on each change.
 * onCreate must run first because it creates viewModel; onViewCreated then builds the header data
 * from settings and starts the first page fetch. Clicks go to navigation helpers, the gallery
 * activity or sub-fragments added to HomeActivity. Refresh and load-more check the view-model's
 * isBusy flag before starting a fetch.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.font.ColorUtils2
import app.homescreen.BookmarkHelper
import app.homescreen.HomeScreenTargetResolver
import app.homescreen.NavigationHelper
import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.network.response.settingsResponse.headerSeparatorColor
import app.valnofen.android.network.ApiInterface
import app.valnofen.android.network.RemoteDataSource
import app.valnofen.android.ui.activities.GalleryActivity
import app.valnofen.android.ui.activities.HomeActivity
import app.viewmodel.BookmarkViewModel
import app.viewmodel.HomeScreenUiState
import app.viewmodel.HomeScreenViewModel
import app.viewmodel.AccountViewModel
import app.viewmodel.HomeViewModel
import app.viewmodel.fetchHomeScreenJob
import app.ui.base.ViewModelFactory
import app.repository.PostRepository
import app.repository.ApiRepository
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenComposeValue
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenComposeView
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenContentData
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenHeaderData
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenListener
import com.obvomex.baselibrary.model.AMSColorItem
import com.obvomex.baselibrary.utils.AMSColorUtils
import kotlinx.coroutines.launch

// ─────────────────────────────────────────────────────────────────────────────
// HomeScreenFragment — hosts AMSHomeScreenComposeView
// Compose surface: composable tree driven by AMSHomeScreenComposeValue.
// ─────────────────────────────────────────────────────────────────────────────
class HomeScreenFragment : Fragment(), AMSHomeScreenListener {

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     * Because it is built directly rather than through a ViewModelProvider, a new instance is
     * created each time the fragment's onCreate runs.
     */
    internal lateinit var viewModel: HomeScreenViewModel

    // View-models used by the bookmark flow
    private val postViewModel:     HomeViewModel     by viewModels {
        // Fragment-scoped and created lazily on first use, with its own API instance and a
        // PostRepository whose other two arguments are null; it is only handed to the bookmark
        // toggle.
        ViewModelFactory(PostRepository(RemoteDataSource().buildApi(ApiInterface::class.java), null, null))
    }
    /**
     * Activity-scoped, so it is shared with other fragments of the same activity; its
     * bookmarkState is observed in onViewCreated to re-render after bookmark changes made
     * elsewhere.
     */
    private val sessionViewModel:  BookmarkViewModel by activityViewModels()
    /**
     * Also activity-scoped; it is only passed through to the bookmark toggle.
     */
    private val bookmarkViewModel: AccountViewModel  by activityViewModels()

    /**
     * Set in onCreateView's also block; the observers and the bookmark callback all render through
     * it.
     */
    private lateinit var homeScreenView: AMSHomeScreenComposeView
    /**
     * Read-only access to the lateinit view, so reading it before onCreateView throws.
     */
    internal val homeScreenComposeView: AMSHomeScreenComposeView get() = homeScreenView

    // ── Lifecycle ────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Builds a separate API instance for the home screen view-model, independent of the one
        // built for postViewModel.
        val apiService = RemoteDataSource()
            .buildApi(ApiInterface::class.java)
        val provider = ApiRepository(apiService)
        val appContext = requireContext().applicationContext
        // The application context is passed so the view-model holds no reference to the activity.
        viewModel = HomeScreenViewModel(provider, appContext)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The first render uses a loading-only state, so the view shows loading until uiState
        // emits.
        return AMSHomeScreenComposeView(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Boot with isLoading=true until the first real state arrives.
            createHomeScreenView(
                buildHomeScreenValue(
                    HomeScreenUiState(isLoading = true)
                )
            )
        }.also { homeScreenView = it }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Android system "back button" pressed
        requireActivity().onBackPressedDispatcher
            .addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
                // The callback is always enabled and tied to viewLifecycleOwner, so it is removed
                // with the view; system back takes the same path as the header back button.
                override fun handleOnBackPressed() {
                    onHomeHeaderBackClick()
                }
            })

        // Observe VM state → push down to Compose.
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            homeScreenView.createHomeScreenView(buildHomeScreenValue(state))
        }

        // Re-render when the bookmark state changes elsewhere
        sessionViewModel.bookmarkState.observe(viewLifecycleOwner) {
            // The bookmarked ids are refreshed before rebuilding so the new value carries them; if
            // uiState has no value yet, nothing is rendered.
            viewModel.updateBookmarkPostIds()
            viewModel.uiState.value?.let { state ->
                homeScreenView.createHomeScreenView(buildHomeScreenValue(state))
            }
        }

        // Build the header from settings, then start the first fetch unless one is running.
        val headerValues = viewModel.getSettings()
        // When getSettings returns null, nothing below runs: headerData stays null and no fetch is
        // started from here.
        if (headerValues != null) {
            // These early returns skip both the header setup and the first fetch when settings
            // lack appearance or base_style.
            val appearance = headerValues.appearance ?: return
            val baseStyle = appearance.base_style ?: return
            val homeHeaderValues = viewModel.getSettings()?.appearance?.home_screen_settings
            val logoData = homeHeaderValues?.header?.logo
            val logoType = logoData?.type
            // A logo type of exactly "text" shows the text header; any other type uses the image,
            // so at most one of logoText and imageUrl is non-null.
            val isText = logoType == "text"
            val logoText = if (isText) {
                homeHeaderValues?.header?.logo?.text
            } else null
            val imageUrl = if (!isText) {
                homeHeaderValues?.header?.logo?.image
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { img ->
                        if (img.startsWith("http://", true) || img.startsWith("https://", true))
                            img
                        else
                            APIData.getInstance().getHomeScreenMediaUrl(img)
                    }
            } else null
            // Centred only when alignment is exactly "center"; a missing value means not centred.
            val isLogoAlignmentCenter = homeHeaderValues?.header?.logo?.alignment == "center"
            val headerIcons = homeHeaderValues?.header?.items
            // Icons are built here with the menu flag false; buildHomeScreenValue rebuilds them
            // with the current flag on every render.
            viewModel.headerData = AMSHomeScreenHeaderData(
                headerText = logoText,
                headerLogo = imageUrl,
                isCenterAlligned = isLogoAlignmentCenter,
                headerIcons = HomeScreenUtils.buildHeaderIcons(headerIcons, baseStyle, false)
            )
            // isBusy is set before markLoading and fetchPages, so a refresh or load-more arriving
            // during the first fetch is ignored.
            if (!viewModel.isBusy) {
                viewModel.isBusy = true
                viewModel.markLoading()
                viewModel.fetchPages()
            }
        }
    }

    // ── State builder ────────────────────────────────────────────────────────

    /**
     * Builds the value that drives the Compose composable tree:
     *  - [state] – content, loading / error flags, spacing and pagination
     *  - header  – header data and left icon state
     *  - colors  – separator colour and post card style from settings
     */
    internal fun buildHomeScreenValue(state: HomeScreenUiState): AMSHomeScreenComposeValue {
        // Dark mode follows the device's current color mode.
        val isDark: Boolean = ColorUtils2.j(requireContext()) == AMSColorUtils.ColorMode.DARK
        // Settings read from the APIData singleton; within this method they only supply the
        // separator colour, while the header uses viewModel.getSettings().
        val settings = APIData.getInstance().getSettingsData(requireContext())
        // ── Header icon state ─────────────────────────────────────────────────
        val headerIconState            = HomeScreenUtils.getLeftButtonState(this)
        // Same call and arguments as showHeaderMenuIcon below, so both flags always hold the same
        // value.
        val queryEnabled = HomeScreenUtils.isHeaderIconEnabled(
            headerIconState.showMenu,
                headerIconState.showBack
            )

        val state2 = viewModel.getSettings()
        val homeScreenHeaderData: AMSHomeScreenHeaderData?
        val baseStyle = state2?.appearance?.base_style
        // With a base_style and existing headerData, the header is copied with icons rebuilt for
        // the current menu flag; otherwise headerData is passed unchanged, which is null on the
        // first render from onCreateView.
        if (baseStyle != null) {
            val homeHeaderValues = viewModel.getSettings()?.appearance?.home_screen_settings
            val showHeaderMenuIcon = HomeScreenUtils.isHeaderIconEnabled(
                headerIconState.showMenu,
                headerIconState.showBack
            )
            homeScreenHeaderData = viewModel.headerData?.let {
                val headerIcons = homeHeaderValues?.header?.items
                it.copy(
                    headerIcons = HomeScreenUtils.buildHeaderIcons(headerIcons, baseStyle, showHeaderMenuIcon)
                )
            } ?: viewModel.headerData
        } else {
            homeScreenHeaderData = viewModel.headerData
        }

        // The left icon is hidden whenever the icon flag is false; a null leftIconData stays null.
        val homeScreenHeaderLeftIconData = headerIconState.leftIconData?.let {
            it.copy(isHidden = !queryEnabled)
        }

        // ── Colors from settings ──────────────────────────────────────────────
        val isFreePlan    = AMSColorUtils.isFreePlan()
        // Falls back to a fixed opaque colour when settings give no header separator colour.
        val separatorColor = settings?.appearance?.base_style?.headerSeparatorColor
            ?: AMSColorItem().apply { hex = "#E5E5E5"; alpha = 1f; location = "" }


        // Read from shared preferences on every build; defaults to false when the key is absent.
        val isLoggedIn =  requireContext()
            .getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .getBoolean("isLoggedIn", false)

        // listener is this fragment, so every click, refresh and load-more from the view comes
        // back to the overrides below.
        return AMSHomeScreenComposeValue(
            data                 = state.data,
            headerData             = homeScreenHeaderData,
            leftIconData           = homeScreenHeaderLeftIconData,
            listener               = this,
            isDarkMode           = isDark,
            // Icon visibility
            isSideMenu              = headerIconState.showMenu,
            isBack                  = headerIconState.showBack,
            isBrandShow        = isFreePlan,
            // Colours
            separatorColor       = separatorColor,
            // States
            isLoading            = state.isLoading,
            didFailInitialLoad    = state.didFailInitialLoad,
            // Padding
            topSpace             = state.topSpace,
            leftSpace             = state.leftSpace,
            rightSpace            = state.rightSpace,
            bottomSpace          = state.bottomSpace,
            // Pagination state forwarded from ViewModel
            hasMoreApiSections      = state.hasMoreApiSections,
            paginationRevision      = state.paginationRevision,
            paginationFailedRevision = state.paginationFailedRevision,
            isLoggedIn           = isLoggedIn,
            // Bookmarks
            bookmarkPostIds      = state.bookmarkPostIds,
            bookmarkRevision     = state.bookmarkRevision,
            isFetchingHomeScreenData = state.isFetchingHomeScreenData
        )
    }

    // ── AMSHomeScreenListener ────────────────────────────────────────────────

    // AMSHomeScreenHeaderListener
    override fun onHomeHeaderBackClick() {
        // Same handling as the system back button registered in onViewCreated.
        HomeScreenUtils.onBackClick(this)
    }

    override fun onHomeHeaderMenuClick() {
        HomeScreenUtils.onMenuClick(this)
    }

    override fun onHomeHeaderItemClick(position: Int) {
        // Looks up the first header icon whose position matches; no match or no navigation target
        // means the click does nothing. It reads viewModel.headerData, not the copy built for
        // rendering.
        val navTarget = viewModel.headerData
            ?.headerIcons
            ?.firstOrNull { it.position == position }
            ?.navigation
        if (navTarget != null) {
            NavigationHelper.handleNavigationTarget(this, navTarget)
        }
    }

    // AMSHomeScreenContentListener — Home screen content interactions
    override fun onHomeScreenPostClick(sectionId: String?, postId: String?) {
        // sectionId is not used; posts open with type "post" and no name.
        NavigationHelper.openCmsItem(this, postId, "post", null)
    }

    override fun onHomeScreenPageClick(sectionId: String?, pageId: String?, pageName: String?) {
        NavigationHelper.openCmsItem(this, pageId, "page", pageName)
    }

    override fun onHomeScreenButtonClick(sectionId: String?, buttonId: String?) {
        // Without loaded data the click is dropped; the target is resolved from the section alone,
        // and buttonId is not passed.
        val data = viewModel.uiState.value?.data ?: return
        val target = HomeScreenTargetResolver.resolveButton(data, sectionId)
        if (target != null) NavigationHelper.handleNavigationTarget(this, target)
    }

    override fun onHomeScreenImageClick(sectionId: String?, imageUrl: String?) {
        Log.d("HomeScreen", "onHomeScreenImageClick sectionId=$sectionId imageUrl=$imageUrl")
        // Null or empty URLs are ignored, so the gallery never opens with an empty list.
        if (imageUrl.isNullOrEmpty()) return
        val settingsDataValue = APIData.getInstance().getSettingsData(requireContext())
        val intent = Intent(requireContext(), GalleryActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // A single image is shown, so the start position is 0.
            putExtra("viewPosition", 0)
            putStringArrayListExtra("imageList", arrayListOf(imageUrl))
            putExtra("show_tile", true)
            // Thumbnails are requested only when settings exist and showMediaThumbScreen converts
            // to 1.
            putExtra("show_image_tile",
                (settingsDataValue != null &&
                        settingsDataValue?.post_settings?.showMediaThumbScreen?.toInt() == 1)
            )
            // Defaults to "soft_corner" when settings give no shape.
            putExtra("image_shape",
                settingsDataValue?.post_settings?.imageShapeOnPostDetailPage ?: "soft_corner")
        }
        startActivity(intent)
    }

    override fun onHomeScreenGalleryImageClick(sectionId: String?, imageUrls: MutableList<String>, index: Int) {
        Log.d("HomeScreen", "onHomeScreenGalleryImageClick sectionId=$sectionId index=$index")
        // An index outside the list, including any index for an empty list, is ignored.
        if (index !in imageUrls.indices) return
        val settingsDataValue = APIData.getInstance().getSettingsData(requireContext())
        val intent = Intent(requireContext(), GalleryActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("viewPosition", index)
            // The mutable list is copied into an ArrayList for the extra.
            putStringArrayListExtra("imageList", ArrayList(imageUrls))
            putExtra("show_tile", true)
            putExtra("show_image_tile",
                (settingsDataValue != null &&
                        settingsDataValue?.post_settings?.showMediaThumbScreen?.toInt() == 1)
            )
            putExtra("image_shape",
                settingsDataValue?.post_settings?.imageShapeOnPostDetailPage ?: "soft_corner")
        }
        startActivity(intent)
    }

    override fun onHomeScreenMediaCarouselImageClick(sectionId: String?, imageUrl: String?) {
        val data = viewModel.uiState.value?.data ?: return
        // Resolved from both the section and the clicked image URL; an unresolved target does
        // nothing.
        val target = HomeScreenTargetResolver.resolveMediaCarousel(data, sectionId, imageUrl)
        if (target != null) NavigationHelper.handleNavigationTarget(this, target)
    }

    override fun onHomeScreenLinkItemClick(sectionId: String?, buttonId: String?) {
        val data = viewModel.uiState.value?.data ?: return
        // Resolved from section and button id; a null target returns without navigating.
        val target = HomeScreenTargetResolver.resolveLink(data, sectionId, buttonId)
        if (target == null) return
        NavigationHelper.handleNavigationTarget(this, target)
    }

    override fun onHomeScreenTagClick(sectionId: String?, tagId: String?, tagName: String?) {
        // sectionId is not used; only the tag id and name are passed on.
        NavigationHelper.openTag(this, tagId, tagName)
    }

    override fun onHomeScreenProductClick(sectionId: String?, productId: String?) {
        // Product clicks are only logged; no navigation happens.
        Log.d("HomeScreen", "onHomeScreenProductClick sectionId=$sectionId productId=$productId")
    }

    override fun onHomeScreenProductCategoryClick(sectionId: String?, categoryId: String?, categoryName: String?) {
        // Only logged.
        Log.d("HomeScreen", "onHomeScreenProductCategoryClick sectionId=$sectionId categoryId=$categoryId categoryTitle=$categoryName")
    }

    override fun onHomeScreenProductWishlistClick(sectionId: String?, productId: String?, isWishlisted: Boolean) {
        // Only logged; no wishlist state is changed here.
        Log.d("HomeScreen", "onHomeScreenProductWishlistClick sectionId=$sectionId productId=$productId isWishlisted=$isWishlisted")
    }

    override fun onHomeScreenProductQuantityChange(sectionId: String?, productId: String?, quantity: Int) {
        // Only logged.
        Log.d("HomeScreen", "onHomeScreenProductQuantityChange sectionId=$sectionId productId=$productId quantity=$quantity")
    }

    override fun onHomeScreenPostCategoryClick(sectionId: String?, categoryId: String?, categoryName: String?) {
        // sectionId is not used; the category id and name are passed on.
        NavigationHelper.openCategory(this, categoryId, categoryName)
    }

    override fun onHomeScreenPostBookmarkClick(sectionId: String?, postId: String?, isBookmarked: Boolean) {
        // The trailing callback re-renders from the current uiState so the bookmark icon reflects
        // the change.
        BookmarkHelper.toggleBookmark(
            this,
            postViewModel,
            sessionViewModel,
            bookmarkViewModel,
            postId,
            isBookmarked
        ) {
            viewModel.uiState.value?.let { state ->
                homeScreenView.createHomeScreenView(buildHomeScreenValue(state))
            }
        }
    }

    override fun onHomeScreenSectionArrowClick(sectionId: String?) {
        // ── Step 1: Sanitise input ────────────────────────────────────────────
        val raw = sectionId?.trim()?.takeIf { it.isNotEmpty() } ?: return

        // ── Step 2: Resolve section from current UI state ────────────────────
        val sectionData = viewModel.uiState.value?.data?.sections
            ?.firstOrNull { it.identifier == raw }
            ?: return

        // ── Step 3: Open the list screen matching the section's content ──────
        when (sectionData.data) {
            is AMSHomeScreenContentData.Posts -> {
                val headerText = sectionData.headerText
                // Sub-screens can only be added when the host is HomeActivity; otherwise the click
                // does nothing.
                val homeActivity = activity as? HomeActivity ?: return
                val fragment = PostBlogListFragment()
                val args = Bundle()
                // Each list screen gets the same three arguments: the section flag, the section id
                // and the header text, with an empty string when it is null.
                args.putBoolean("fromHomeScreenSection", true)
                args.putString("homeScreenSectionId", raw)
                args.putString(API.POST_TITLE, headerText ?: "")
                fragment.arguments = args
                homeActivity.addSubFragment(fragment)
            }
            is AMSHomeScreenContentData.Pages -> {
                val headerText = sectionData.headerText
                val homeActivity = activity as? HomeActivity ?: return
                val fragment = PageListComposeFragment()
                val args = Bundle()
                args.putBoolean("fromHomeScreenSection", true)
                args.putString("homeScreenSectionId", raw)
                args.putString(API.POST_TITLE, headerText ?: "")
                fragment.arguments = args
                homeActivity.addSubFragment(fragment)
            }
            is AMSHomeScreenContentData.Categories -> {
                // The cast holds because this branch is only reached when the data is Categories.
                val type = (sectionData.data as AMSHomeScreenContentData.Categories).value.type
                val headerText = sectionData.headerText
                val homeActivity = activity as? HomeActivity ?: return
                val fragment = CategoryListFragment()
                val args = Bundle()
                args.putBoolean("fromHomeScreenSection", true)
                args.putString("homeScreenSectionId", raw)
                args.putString(API.POST_TITLE, headerText ?: "")
                // The category type is passed only when present.
                if (type != null) {
                    args.putString("homeScreenSectionCategoryType", type)
                }
                fragment.arguments = args
                homeActivity.addSubFragment(fragment)
            }
            is AMSHomeScreenContentData.Tags -> {
                val headerText = sectionData.headerText
                val homeActivity = activity as? HomeActivity ?: return
                val fragment = PostTagsComposeFragment()
                val args = Bundle()
                args.putBoolean("fromHomeScreenSection", true)
                args.putString("homeScreenSectionId", raw)
                args.putString(API.POST_TITLE, headerText ?: "")
                fragment.arguments = args
                homeActivity.addSubFragment(fragment)
            }
            else -> return
        }
    }

    /**
     * Refresh clears the stored response, section ids, last error and revisions before fetching
     * again; a refresh during a running fetch is dropped.
     */
    override fun onHomeScreenRefresh(){
        // Guard: ignore a refresh while a fetch is already in flight.
        if (viewModel.isBusy) return
        // Clear pagination and failure state before fetching again.
        viewModel.apiResponse       = null
        viewModel.sectionIds          = emptyList()
        viewModel.lastError     = null
        viewModel.lastRevision      = 0L
        viewModel.failedRevision    = 0L
        viewModel.reset(true, false)
        // isBusy is set before markLoading and fetchPages, matching the first fetch in
        // onViewCreated.
        if (!viewModel.isBusy) {
            viewModel.isBusy = true
            viewModel.markLoading()
            viewModel.fetchPages()
        }
    }

    /**
     * Returns false when there is no previous response, it has no more sections, a fetch is
     * running, or the cursor lacks a non-blank last_section_id.
     */
    override fun onHomeScreenLoadMore(sectionId: String?, pageIndex: Int?, rpcCode: String?): Boolean {
        // Loads the next batch of sections when the last response points to more.
        // Returns true if a fetch was dispatched or is already running.
        val resp         = viewModel.apiResponse ?: return false
        if (!resp.hasMore) return false
        if (viewModel.isBusy) return false

        val nextSections = resp.cursor
        // last_section_id must be a String or absent; any other value type makes this cast throw.
        val lastId  = nextSections?.get("last_section_id") as String?
        if (lastId.isNullOrBlank()) return false

        val nextSectionList = viewModel.apiResponse?.cursor
        if (viewModel.isBusy) return true
        viewModel.isBusy = true
        viewModel.markLoading()
        // Runs in the view-model's scope, so it is not tied to the view's lifecycle.
        viewModel.viewModelScope.launch {
            val apisections = nextSectionList
            runCatching {
                if (apisections == null) {
                    return@launch
                }
                // Null cursor values are dropped before the call; for example
                // {"last_section_id":"s9","x":null} becomes {"last_section_id":"s9"}.
                fetchHomeScreenJob(viewModel, apisections.mapNotNull { (k, v) -> v?.let { k to it } }.toMap())
            }.onFailure {
                // On failure the error is recorded, loading ends, the failure is signalled and
                // isBusy is cleared so a later load-more can start again.
                viewModel.markError(RuntimeException("paginationLogic error:$it"))
                viewModel.markReady()
                viewModel.notifyFailed()
                viewModel.isBusy = false
            }.getOrNull()
        }
        return true
    }

    override fun onHomeScreenLoadAdView(adId: String?, adName: String?, adType: String, adView: LinearLayout): Boolean {
        Log.d("HomeScreen", "onHomeScreenLoadAdView adId=$adId adName=$adName adType=$adType")
        // Returns false, so no ad view is loaded by this fragment.
        return false
    }

    override fun onHomeScreenPostDetailAuthorClick(sectionId: String?, postId: String?, authorId: String?) {
        // Defers to the listener interface's default handling.
        super.onHomeScreenPostDetailAuthorClick(sectionId, postId, authorId)
    }

}
