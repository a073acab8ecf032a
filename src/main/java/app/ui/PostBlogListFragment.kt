/*
 * Shows a paged list of CMS posts and lets the user filter, sort, search, bookmark and open them.
 * onViewCreated reads the stored settings and the fragment arguments, sets up the list view and
 * title bar, and then picks one of three loaders: loadPostPageDetail for a content section of a
 * page, loadSectionPosts for a home screen section, or loadPosts for the general list built from
 * query parameters. Each loader puts state on the shared HomeViewModel and collects its flows into
 * showPages. The view model is handed this fragment as postPagingListener, and list callbacks such
 * as onPostLoaded, onPostCountLoaded and onFiltersLoaded feed results back. Filter, sort and
 * refresh actions set needsRefresh and rerun a loader, while bookmark actions update stored ids
 * and state maps and then sync them with the server or the offline store.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import androidx.viewbinding.ViewBinding
import app.font.AppLogger
import app.font.ColorUtils2
import app.homescreen.NavigationHelper
import app.homescreen.PageType
import app.premium.PremiumAccessHelper
import app.repository.PostRepository
import app.ui.base.BaseFragment
import app.util.removePreference
import app.viewmodel.AccountViewModel
import app.viewmodel.BookmarkViewModel
import app.viewmodel.HomeViewModel
import app.viewmodel.PagingSourceProvider
import app.viewmodel.ParamPagingSourceProvider
import app.viewmodel.addBookmark
import app.viewmodel.apiResponse2
import app.viewmodel.apiResponse2Paged
import app.viewmodel.apiResponse2Refresh
import app.viewmodel.apiResponse3
import app.viewmodel.apiResponseStartupData
import app.viewmodel.postType
import app.viewmodel.removeBookmark
import app.viewmodel.resetApiResponse
import app.viewmodel.saveOfflinePost
import app.viewmodel.stardData
import app.viewmodel.updateOfflineBookmarks
import app.valnofen.android.databinding.FragmentPostBlogListBinding
import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.network.APIData.SORTING
import app.valnofen.android.network.ApiInterface
import app.valnofen.android.network.models.AttributeValues
import app.valnofen.android.network.models.ValueListFilter
import app.valnofen.android.network.response.GetAllPagesResponseList
import app.valnofen.android.network.response.Values
import app.valnofen.android.ui.activities.HomeActivity
import app.valnofen.android.ui.listener.FilterListener
import app.valnofen.android.ui.listener.PostPagingListener
import com.obvomex.baselibrary.custompost.AMSPostListComposeView
import com.obvomex.baselibrary.custompost.AMSPostListListener
import com.obvomex.baselibrary.custompost.AMSPostListValue
import com.obvomex.baselibrary.posts.AMSSortingComposeView
import com.obvomex.baselibrary.posts.AMSSortingListener
import com.obvomex.baselibrary.posts.AMSSortingValue
import com.obvomex.baselibrary.posts.AMSValueList
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.titlebar.AMSTitleBar.RightButtonType
import com.obvomex.baselibrary.titlebar.AMSTitleBarListener
import com.obvomex.baselibrary.utils.AMSColorUtils
import com.obvomex.baselibrary.utils.CommonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Acts as the listener for the title bar, post list, paging, filter screen and sorting sheet, so
 * each of the views and dialogs it opens calls back into this instance directly.
 */
class PostBlogListFragment : BaseFragment<HomeViewModel, FragmentPostBlogListBinding,
        PostRepository>(), AMSTitleBarListener,
    PostPagingListener, AMSPostListListener,
    FilterListener, AMSSortingListener {

    /**
     * A new sheet is created each time onSortingClicked runs; this field only holds the latest
     * one.
     */
    private var sortingComposeView: AMSSortingComposeView?=null
    /**
     * Stays false for the first load from onViewCreated. Filter, sort and refresh set it to true
     * and nothing here sets it back, so every later loadPosts uses the apiResponse2Paged branch
     * and passes true to updateData.
     */
    private var needsRefresh=false
    /**
     * Kept so onFilterApplied can cancel the previous apiResponse3 collector before it launches a
     * new one, which leaves at most one such collector running.
     */
    private var filterResponseJob: Job? = null
    /**
     * Same role for the apiResponse2Paged collector that loadPosts replaces on every refreshed
     * load.
     */
    private var pagedResponseJob: Job? = null
    /**
     * lateinit: assigned in onViewCreated from the list view's ad containers, before the ad block
     * that reads them.
     */
    private lateinit var adTopView: LinearLayout
    private lateinit var adBottomView: LinearLayout
    /**
     * When true, filter and sort are hidden, posts are not cached in postListObject, and
     * loadSectionPosts is used instead of loadPosts.
     */
    private var fromHomeScreenSection=false
    private var homeScreenSectionId:String?=null
    /**
     * Checked before fromHomeScreenSection whenever a loader is chosen, so a page-detail list
     * never falls through to the section loader.
     */
    private var fromPostPageDetail = false
    private var postPageDetailParentId:String?=null
    /** CMS author id; sent as `author` on the post list request. */
    private var authorFilterId:String?=null
    /**
     * Set by a successful login or by a granted access check in onBookmarkClicked, and cleared on
     * a login error. While it is false, adding a bookmark first passes through
     * runWithDynamicOptions.
     */
    private var userProfileAPICalled=false
    /**
     * The same view as binding.postView, assigned in onViewCreated; helpers use it null-safely,
     * while other code goes through binding.postView.
     */
    @JvmField internal var postListView: AMSPostListComposeView?=null

    /**
     * Filled from the arguments only when allPosts is false. loadPosts joins the ids with commas
     * into filter[category] (and tagIds into filter[post_tag]).
     */
    private var categoryIds: ArrayList<String>?=null
    private var tagIds: ArrayList<String>?=null
    /**
     * When true, the category, tag and search arguments are skipped, so the general list is
     * requested without them.
     */
    private var allPosts=false
    /**
     * Set by onFilterClicked and cleared by onFilterApplied, which does nothing unless it is set.
     * A filter callback without an open filter screen is therefore ignored.
     */
    private var filterRequested=false
    /**
     * True when at least one attribute in the last applied filter has a selected value; it drives
     * the filter icon on the list.
     */
    var filterApplied=false
    private val accountViewModel by activityViewModels<AccountViewModel>()
    /**
     * Post id to loaded post. onPostLoaded fills it for the general list only. openPostDetail
     * reads it to seed the shared post cache, and the offline bookmark path reads it to save a
     * post. Each loader replaces it with an empty map.
     */
    private var postListObject = HashMap<String, GetAllPagesResponseList?>()
    /**
     * Attribute id, as a string, mapped to its attribute. It is rebuilt in onFiltersLoaded and
     * published to APIData.instance.
     */
    private var attributeListHash= HashMap<String, AttributeValues>()
    /**
     * Default grid layout, replaced by the postsViewStyle setting when that is present.
     */
    private var gridView = true
    private var postPageTitle: String? = "Blogs"
    /**
     * Defaults to DESC, which matches the 'Latest' entry checked in the sort list; its query value
     * is sent as the sorting parameter.
     */
    private var sorting: SORTING = SORTING.DESC
    private var searchValue: String? = ""
    /**
     * Rebuilt by each loadPosts run that has a master token. onRefreshButtonClick hands the last
     * built map back to the view model.
     */
    private var queryParams = HashMap<String, String>()
    /**
     * The applied filter. Categories, tags and attributes arrive through onFiltersLoaded, and the
     * form flags are set from the arguments. The object itself is never replaced.
     */
    private val filterState = ValueListFilter()
    /**
     * The working copy given to the filter screen. Its attributeList is what loadPosts turns into
     * filter[...] parameters.
     */
    private var pendingFilter = ValueListFilter()
    /**
     * Its sortingList is filled at the end of onViewCreated and updated in place by onItemClick.
     */
    private val sortingValues=AMSSortingValue()
    /**
     * All three flags default to shown. A setting of 1 shows the control and any other non-null
     * value hides it.
     */
    private var showFilter=true
    private var showSort=true
    private var showTotalCount=true
    /**
     * -1 means no section position; loadPostPageDetail returns early for any negative value.
     */
    private var postPageDetailContentSectionPosition: Int = -1
    private var pageType = PageType.POST

    private val bookmarkViewModel: BookmarkViewModel by activityViewModels()

    /**
     * attachToRoot is false because a fragment returns its view rather than adding it to the
     * container itself.
     */
    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentPostBlogListBinding {
        return FragmentPostBlogListBinding.inflate(inflater, container, false)
    }

    override fun getAdapterType(fullText: Boolean) {

    }

    override fun getPostResponse() {

    }

    override fun getViewModelClass(): Class<HomeViewModel> {
        return HomeViewModel::class.java
    }

    /**
     * Builds a PostRepository from the remote API interface, the database and the network manager.
     */
    override fun getRepository(): PostRepository {
        return PostRepository(
            remoteDataSource.buildApi(ApiInterface::class.java), database,
            networkManager
        )
    }

    /**
     * Order matters here: settings and arguments are read before createPostList and the loader
     * call because the show flags, grid mode and ids feed both of them. The ad fields are assigned
     * before the ad block reads them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments
        // Starts each view creation with an empty post cache so ids from a previous view are not
        // reused.
        postListObject = HashMap<String, GetAllPagesResponseList?>()
        postListView=binding.postView
        viewModel.context = requireContext()

        postListView?.setListener(this@PostBlogListFragment)
        val settingsData=APIData.instance.getSettingsData(requireContext())
        // Without post_settings, all settings-based setup is skipped: the layout stays grid,
        // filter, sort and count stay shown, and the title bar gets no right buttons.
        if (settingsData?.post_settings != null) {
            APIData.instance.showPublishDateListing =
                settingsData.post_settings?.showPublishDateListing ?: 0
          APIData.instance.showAuthor =
                settingsData.post_settings?.showAuthorOnPost ?: 0

            // Worked values: a null showFilter gives true, 1 gives true and 0 gives false. The
            // same rule holds for sort and count.
            showFilter = if (settingsData.post_settings?.showFilter==null) true else settingsData.post_settings?.showFilter==1
            showSort = if (settingsData.post_settings?.showSort==null) true else settingsData.post_settings?.showSort==1
            showTotalCount = if (settingsData.post_settings?.showTotalCount==null) true else settingsData.post_settings?.showTotalCount==1

            if (settingsData.post_settings?.postsViewStyle != null) {
                // The comparison ignores case, so 'Grid' or 'grid' selects grid and any other
                // string selects list.
                gridView = settingsData.post_settings?.postsViewStyle.equals("grid", false)
            }

            var rightButtonList=ArrayList<RightButtonType>()

            if (settingsData.post_settings?.enablePostSearch == 1) {
                rightButtonList.add(RightButtonType.SEARCH)
            }

            // The bookmark button needs the login module enabled and both bookmarking flags equal
            // to 1. If any of the three fails, only the search button can appear.
            val loginModuleDisabled = settingsData.general1?.login_settings?.disable_login_signup_module == 1
            if (
                !loginModuleDisabled &&
                settingsData.post_settings?.enableBookmarking == 1 &&
                settingsData.post_settings?.showBookmarkIconOnPostListingPage == 1
            ) {
                rightButtonList.add(RightButtonType.BOOK)
            }

            binding.titleBarPosts.setRightButton(rightButtonList)
        }
        val sharedPref = requireContext().getSharedPreferences(
            "CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE
        )

        // The token is the token type and the access token joined by a space, for example 'Bearer
        // abc'. The same format is rebuilt after login and before startup data requests.
        if (sharedPref.getBoolean("isLoggedIn", false)) {
            val loginData = APIData.instance.getLoginData(requireContext())
            viewModel.currentToken = "${loginData?.token_type} ${loginData?.access_token}"
        }

        // Seeds the list with the locally stored bookmark ids before any network response, so
        // bookmark marks show from the first page.
        val bookmarkData=APIData.instance.getBookmarkData(requireContext())
        viewModel.setBookmarkList(bookmarkData)
        binding.postView.refreshAdapterDataString(viewModel.bookmarkList)

        adTopView=binding.postView.topAdView
        adBottomView=binding.postView.bottomAdView

        // Set before any loader runs, so callbacks from the first page already reach this
        // fragment.
        viewModel.postPagingListener = this
        // Each group of arguments is read in its own try block, so a failure in one group leaves
        // the values already read and the defaults of the later fields in place.
        try {
                if (args != null) {
                    if (args.containsKey("fromHomeScreenSection")) {
                        fromHomeScreenSection = args.getBoolean("fromHomeScreenSection", false)
                    }
                }
                if (args != null) {
                    if (args.containsKey("fromPostPageDetailSection")) {
                        fromPostPageDetail = args.getBoolean("fromPostPageDetailSection", false)
                    }
                }
        }
        catch (e:Exception)
        {
            e.printStackTrace()
        }
        try {
                if (args != null) {
                    if (args.containsKey("homeScreenSectionId")) {
                        homeScreenSectionId = args.getString("homeScreenSectionId")
                    }
                }
                if (args != null) {
                    if (args.containsKey("postPageDetailParentId")) {
                        postPageDetailParentId = args.getString("postPageDetailParentId")
                    }
                }
                if (args != null) {
                    if (args.containsKey("postPageDetailContentSectionPosition")) {
                        postPageDetailContentSectionPosition =
                            args.getInt("postPageDetailContentSectionPosition", -1)
                    }
                }
                if (args != null) {
                    if (args.containsKey("postPageDetailPageType")) {
                        // The lowercased 'page' gives PAGE; any other value, including a missing
                        // string, gives POST.
                        pageType = args.getString("postPageDetailPageType")
                            ?.lowercase()
                            .let { if (it == "page") PageType.PAGE else PageType.POST }
                    }
                }
                if (args != null) {
                    if (args.containsKey("authorFilterId")) {
                        authorFilterId = args.getString("authorFilterId")
                    }
                }
        }
        catch (e:Exception)
        {
            e.printStackTrace()
        }
        try {
            if (args != null) {

                if (args.containsKey(API.ALL_POSTS)) {
                    allPosts = args.getBoolean(API.ALL_POSTS)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // If the flag cannot be read, allPosts is forced to false, so the category, tag and
            // search arguments are still read below.
            allPosts=false
        }

        try {
            if (args != null) {

                if (args.containsKey(API.POST_TITLE)) {
                    postPageTitle = args.getString(API.POST_TITLE)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Category, tag and search arguments only apply to a filtered list; for an all-posts list
        // they stay null or empty.
        if (allPosts.not())
        {
            try {
                if (args != null) {
                    if (args.containsKey(API.CATEGORY_ID)) {
                        categoryIds = args.getStringArrayList(API.CATEGORY_ID) as ArrayList<String>?
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                if (args != null) {
                    if (args.containsKey(API.TAG_ID)) {
                        tagIds = args.getStringArrayList(API.TAG_ID) as ArrayList<String>?
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                if (args != null) {
                    if (args.containsKey(API.FROM_SEARCH)) {
                        args.getBoolean(API.FROM_SEARCH)
                    }
                }

                if (args != null) {
                    if (args.containsKey(API.SEARCH_VALUE)) {
                        searchValue = args.getString(API.SEARCH_VALUE)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Categories take precedence: when both categories and tags are given, only
            // formCategory is set.
            if (!categoryIds.isNullOrEmpty()) {
                filterState.formCategory = true
            } else if (!tagIds.isNullOrEmpty()) {
                filterState.formTags = true
            }

        }

        // Defaults to a 1:1 ratio and a soft_corner shape when the settings give none.
        postListView?.setImageRatio(
            settingsData?.post_settings?.imageRatioOnPostListingPage ?: "1:1"
        )
        postListView?.setImageShape(
            settingsData?.post_settings?.imageShapeOnPostListingPage ?: "soft_corner"
        )
        // Section and page-detail lists hide filter and sort even when the settings enable them.
        if (fromHomeScreenSection||fromPostPageDetail) {
            showFilter=false
            showSort=false

        }
        // Must run before any loader, because the loaders push page data into the list this call
        // sets up.
        postListView?.createPostList(
                gridView,
                showFilter,
                showSort,
                showTotalCount
            )
        viewModel.postType = "posts"
        // Loads when online or when offline mode is on; otherwise it disables the header and shows
        // the timeout state. Page detail is checked first, then the home section, then the general
        // list, and onRefreshButtonClick uses the same order.
        if (AppLogger.isNetworkAvailable(requireContext()) || ColorUtils2.isOfflineMode) {
            if(fromPostPageDetail) {
                loadPostPageDetail()
            } else if(fromHomeScreenSection) {
                loadSectionPosts()
            } else {
                loadPosts()
            }
        } else {
            binding.postView.disableHeader()
            binding.postView.showTimeOut(true)
        }
        binding.titleBarPosts.setTitleBarHeading(postPageTitle ?: "")
        binding.titleBarPosts.setTitleBarListener(this@PostBlogListFragment)

        // Only lists opened from the bottom navigation change the left button: it becomes the menu
        // if the host HomeActivity has a side menu, otherwise none. A host of another type throws
        // on the cast, and the catch below ends the block.
        try {
                if (args != null) {
                    if (args.containsKey(API.FROM_BOTTOM)) {
                        if (args.getBoolean(API.FROM_BOTTOM)) {
                            if ((requireActivity() as HomeActivity).isSideMenuEnabled) {
                                binding.titleBarPosts.setLeftButton(
                                    AMSTitleBar.LeftButtonType.MENU
                                )
                            } else {
                                binding.titleBarPosts.setLeftButton(
                                    AMSTitleBar.LeftButtonType.NONE
                                )
                            }
                        }
                    }
                }
        }
       catch (e:Exception)
       {
           e.printStackTrace()
       }
        try {
                requireActivity()
                // A null settings object throws on the non-null assertion and the catch skips the
                // block. An implementationVersion other than '1' takes the first branch; '1' or
                // null goes on to the blog list ad toggle.
                val implementationVersion = APIData.instance.getSettingsData(requireContext())!!.implementationVersion
                if (implementationVersion != null && !implementationVersion.equals("1")) {
                    // Only touches the ad containers, which must have been set up above.
                    adTopView
                    adBottomView
                }
                else if (settingsData != null
                    && settingsData.app_monetization?.android?.blogListsPageToggle != null
                    && settingsData.app_monetization?.android?.blogListsPageToggle != 0) {

                    val blogListsPageAds = settingsData.app_monetization?.android?.blogListsPageAds
                    // Only the first configured ad is considered, and only when its unit id is
                    // non-empty. Its unit id, position and the two containers are then logged.
                    if (blogListsPageAds != null && blogListsPageAds.size > 0
                        && !settingsData.app_monetization?.android?.blogListsPageAds?.get(0)?.ad_unit_id.isNullOrEmpty()) {

                        val ad = blogListsPageAds[0]
                        val adUnitId = ad.ad_unit_id ?: ""
                        val adPosition = ad.ad_position ?: ""
                        val topView = postListView?.topAdView
                        val bottomView = postListView?.bottomAdView
                        requireContext()
                        AppLogger.log("No Ad---- $adUnitId ---- $adPosition,$topView,$bottomView ")
                    }
                }

        }catch (e:Exception){
            e.printStackTrace()
        }
        // Ids 0, 1 and 2 map to FEATURE, DESC and ASC in onItemClick. 'Latest' is pre-checked to
        // match the default DESC sorting.
        val sortingList:MutableList<AMSValueList> = mutableListOf()
        sortingList.add(AMSValueList(0,"Featured",false))
        sortingList.add(AMSValueList(1,"Latest",true))
        sortingList.add(AMSValueList(2,"Oldest",false))
        sortingValues.sortingList=sortingList.toList()
        // After a successful login the token is rebuilt, and if bookmarking is enabled the list
        // reloads so bookmark marks reflect the account.
        accountViewModel.loginState.observe(viewLifecycleOwner) { result ->
            if (result.success) {
                val loginData = APIData.instance.getLoginData(requireContext())
                viewModel.currentToken = "${loginData?.token_type} ${loginData?.access_token}"
                userProfileAPICalled = true
                if (settingsData?.post_settings?.enableBookmarking == 1) {
                    onRefreshButtonClick()
                }
            }
        }

        // Handle login failure
        accountViewModel.errorEvent.observe(viewLifecycleOwner) { error ->
            if (error != null) {
                userProfileAPICalled = false
            }
        }
        // Mirrors bookmark changes made elsewhere into this list and the view model, but only when
        // binding.postView.checkPost() returns true.
        bookmarkViewModel.bookmarkLiveData.observe(viewLifecycleOwner) { _ ->
            if (binding.postView.checkPost()) {
                binding.postView.refreshAdapterDataString(bookmarkViewModel.getBookmarkList())
                viewModel.bookmarkList = bookmarkViewModel.getBookmarkList()!!
            }
        }

    }

    /**
     * Lazily seeds the pending filter. While it has no attributes, it is replaced by a deep copy
     * of the applied filter, so edits in the filter screen leave filterState alone. Once it holds
     * attributes, the same object is returned on every call.
     */
    override fun getPendingFilter(): ValueListFilter {
        if(pendingFilter.attributeList.isEmpty()) {
            pendingFilter = ValueListFilter()
            pendingFilter = filterState.deepCopy()
        }
        return pendingFilter
    }

    override fun getAppliedFilter(): ValueListFilter {
        return filterState
    }

      /**
       * Items in the general list go through the dynamic_options access check before they open;
       * section and page-detail lists open directly. Any exception is printed and the click is
       * dropped.
       */
      override fun onItemClickedPageDetail(itemId: AMSPostListValue) {
          try {
              if(!fromHomeScreenSection && !fromPostPageDetail) {
                  runWithDynamicOptions(itemId.itemId) {
                      openPostDetail(itemId)
                  }
              } else {
                  openPostDetail(itemId)
              }
          } catch (e: Exception) {
              e.printStackTrace()
          }
      }

    override fun onItemClickedPageDetail(
        listValue: AMSPostListValue,
        fromSectionView: Boolean,
        itemsize: Int
    ){
        super.onItemClickedPageDetail(listValue, fromSectionView, itemsize)
    }

    /**
     * Clears the stored login flag, the login data and the profile, so later isLoggedIn checks
     * read false and bookmark actions lead to the login screen.
     */
    override fun onUnauthorized() {
        binding.postView.disableHeader()
        requireContext().removePreference("isLoggedIn")
        requireContext().removePreference("login_data")
        requireContext().removePreference("user_profile_data")
    }

    /**
     * Needs a non-blank parent page id and a section position of 0 or more; otherwise nothing
     * loads, not even updateData. The Pager loads one item per page through
     * ParamPagingSourceProvider and is cached in viewModelScope.
     */
    private fun loadPostPageDetail() {
        val pageId = postPageDetailParentId?.trim().orEmpty()
        val contentSectionPosition = postPageDetailContentSectionPosition
        if (pageId.isEmpty() || contentSectionPosition < 0) return

        postListObject = HashMap<String, GetAllPagesResponseList?>()
        APIData.instance.getMasterToken(requireContext())
        viewModel.postPagingListener = this
        viewModel.searchFlow = Pager<Any, Any>(
            PagingConfig(pageSize = 1, initialLoadSize = 1),
            pagingSourceFactory = {
                ParamPagingSourceProvider(
                    viewModel,
                    pageType,
                    pageId,
                    contentSectionPosition,
                    1
                ).invoke() as PagingSource<Any, Any>
            }
        ).flow.cachedIn(viewModel.viewModelScope)
        // Clears the shared post id before collection starts, as the other loaders do.
        APIData.instance.postID = ""

        // Shows each emitted page set. If the user is logged in but no bookmarks are known yet, it
        // rebuilds the token and requests startup data to fetch them.
        lifecycleScope.launch {
            viewModel.searchFlow!!.collectLatest { response ->
                showPages(response)
                if (response != null) {
                    val loggedIn = requireContext().getSharedPreferences(
                        "CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE
                    ).getBoolean("isLoggedIn", false)
                    if (viewModel.bookmarkList.isEmpty() && loggedIn) {
                        val loginData = APIData.instance.getLoginData(requireContext())
                        viewModel.currentToken = "${loginData?.token_type} ${loginData?.access_token}"
                        viewModel.stardData()
                    }
                }
            }
        }

        // Startup data carries the bookmark ids. They are persisted and pushed to the view model,
        // the list and the shared BookmarkViewModel, after which viewModel.resetApiResponse() is
        // called.
        lifecycleScope.launch {
            viewModel.apiResponseStartupData.collectLatest { response ->
                if (response != null) {
                    APIData.instance.setBookmarkData(requireContext(), response.value ?: arrayListOf())
                    viewModel.setBookmarkList(response.value)
                    binding.postView.refreshAdapterDataString(viewModel.bookmarkList)
                    bookmarkViewModel.getBookmarkList()!!.clear()
                    bookmarkViewModel.getBookmarkList()!!.addAll(viewModel.bookmarkList)
                    bookmarkViewModel.refreshBookmark()
                    viewModel.resetApiResponse()
                }
            }
        }

        // Runs after the collectors are launched; needsRefresh is false on the first load and true
        // on a refresh.
        postListView?.updateData(needsRefresh)
    }

    /** Hands a page set of the collected post flow to the list, as grid or list per the settings. */
    private suspend fun showPages(pages: PagingData<Any>) {
        val view = postListView ?: return
        if (gridView) view.updateGridView(pages) else view.updateListView(pages)
    }

    /**
     * Blank ids are ignored. For the general list, the loaded post is added to
     * APIData.instance.postListHash before navigating, and a new map is used when the cache is
     * empty. Section and page-detail lists navigate without caching.
     */
    internal fun openPostDetail(value: AMSPostListValue) {
        val id = value.itemId?.trim().orEmpty()
        if (id.isEmpty()) return

        if (!fromHomeScreenSection && !fromPostPageDetail) {
            var cachingMap = APIData.instance.postListHash
            val details = postListObject[id]
            if (cachingMap.isEmpty()) {
                cachingMap = HashMap<String, GetAllPagesResponseList>()
            }
            details?.let {
                cachingMap[id] = it
            }
            APIData.instance.postListHash = cachingMap
        }

        // Opens the item as type 'post' whatever pageType was read from the arguments.
        NavigationHelper.openCmsItem(
            this@PostBlogListFragment,
            id,
            "post",
            value.itemTitle
        )
    }

    /**
     * Acts only after onFilterClicked. It restarts the apiResponse3 collector, stores the chosen
     * attributes in pendingFilter and reloads with needsRefresh set, so loadPosts also replaces
     * the paged collector.
     */
    override fun onFilterApplied(dataList: ArrayList<AttributeValues>) {
        if (filterRequested) {
            CommonUtils.showLogsError("-----${dataList.size}")
            filterResponseJob?.cancel()
            filterResponseJob = lifecycleScope.launch {
                viewModel.apiResponse3.collectLatest { showPages(it) }
            }
            pendingFilter.attributeList = dataList
            needsRefresh=true
            loadPosts()
            filterRequested=false
            filterApplied=false
            // filterApplied becomes true if any attribute has a selection. For example, two
            // attributes with 0 and 3 selected values give true, and all empty gives false.
            for (item in dataList)
            {
                if(item.selectedAttributeList.orEmpty().size>0)
                {
                    filterApplied=true
                }
            }
            postListView?.updateFilterIcon(filterApplied)
        }
    }

    /**
     * Zero or null shows ' - '; otherwise the count is padded with one space on each side, for
     * example 12 becomes ' 12 '.
     */
    override fun onPostCountLoaded(count: Int?) {
        val safeCount = count?.takeIf { it != 0 }?.let { " $it " } ?: " - "
        postListView?.updatePostListCount(safeCount)
    }



    /**
     * Copies the lists into the existing filterState object instead of replacing it, so
     * getAppliedFilter keeps returning the same instance.
     */
    override fun onFiltersLoaded(
        filterState: ValueListFilter
    ) {
        this.filterState.categoriesList = filterState.categoriesList
        this.filterState.tagList = filterState.tagList
        this.filterState.attributeList = filterState.attributeList

        // attributeListHash is rebuilt only when attributes are present, but it is published to
        // APIData every time. An empty attribute list therefore republishes the previous map.
        if (this.filterState.attributeList.isNotEmpty()) {
            attributeListHash = HashMap<String, AttributeValues>()
            for (item in this.filterState.attributeList) {
                attributeListHash[item.aId.toString()] = item
            }
        }
        APIData.instance.attributeListHash = attributeListHash
    }

    /**
     * Marks the request so the next onFilterApplied is accepted, then opens FilterFragment with
     * this fragment as its listener.
     */
    override fun onFilterClicked() {
        filterRequested=true
        val filterFragment = FilterFragment()
        filterFragment.listener = this@PostBlogListFragment
        addFragment(filterFragment)
    }

    override fun onCloseClick() {

    }

    override fun onSearchBarClicked() {
        super.onSearchBarClicked()
    }

    override fun onSearchClearClicked() {
       super.onSearchClearClicked()
    }

    override fun onSearchFinished(search: String) {
        super.onSearchFinished(search)
    }

    /**
     * Opens login only when the login module is enabled and the user is not already logged in;
     * otherwise the click does nothing.
     */
    override fun onLoginClicked() {
        val settingsData = APIData.instance.getSettingsData(requireContext())
        val loginModuleDisabled = settingsData?.general1?.login_settings?.disable_login_signup_module == 1
        if (!loginModuleDisabled) {
            val sharedPref = requireContext().getSharedPreferences(
                "CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE
            )
            val isLoggedIn = sharedPref.getBoolean("isLoggedIn", false)
            if (!isLoggedIn) {
                accountViewModel.prepareLogin()
                addFragment(LoginFragment())
            }
        }
    }

    /**
     * Clears postID, gives the view model the last query map and sets needsRefresh before
     * reloading with the same loader priority as onViewCreated.
     */
    override fun onRefreshButtonClick() {
        APIData.instance.postID = ""
        viewModel.setSectionMap(queryParams)
        needsRefresh = true
        if (fromPostPageDetail) {
            loadPostPageDetail()
        } else if (fromHomeScreenSection) {
            loadSectionPosts()
        } else {
            loadPosts()
        }
    }

    /**
     * Adding a bookmark before userProfileAPICalled is set first runs the dynamic_options check.
     * On success the flag is set and the method re-enters, so the second call passes this step.
     * Removing skips the check.
     */
    override fun onBookmarkClicked(id: String, isAdd: Boolean, isSuccess: (Boolean) -> Unit) {
        if (isAdd && !userProfileAPICalled) {
            runWithDynamicOptions(id) {
                userProfileAPICalled = true
                onBookmarkClicked(id, isAdd, isSuccess)
            }
            return
        }
        val sharedPref = requireContext().getSharedPreferences(
            "CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE
        )
        val isLoggedIn = sharedPref.getBoolean("isLoggedIn", false)

        // When logged out, the login screen is opened with the item id and the bookmark action.
        // The loginCallback then reloads the list rather than applying the bookmark here.
        if (!isLoggedIn) {
            val loginFragment = LoginFragment()
            val args = Bundle().apply {
                putString("bookmark_item_id", id)
                putBoolean("bookmark_action", true)
            }
            loginFragment.arguments = args

            // Called with the bookmark item id and action once the login went through.
            loginFragment.loginCallback = { _, _ ->
                onRefreshButtonClick()
            }

            accountViewModel.prepareLogin()
            addFragment(loginFragment)
            return
        }

        // Local state changes before any network call. The id goes to the front of the id list
        // when added, without duplicates, or is removed, and its state is stored as true or false.
        // For example, [b, c] with a added gives [a, b, c].
        val bookmarkData = APIData.instance.getBookmarkData(requireContext())
        val bookmarkIds = ArrayList(bookmarkData)
        if (isAdd) {
            if (!bookmarkIds.contains(id)) {
                bookmarkIds.add(0, id)
            }
        } else {
            bookmarkIds.remove(id)
        }
        APIData.instance.setBookmarkData(requireContext(), bookmarkIds)
        val bookmarkStates = APIData.instance.getBookmarkList(requireContext()).toMutableMap()
        bookmarkStates[id] = isAdd
        APIData.instance.saveBookmarkList(HashMap(bookmarkStates), requireContext())

        // Online, a post_ids body with the single id is sent to add or remove. The caller's
        // isSuccess receives the server result, and on success the view model's list becomes the
        // updated id list.
        if (CommonUtils.checkForInternet(requireContext())) {
            if (isAdd) {
                val postIds = ArrayList<String>()
                postIds.add(id)
                val body = HashMap<String, Any>()
                body["post_ids"] = postIds
                viewModel.addBookmark(viewModel.currentToken, API.amsMasterToken, body) { success ->
                    isSuccess(success)
                    if (success) {
                        viewModel.bookmarkList = bookmarkIds
                    }
                }
            } else {
                val postIds = ArrayList<String>()
                postIds.add(id)
                val body = HashMap<String, Any>()
                body["post_ids"] = postIds
                viewModel.removeBookmark(viewModel.currentToken, API.amsMasterToken, body) { success ->
                    isSuccess(success)
                    if (success) {
                        viewModel.bookmarkList = bookmarkIds
                    }
                }
            }
        } else if (AMSColorUtils.isOfflineModeEnabled()) {
            // In offline mode, each entry of the state map is split into added (true) and removed
            // (false) ids and passed to updateOfflineBookmarks. A newly added post that is in
            // postListObject also has its data saved on the IO dispatcher.
            val offlineStates = APIData.instance.getBookmarkList(requireContext()).toMutableMap()
            offlineStates[id] = isAdd
            APIData.instance.saveBookmarkList(HashMap(offlineStates), requireContext())
            APIData.instance.setBookmarkData(requireContext(), bookmarkIds)
            val addedIds = ArrayList<String>()
            val removedIds = ArrayList<String>()
            for ((key, value) in offlineStates) {
                if (value) {
                    addedIds.add(key)
                    continue
                }
                removedIds.add(key)
            }
            if (isAdd) {
                val post = postListObject[id]
                if (post != null) {
                    lifecycleScope.launch(Dispatchers.IO) {
                        viewModel.saveOfflinePost(post)
                    }
                }
            }
            viewModel.updateOfflineBookmarks(addedIds, removedIds)
            binding.postView.refreshAdapterDataString(bookmarkIds)
            viewModel.bookmarkList = bookmarkIds
            bookmarkViewModel.refreshBookmark()
        }
        // Reached on every logged-in path, whether or not a request was sent or an offline update
        // was made.
        bookmarkViewModel.bookmarkStates[id] = isAdd
    }

    /**
     * Follows the same flow as loadPostPageDetail, but pages a home screen section through
     * PagingSourceProvider into viewModel.pagingFlow. A blank section id loads nothing.
     */
    private fun loadSectionPosts() {
        val sectionId = homeScreenSectionId?.trim().orEmpty()
        if (sectionId.isEmpty()) return

        postListObject = HashMap<String, GetAllPagesResponseList?>()
        APIData.instance.getMasterToken(requireContext())
        viewModel.postPagingListener = this
        viewModel.pagingFlow = Pager<Any, Any>(
            PagingConfig(pageSize = 1, initialLoadSize = 1),
            pagingSourceFactory = {
                PagingSourceProvider(
                    viewModel,
                    sectionId,
                    1
                ).invoke() as PagingSource<Any, Any>
            }
        ).flow.cachedIn(viewModel.viewModelScope)
        APIData.instance.postID = ""

        lifecycleScope.launch {
            viewModel.pagingFlow!!.collectLatest { response ->
                showPages(response)
                if (response != null) {
                    val loggedIn = requireContext().getSharedPreferences(
                        "CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE
                    ).getBoolean("isLoggedIn", false)
                    if (viewModel.bookmarkList.isEmpty() && loggedIn) {
                        val loginData = APIData.instance.getLoginData(requireContext())
                        viewModel.currentToken = "${loginData?.token_type} ${loginData?.access_token}"
                        viewModel.stardData()
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewModel.apiResponseStartupData.collectLatest { response ->
                if (response != null) {
                    APIData.instance.setBookmarkData(requireContext(), response.value ?: arrayListOf())
                    viewModel.setBookmarkList(response.value)
                    binding.postView.refreshAdapterDataString(viewModel.bookmarkList)
                    bookmarkViewModel.getBookmarkList()!!.clear()
                    bookmarkViewModel.getBookmarkList()!!.addAll(viewModel.bookmarkList)
                    bookmarkViewModel.refreshBookmark()
                    viewModel.resetApiResponse()
                }
            }
        }

        postListView?.updateData(needsRefresh)
    }

    /**
     * Checks connectivity again because it is also reached from filter, sort and refresh, not only
     * from onViewCreated.
     */
    private fun loadPosts() {
        if (!AppLogger.isNetworkAvailable(requireContext()) && !ColorUtils2.isOfflineMode) {
            binding.postView.disableHeader()
            binding.postView.showTimeOut(true)
            return
        }
        postListObject = HashMap<String, GetAllPagesResponseList?>()
        AppLogger.log("Inside Post")
        // Nothing is requested when the master token is missing or empty, but updateData still
        // runs at the end.
        APIData.instance.getMasterToken(requireContext())?.let {
            if(it.isNotEmpty()){
                val sorting=sorting.query

                // Category ids are joined with commas, for example ['3', '7'] gives '3,7'; tag ids
                // are joined the same way below.
                var ct=""
                if(categoryIds!=null&&categoryIds!!.size>0){
                    for (i in 0..categoryIds!!.size-1){

                        if (i==0){
                            ct=categoryIds!![i]
                        }else{
                            ct="$ct,${categoryIds!![i]}"
                        }
                    }
                }

                var t=""
                if(tagIds!=null&&tagIds!!.size>0){
                    for (i in 0..tagIds!!.size-1){

                        if (i==0){
                            t=tagIds!![i]
                        }else{
                            t="$t,${tagIds!![i]}"
                        }
                    }
                }
                // The query holds sorting, an optional search, limit from API.POST_LIMIT, skip 0,
                // one filter[<attribute id>] per attribute with selections, filter[post_tag],
                // filter[category] and author.
                queryParams = HashMap<String, String>()
                queryParams["sorting"] = sorting

                if(!searchValue.isNullOrEmpty()){
                    queryParams["search"] = searchValue!!
                }
                queryParams["limit"] = API.POST_LIMIT.toString()
                queryParams["skip"] = "0"

                // Selected values are cast to Values and their ids joined with commas, for example
                // ids 4 and 9 give filter[<aId>]=4,9. A null first id becomes an empty string.
                for (item in pendingFilter.attributeList){
                    if(item.selectedAttributeList.orEmpty().isNotEmpty()){
                        val selectedList = item.selectedAttributeList.orEmpty()

                        var selectedIDs = ""

                        for (i in selectedList.indices) {
                            if (i == 0) {
                                selectedIDs = (selectedList[i] as Values).id ?: ""
                            } else {
                                selectedIDs = selectedIDs + "," + (selectedList[i] as Values).id
                            }
                        }

                        queryParams["filter[${item.aId}]"] = selectedIDs
                    }
                }


                if (tagIds != null && tagIds!!.isNotEmpty()) {
                    queryParams["filter[post_tag]"] = t
                }
                if (categoryIds != null && categoryIds!!.isNotEmpty()) {
                    queryParams["filter[category]"] = ct
                }

                authorFilterId?.trim()?.takeIf { it.isNotEmpty() }?.let {
                    queryParams["author"] = it
                }


                viewModel.postPagingListener = this
                viewModel.setSectionMap(queryParams)
                APIData.instance.postID = ""
                // On the first load, collectors are attached for the initial flow and for its
                // refresh signal, which requests startup data. On later loads only the paged
                // collector is replaced, and the first-load collectors stay active.
                if(!needsRefresh) {
                    lifecycleScope.launch {
                        viewModel.apiResponse2.collectLatest { showPages(it) }
                    }
                    lifecycleScope.launch {
                        viewModel.apiResponse2Refresh.collectLatest { response ->
                            if (response != null) {
                                    val loginData = APIData.instance.getLoginData(requireContext())
                                    viewModel.currentToken = "${loginData?.token_type} ${loginData?.access_token}"
                                    viewModel.stardData()
                            }
                        }
                    }
                }
                else{

                    pagedResponseJob?.cancel()
                    pagedResponseJob = lifecycleScope.launch {
                        viewModel.apiResponse2Paged.collectLatest { showPages(it) }
                    }
                }
            }
        }
        postListView?.updateData(needsRefresh)
    }

    /**
     * Caches posts for the general list only. Posts without an id are skipped, and a later post
     * with the same id overwrites the earlier one.
     */
    override fun onPostLoaded(listValues: GetAllPagesResponseList) {
        if(!fromHomeScreenSection&&!fromPostPageDetail){
            listValues.id?.let {
                postListObject[it] = listValues
            }
        }
    }

    /**
     * Replays offline bookmark changes once connectivity returns. The state map is split into adds
     * (true) and removes (false), and each successful request deletes its ids from the map and
     * saves it. For example, {a: true, b: false} sends add [a] and remove [b], with no reload,
     * because the reload follows removals only when there were no adds. An empty map reloads at
     * once.
     */
    override fun onNetworkChanged() {
        CommonUtils.showLogsError("-------Post List Network monitor")
        val addedIds = ArrayList<String>()
        val removedIds = ArrayList<String>()
        val bookmarkList = APIData.instance.getBookmarkList(requireContext())
        if (bookmarkList.isNotEmpty()) {
            for ((key, value) in bookmarkList) {
                if (value) {
                    addedIds.add(key)
                    continue
                }
                removedIds.add(key)
            }
            if (addedIds.isNotEmpty()) {
                val body = HashMap<String, Any>()
                body["post_ids"] = addedIds
                viewModel.addBookmark(viewModel.currentToken, API.amsMasterToken, body) { success ->
                    if (success) {
                        addedIds.forEach { bookmarkList.remove(it) }
                        APIData.instance.saveBookmarkList(bookmarkList, requireContext())
                    }
                }
            }
            if (removedIds.isNotEmpty()) {
                val body = HashMap<String, Any>()
                body["post_ids"] = removedIds
                viewModel.removeBookmark(viewModel.currentToken, API.amsMasterToken, body) { success ->
                    if (success) {
                        removedIds.forEach { bookmarkList.remove(it) }
                        APIData.instance.saveBookmarkList(bookmarkList, requireContext())
                        if (addedIds.isEmpty()) {
                            onRefreshButtonClick()
                        }
                    }
                }
            }
        } else {
            onRefreshButtonClick()
        }
    }

    /**
     * With internet, shows the timeout state. Without it, the stored bookmark changes are synced
     * through onNetworkChanged when networkMonitorEnabled is set; otherwise the timeout is shown.
     */
    override fun showTimeOut() {
        if (CommonUtils.checkForInternet(requireContext())) {
            binding.postView.showTimeOut()
        } else if (networkMonitorEnabled) {
            onNetworkChanged()
        } else {
            binding.postView.showTimeOut()
        }
    }

    /**
     * Runs onSuccess only when PremiumAccessHelper grants the dynamic_options feature for this
     * post. A blank id is sent as null.
     */
    private fun runWithDynamicOptions(itemId: String?, onSuccess: () -> Unit) {
        val settingsData = APIData.instance.getSettingsData(requireContext())
        val trimmedId = itemId?.trim()?.takeIf { it.isNotEmpty() }
        PremiumAccessHelper.checkAccess(
            this,
            "dynamic_options",
            settingsData,
            mapOf("item_type" to "cms_post", "item_id" to trimmedId),
            onAccessGranted = onSuccess
        )
    }

    /**
     * The sheet gets the shared sortingValues, so checks made in onItemClick show the next time it
     * opens.
     */
    override fun onSortingClicked()
    {
        sortingComposeView = AMSSortingComposeView()
        sortingComposeView?.setSortingList(sortingValues, true)
        sortingComposeView?.setListener(this)
        sortingComposeView?.show(requireActivity().supportFragmentManager, sortingComposeView?.tag)
    }

    /**
     * Nothing happens if the sorting list was never set. Otherwise only the matching entry is
     * checked and the list reloads with needsRefresh set.
     */
    override fun onItemClick(id: Int, name: String, isClick: Boolean) {
        CommonUtils.showLogsError("ItemClicked")
        val sortingList = sortingValues.sortingList ?: return
        sortingList.forEach { item ->
            item.sortCheck = (id == item.sortId)
        }
        // Worked cases: id 2 gives ASC and id 0 gives FEATURE. An id outside 0 to 2 keeps the
        // previous sorting but still reloads.
        when (id) {
            0 -> sorting=SORTING.FEATURE
            1 -> sorting=SORTING.DESC
            2 -> sorting=SORTING.ASC
        }
        needsRefresh=true
        AppLogger.log("Latest Sort Called")
        loadPosts()

        postListView?.updateSortIcon(true)
    }

    override fun onLeftButtonClick(leftButton: AMSTitleBar.LeftButtonType) {
        handleLeftButton(leftButton, this)
    }
    /**
     * Search opens PostSearchFragment flagged with FROM_SEARCH. Both checks run, but the title bar
     * reports a single button type per click.
     */
    override fun onRightButtonClick(leftButton: RightButtonType) {
        super.onRightButtonClick(leftButton)


        if (leftButton==RightButtonType.SEARCH)
        {
            val fragment = PostSearchFragment()
            val args = Bundle()
            args.putBoolean(API.FROM_SEARCH, true)
            fragment.arguments = args
            addFragment(fragment)
        }
        // Logged-in users reach BookmarkFragment only after the bookmark access check. Others get
        // the login screen with empty arguments, so no bookmark action is carried.
        if (leftButton == RightButtonType.BOOK) {
            val sharedPref = requireContext().getSharedPreferences(
                "CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE
            )
            val isLoggedIn = sharedPref.getBoolean("isLoggedIn", false)


            // --- If user is logged in ---
            if (isLoggedIn) {
                PremiumAccessHelper.checkAccess(
                    this,
                    "bookmark",
                    APIData.instance.getSettingsData(requireContext()),
                    onAccessGranted = {
                        addFragment(BookmarkFragment())
                    }
                )
                return
            }

            // --- If user is NOT logged in ---
            val loginFragment = LoginFragment()
            loginFragment.arguments = Bundle()
            accountViewModel.prepareLogin()
            addFragment(loginFragment)
        }
    }

}
