/*
 * Shows the user's bookmarked posts as a list or grid and keeps the bookmark set in step across
 * local storage, the shared APIData singleton, the view models and the server. onViewCreated reads
 * the arguments and settings, sets up the post list view, then calls loadPosts. loadPosts builds a
 * request map from sorting, search, paging, attribute, tag and category values, hands it to
 * HomeViewModel through setSectionMap and starts collectors on the view model's flows. The
 * sorting, filter and refresh callbacks change the shared fields sorting, pendingFilter and
 * needsRefresh, then call loadPosts again. A bookmark toggle updates local storage first, then
 * either calls the server when online or records the change in a map that onInitialize replays
 * after login.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope

import app.valnofen.android.databinding.FragmentBookmarkBinding
import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.network.ApiInterface
import app.valnofen.android.network.models.AttributeValues
import app.valnofen.android.network.models.ValueListFilter
import app.valnofen.android.network.response.GetAllPagesResponseList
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
import com.obvomex.baselibrary.titlebar.AMSTitleBarListener
import com.obvomex.baselibrary.utils.AMSColorUtils
import com.obvomex.baselibrary.utils.CommonUtils

import app.ui.base.BaseFragment
import app.ui.callbacks.LiveDataObserver
import app.viewmodel.AccountViewModel
import app.viewmodel.BookmarkViewModel
import app.viewmodel.HomeViewModel
import app.repository.PostRepository
import app.provider.CodecUtils
import app.font.AppLogger
import app.font.ColorUtils2
import app.util.removePreference
import app.viewmodel.allData
import app.viewmodel.initFlow
import app.viewmodel.listenForPartialDatas
import app.viewmodel.masterTokenFlow
import app.viewmodel.updateBookmarkIds

import java.util.ArrayList
import java.util.HashMap

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Acts as the listener for the title bar, the post list view, paging, FilterFragment and the
 * sorting sheet, so all of them call back into this one object. HomeViewModel is the main view
 * model, backed by PostRepository.
 */
class BookmarkFragment : BaseFragment<HomeViewModel, FragmentBookmarkBinding, PostRepository>(), AMSTitleBarListener,PostPagingListener,
    AMSPostListListener, FilterListener,AMSSortingListener {
    private lateinit var adTopView : LinearLayout
    private lateinit var adBottomView : LinearLayout
    /**
     * Filled from the arguments only when allPosts is false. When not empty, loadPosts joins them
     * with commas into the filter[category] and filter[post_tag] parameters.
     */
    private var categoryIds : ArrayList<String>? = null
    private var tagIds : ArrayList<String>? = null
    /**
     * When true, the category, tag and search arguments are not read at all.
     */
    private var allPosts = false
    /**
     * Set by onFilterClicked and cleared by onFilterApplied, so filter results are acted on only
     * after this fragment opened the filter screen.
     */
    private var filterRequested = false
    /**
     * True when at least one applied attribute has a selected value. It drives the filter icon on
     * the list.
     */
    private var hasActiveFilter = false
    @JvmField internal var postListView : AMSPostListComposeView? = null
    private var sortingView: AMSSortingComposeView? = null
    private val accountViewModel: AccountViewModel by activityViewModels()
    /**
     * Posts reported through onPostLoaded, keyed by id. The map is reset on view creation and on
     * each loadPosts, and onItemClickedPageDetail reads it to seed the detail screen.
     */
    private var postsById = hashMapOf<String?, GetAllPagesResponseList>()
    /**
     * Rebuilt in onFiltersLoaded with attribute aId as the key, then published to
     * APIData.attributeListHash.
     */
    private var attributeFilters = hashMapOf<String, AttributeValues>()
    /**
     * Starts as grid and is overridden by the postsViewStyle setting. The comparison is
     * case-sensitive, so only exactly "grid" keeps the grid layout.
     */
    private var gridView = true
    /**
     * False on the first load. Refresh, sorting and filtering set it to true. In loadPosts it
     * picks the masterTokenFlow/initFlow collectors (false) or the allData collector (true), and
     * it is also passed to updateData.
     */
    private var needsRefresh = false
    private val title = "Bookmarks"
    private var searchValue : String? = ""
    /**
     * Rebuilt from scratch by each loadPosts that finds a master token. onRefreshButtonClick hands
     * the previous map to setSectionMap before loadPosts replaces it.
     */
    private var requestParams = hashMapOf<String, String>()
    /**
     * Filled by onFiltersLoaded. loadPosts reads attribute selections from pendingFilter instead,
     * and getPendingFilter seeds pendingFilter with a deep copy of this, so edits made in the
     * filter screen leave it unchanged.
     */
    private val appliedFilter = ValueListFilter()
    private var pendingFilter : ValueListFilter = ValueListFilter()
    private val sortingValue = AMSSortingValue()
    /**
     * Starts as ASC, which matches the "Oldest" entry that is marked checked in the sort list
     * built in onViewCreated.
     */
    private var sorting = APIData.SORTING.ASC
    private var showTotalCount = true
    private val bookmarkViewModel: BookmarkViewModel by activityViewModels()
    /**
     * When set, any change to the fragment's hidden state sends the user home through
     * onHiddenChanged.
     */
    @JvmField var pendingLoad = false
    /**
     * Forwards to the interface default. The single-argument overload below is the one that opens
     * the detail screen.
     */
    override fun onItemClickedPageDetail(value: AMSPostListValue, flag: Boolean, index: Int) {
        super<AMSPostListListener>.onItemClickedPageDetail(value, flag, index)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (pendingLoad) {
            navigateHome()
        }
    }
    /**
     * Creates the detail fragment for the tapped post, then copies the cached post from postsById
     * into APIData.postListHash under its id so the detail screen can find it. If the shared map
     * is empty, a new map replaces it. A null itemId gives the fragment an empty id and skips the
     * caching. Any exception is logged and navigation is skipped.
     */
    override fun onItemClickedPageDetail(itemId: AMSPostListValue) {
        try {
            val fragment = CodecUtils.newItemFragment(itemId.itemId ?: "", "post")
            //caching
            val postListHash = APIData.getInstance().postListHash
            val partial = postsById[itemId.itemId]
            var newPostsById = postListHash
            if (newPostsById.isEmpty()) {
                newPostsById = hashMapOf()
            }
            if (partial != null) {
                itemId.itemId?.let { newPostsById[it] = partial }
            }
            APIData.getInstance().postListHash = newPostsById

            addFragment(fragment)
        } catch (e : Exception) {
            AppLogger.logException(e)
        }
    }
    /**
     * attachToRoot is false because the fragment manager attaches the returned view itself.
     */
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentBookmarkBinding {
        return FragmentBookmarkBinding.inflate(inflater, container, false)
    }

    override fun getViewModelClass(): Class<HomeViewModel> {
        return HomeViewModel::class.java
    }

    /**
     * Builds the repository from the API interface created by remoteDataSource, plus the local
     * database and the network manager.
     */
    override fun getRepository(): PostRepository {
        return PostRepository(remoteDataSource.buildApi(ApiInterface::class.java), database, networkManager)
    }
    /**
     * Toggles one bookmark. It edits a copy of the stored id list: an add puts the id at the front
     * only if absent, and a removal also deletes the id from the local database in a coroutine.
     * The list is saved, and the id-to-Boolean map records the change (true added, false removed)
     * for onInitialize to replay. The post list view, HomeViewModel and the shared
     * BookmarkViewModel are then updated. When there is no internet and offline mode is off,
     * isSuccess is never called.
     */
    override fun onBookmarkClicked(id: String, isAdd: Boolean, isSuccess: (Boolean) -> Unit) {
        val mutableBookmarkList = ArrayList(APIData.getInstance().getBookmarkData(requireContext()))

        if (isAdd) {
            if (!mutableBookmarkList.contains(id)) {
                mutableBookmarkList.add(0, id)
            }
        } else {
            mutableBookmarkList.remove(id)
            lifecycleScope.launch {
                viewModel.repository.database?.getCommonDao()?.removeBookmark(arrayListOf(id))
            }
        }
        APIData.getInstance().setBookmarkData(requireContext(), mutableBookmarkList)
        //post list view

        val baseBookmarkValues =
            APIData.getInstance().getBookmarkList(requireContext()).toMutableMap()
        // Keyed by post id, so toggling the same post twice leaves only the latest state.
        baseBookmarkValues[id] = isAdd
        APIData.getInstance().saveBookmarkList(HashMap(baseBookmarkValues),requireContext())
        AMSPostListComposeView.triggerBookmarkUpdateString(mutableBookmarkList)
        viewModel.bookmarkList = mutableBookmarkList
        val currentToken = viewModel.currentToken
        val masterToken = API.amsMasterToken
        bookmarkViewModel.updateBookmark(id, isAdd)
        // Online: the single id is sent as {"post_ids": [id]}. Adds go through authenticate and
        // removals through fetchStartupData, and each reports its result through isSuccess.
        if (CommonUtils.checkForInternet(requireContext())) {
            val bookmarkList = arrayListOf(id)
            val bookmarkMap = hashMapOf<String, Any>("post_ids" to bookmarkList)
            if (isAdd) {
                viewModel.authenticate(currentToken, masterToken, bookmarkMap) { success -> isSuccess(success) }
            } else {
                viewModel.fetchStartupData(currentToken, masterToken, bookmarkMap) { success -> isSuccess(success) }
            }
        }else if (AMSColorUtils.isOfflineModeEnabled())  {
            val currentBookmarks = APIData.getInstance().getBookmarkList(requireContext()).toMutableMap()

            currentBookmarks[id] = isAdd

            APIData.getInstance().saveBookmarkList(HashMap(currentBookmarks), requireContext())
            APIData.getInstance().setBookmarkData(requireContext(), mutableBookmarkList)
            val added = ArrayList<String>()
            val removed = ArrayList<String>()

            // Iterate over the updated bookmark list
            for ((key, value) in currentBookmarks) {
                if (value) {
                    added.add(key)
                } else {
                    removed.add(key)
                }
            }
            viewModel.updateBookmarks(added, removed)
        }
    }

    override fun getPostResponse() {
    }
    override fun getAdapterType(isHomeFragment: Boolean) {
    }
    /**
     * The setup order matters: the arguments, settings, token and postListView must be in place
     * before loadPosts, which reads categoryIds, tagIds, searchValue, gridView and the view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arg = this.arguments
        postsById = hashMapOf()
        postListView = binding.postView
        viewModel.context = requireContext()
        postListView?.setListener(this)
        // Lets the view model reach this fragment's filter callbacks.
        viewModel.pageFilter = this
        viewModel.updateBookmarkIds(APIData.getInstance().getBookmarkData(requireContext()))
        val settings = APIData.getInstance().getSettingsData(requireContext())
        if (settings?.post_settings != null) {
            APIData.getInstance().showPublishDateListing =settings.post_settings?.showPublishDateListing ?: 0
            APIData.getInstance().showAuthor = settings.post_settings?.showAuthorOnPost ?: 0
            val totalCount = settings.post_settings?.showTotalCount
            // A missing setting counts as shown. Any value other than 1 hides the total count.
            showTotalCount = totalCount == null || totalCount.toInt() == 1
            if (settings.post_settings?.postsViewStyle != null) {
                gridView = settings.post_settings?.postsViewStyle.equals("grid", ignoreCase = false)
            }
        }
        val pref = requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)

        val isLoggedIn = pref.getBoolean("isLoggedIn", false)
        // The token is built as the token type, a space, then the access token. It is set only
        // when the isLoggedIn flag is stored; otherwise the view model keeps its current value.
        if (isLoggedIn) {
            val userData = APIData.getInstance().getLoginData(requireContext())

            viewModel.currentToken = "${userData?.token_type} ${userData?.access_token}"
        }

        // These lateinit containers are assigned here, so reading them before onViewCreated
        // throws.
        adTopView = binding.postView.getTopAdView()
        adBottomView = binding.postView.getBottomAdView()

        viewModel.postPagingListener = this
        // A failure while reading ALL_POSTS is logged and falls back to showing filtered
        // bookmarks.
        if (arg != null) {
            try {

                if (arg.containsKey(API.ALL_POSTS)) {
                    allPosts = arg.getBoolean(API.ALL_POSTS)
                }
            } catch (e: Exception) {
                AppLogger.logException(e)
                allPosts = false
            }
        }
        if (!allPosts) {
            if (arg != null) {
                try {
                    if (arg.containsKey(API.CATEGORY_ID)) {
                        categoryIds = arg.getStringArrayList(API.CATEGORY_ID)
                    }
                } catch (e: Exception) {
                    AppLogger.logException(e)
                }
            }
            if (arg != null) {
                try {
                    if (arg.containsKey(API.TAG_ID)) {
                        tagIds = arg.getStringArrayList(API.TAG_ID)
                    }
                } catch (e: Exception) {
                    AppLogger.logException(e)
                }
            }
            try {
                if (arg != null) {
                    if (arg.containsKey(API.FROM_SEARCH)) {
                        arg.getBoolean(API.FROM_SEARCH)
                    }
                }
                if (arg != null) {
                    if (arg.containsKey(API.SEARCH_VALUE)) {
                        searchValue = arg.getString(API.SEARCH_VALUE)
                    }
                }
            } catch (e: Exception) {
                AppLogger.logException(e)
            }
            // Category arguments take precedence: formTags is set only when no category ids were
            // given.
            if (!categoryIds.isNullOrEmpty()) {
                appliedFilter.formCategory = true
            } else if (!tagIds.isNullOrEmpty()) {
                appliedFilter.formTags = true
            }
        }
        postListView?.createPostList(gridView, false, false, showTotalCount)
        postListView?.showTimeOut()
        postListView?.isBookmarkFragment()
        // Set before loadPosts so the view model's requests run with this value.
        viewModel.currentMasterToken = "bookmarks"

        // Loads when the network is up or offline mode is on. Otherwise the header is disabled and
        // the timeout state is shown.
        if (AppLogger.isNetworkAvailable(requireContext()) || ColorUtils2.offlineMode) {
            loadPosts()
        } else {
            binding.postView.disableHeader()
            binding.postView.showTimeOut(true)
        }

        binding.titleBarPosts.setTitleBarHeading(title)
        binding.titleBarPosts.setTitleBarListener(this)
        if (arg != null) {
            try {
                // The menu button is shown only when the fragment is opened from the bottom bar
                // and the side menu is enabled. The cast to HomeActivity throws under any other
                // host; that exception is logged.
                if (arg.containsKey(API.FROM_BOTTOM) && arg.getBoolean(API.FROM_BOTTOM)) {
                    requireActivity().let {
                        val homeActivity = it as HomeActivity
                        if (homeActivity.isSideMenuEnabled) {
                            binding.titleBarPosts.setLeftButton(AMSTitleBar.LeftButtonType.MENU)
                        } else {
                            binding.titleBarPosts.setLeftButton(AMSTitleBar.LeftButtonType.NONE)
                        }
                    }
                }
            } catch (e: Exception) {
                AppLogger.logException(e)
            }
        }
        //ad
        try {
            // Runs only for implementation version null or "1", and only when the list-page ad
            // toggle is non-zero and an ad exists. It takes the first ad and logs its unit,
            // position and containers. The non-null assertion on settingsData throws when settings
            // are absent, and that is caught below.
            requireActivity().let {
                val mSettingsData = APIData.getInstance().settingsData!!
                if (mSettingsData.implementationVersion == null || mSettingsData.implementationVersion == "1") {
                    if (settings != null) {
                        val blogListsPageToggle = settings.app_monetization?.android?.blogListsPageToggle
                        val blogListsPageAds = settings.app_monetization?.android?.blogListsPageAds
                        if (blogListsPageToggle != null && blogListsPageToggle != 0 && blogListsPageAds != null && blogListsPageAds.size>0) {

                            if (!blogListsPageAds[0].ad_unit_id.isNullOrEmpty()) {
                                val removedAds = blogListsPageAds[0]

                                val removedAdUnitId = removedAds.ad_unit_id ?: ""
                                val removedAdPosition = removedAds.ad_position ?: ""

                                val topAdLayout = postListView?.getTopAdView()
                                val bottomAdLayout = postListView?.getBottomAdView()

                                AppLogger.log("No Ad---- $removedAdUnitId ---- $removedAdPosition,$topAdLayout,$bottomAdLayout ")
                            }
                        }
                    }
                } else  {
                    // reading the ad containers fails if they were never set
                    adTopView
                    adBottomView
                }
            }
        } catch (e: Exception) {
            AppLogger.logException(e)
        }

        // Ids 0 to 2 match the positions handled in onItemClick, and "Oldest" is checked first to
        // match the initial ASC sorting.
        val sortList = mutableListOf<AMSValueList>()

        sortList.add(AMSValueList(0, "Latest", false))


        sortList.add(AMSValueList(1, "Featured", false))


        sortList.add(AMSValueList(2, "Oldest", true))

        sortingValue.sortingList = sortList.toList()
        //login
        accountViewModel.loginState.observe(viewLifecycleOwner, LiveDataObserver {
            binding.postView.showTimeOut(false)
            binding.postView.refresh(this)

            viewModel.bookmarkList=APIData.getInstance().getBookmarkData(requireContext())


            onInitialize()
        })

        // A login error only refreshes the list.
        accountViewModel.errorState.observe(viewLifecycleOwner, LiveDataObserver {
            binding.postView.refresh(this)
        })
        // BookmarkViewModel is shared at activity scope, so bookmark toggles from other screens
        // reach this list too.
        bookmarkViewModel.bookmarkUpdates.observe(viewLifecycleOwner, LiveDataObserver { newBookmarkList ->
            viewModel.bookmarkList=APIData.getInstance().getBookmarkData(requireContext())
            postListView?.updateBookmarkList(newBookmarkList)
            postListView?.updateData(needsRefresh)
        })
    }

    /**
     * Clears the shared post id and reloads the bookmark ids. It sets needsRefresh so that
     * loadPosts takes the allData branch.
     */
    override fun onRefreshButtonClick() {

        APIData.getInstance().postID=""

        viewModel.updateBookmarkIds(APIData.getInstance().getBookmarkData(requireContext()))
        viewModel.setSectionMap(requestParams)
        needsRefresh = true
        loadPosts()
    }

    /**
     * When no master token is stored, no request map is built and no collector starts, but
     * updateData still runs with needsRefresh.
     */
    private fun loadPosts() {
        if (AppLogger.isNetworkAvailable(requireContext()) || ColorUtils2.offlineMode) {
            postsById = hashMapOf()
            viewModel.updateBookmarkIds(APIData.getInstance().getBookmarkData(requireContext()))
            AppLogger.log("Inside Post")


            if (!APIData.getInstance().getMasterToken(requireContext()).isNullOrEmpty()) {
                val categories = categoryIds
                val tags = tagIds
                var categoryList = ""
                var tagList = ""
                // Joins the ids with commas. For example, ["4", "9"] becomes "4,9". A null or
                // empty list leaves the string empty.
                if (categories != null && categories.size > 0) {
                    for (i in categories.indices) {
                        categoryList = if (i == 0) {
                            categories[i]
                        } else {
                            categoryList + "," + categories[i]
                        }
                    }
                }
                if (tags != null && tags.size > 0) {
                    for (i in tags.indices) {
                        tagList = if (i == 0) {
                            tags[i]
                        } else {
                            tagList + "," + tags[i]
                        }
                    }
                }
                //attribute
                requestParams = hashMapOf()
                // skip is always "0", so every load starts again from the first page. limit comes
                // from API.POST_LIMIT.
                requestParams["sorting"] = sorting.query
                if (!searchValue.isNullOrEmpty()) requestParams["search"] = searchValue!!
                requestParams["limit"] = API.POST_LIMIT.toString()
                requestParams["skip"] = "0"
                // Each attribute with selections becomes filter[aId] set to its value ids joined
                // with commas. For example, aId 3 with ids 7 and 8 gives filter[3]=7,8. Attributes
                // with no selection add nothing.
                pendingFilter.apply {
                    attributeList.forEach { attribute ->
                        if (!attribute.selectedAttributeList.isNullOrEmpty()) {
                            var selectedValues = ""
                            for (i in attribute.selectedAttributeList!!.indices) {
                                selectedValues = if (i == 0) {
                                    attribute.selectedAttributeList!![i].id ?: ""
                                } else {
                                    "$selectedValues,${attribute.selectedAttributeList!![i].id}"
                                }
                            }
                            requestParams["filter[${attribute.aId}]"] = selectedValues
                        }
                    }
                }
                //attribute
                if (!tagIds.isNullOrEmpty()) {
                    requestParams["filter[post_tag]"] = tagList
                }
                if (!categoryIds.isNullOrEmpty()) {
                    requestParams["filter[category]"] = categoryList
                }

                // The listener and the section map are set before the collectors below start
                // reading the view model's flows.
                viewModel.postPagingListener=this
                viewModel.setSectionMap(requestParams)


                APIData.getInstance().postID=""
                // Each call launches new collectors that are never cancelled before the fragment's
                // lifecycle ends, so repeated refreshes add parallel collectors on allData.
                // The bookmark pages go to the list (grid) through PagingDataCollector.
                lifecycleScope.launch { MasterTokenFlowCollector(this@BookmarkFragment).collect() }
                // First load: a 200 response on masterTokenFlow stores savedBlogs as the bookmark
                // data, and initFlow stores max_limit, using 0 when it is null.
                if (!needsRefresh) {
                    lifecycleScope.launch {
                        viewModel.masterTokenFlow.collectLatest { response ->

                            if (response != null && response.status_code == 200) {
                                response.data?.savedBlogs?.let {
                                    APIData.getInstance()
                                        .setBookmarkData(requireContext(), it)
                                }
                            }
                        }
                    }

                    lifecycleScope.launch {
                        viewModel.initFlow.collectLatest { response ->

                            if (response != null && response.status_code == 200) {

                                val maxLimit = response.max_limit
                                API.setMaxLimitFrontend(maxLimit?:0)

                            }
                        }
                    }
                } else {
                    // Refresh: on a 200 response with a non-null max_limit, containsSinglePost is
                    // set, the bookmark ids are reloaded and the limit is stored. A null limit
                    // changes nothing.
                    lifecycleScope.launch {
                        viewModel.allData.collectLatest { response ->

                            if (response != null && response.status_code == 200) {
                                val maxLimit = response.max_limit
                                if (maxLimit != null) {
                                    APIData.getInstance().containsSinglePost = true
                                    viewModel.bookmarkList=APIData.getInstance().getBookmarkData(requireContext())
                                    API.setMaxLimitFrontend(maxLimit)
                                }

                            }
                        }
                    }
                }
            }
            postListView?.updateData(needsRefresh)
        } else {
            binding.postView.disableHeader()
            binding.postView.showTimeOut(true)
        }
    }

    /**
     * Position 0 maps to DESC (Latest), 1 to FEATURE and 2 to ASC (Oldest), and only the entry
     * whose sortId equals the position is checked. Any other position keeps the previous sorting
     * but still reloads. Nothing happens when the sort list is null.
     */
    override fun onItemClick(position: Int, name: String, isSelected: Boolean) {
        CommonUtils.showLogsError("ItemClicked")
        val sortingsList = sortingValue.sortingList
        if (sortingsList != null) {
            sortingsList.forEach { value ->
                value.sortCheck = (position == value.sortId)
            }
            when (position) {
                0 -> sorting = APIData.SORTING.DESC
                1 -> sorting = APIData.SORTING.FEATURE
                2 -> sorting = APIData.SORTING.ASC

            }
            needsRefresh = true
            AppLogger.log("Latest Sort Called")
            loadPosts()
            postListView?.updateSortIcon(true)
        }
    }

    /**
     * Ignored unless this fragment opened the filter screen. It starts partial-data listeners,
     * stores the selections in pendingFilter and reloads with needsRefresh. It then recomputes
     * hasActiveFilter, which becomes true if any attribute has a selection and false for an empty
     * list.
     */
    override fun onFilterApplied(appliedAttributes: ArrayList<AttributeValues>) {
        if (filterRequested) {
            //update filter list
            CommonUtils.showLogsError("-----${appliedAttributes.size}")
            lifecycleScope.launch {
                observePartialData()
            }
            pendingFilter.attributeList = appliedAttributes
            needsRefresh = true
            loadPosts()
            filterRequested = false
            hasActiveFilter = false
            appliedAttributes.forEach {
                if (it.selectedAttributeList.orEmpty().size > 0) {
                    hasActiveFilter = true
                }
            }
            postListView?.updateFilterIcon(hasActiveFilter)
        }
    }

    /**
     * Returns the current pending filter while it holds attributes. Otherwise it replaces it with
     * a deep copy of appliedFilter, so the filter screen starts from the applied selections.
     */
    override fun getPendingFilter(): ValueListFilter {
        if (pendingFilter.attributeList.isNotEmpty()) {
        } else {
            pendingFilter = ValueListFilter()
            pendingFilter = appliedFilter.deepCopy()
        }
        return pendingFilter
    }

    /**
     * Only clears the stored login flag, login data and profile. It neither navigates nor reloads.
     */
    override fun onUnauthorized() {
        requireContext().removePreference("isLoggedIn")
        requireContext().removePreference("login_data")
        requireContext().removePreference("user_profile_data")
    }

    /**
     * The count is padded with spaces, and a null count shows " - ".
     */
    override fun onPostCountLoaded(totalCount: Int?) {
        postListView?.updatePostListCount( if(totalCount!=null){" $totalCount "}else {" - "})
    }

    override fun onLeftButtonClick(leftButton: AMSTitleBar.LeftButtonType) {
        handleLeftButton(leftButton, this)
    }

    /**
     * Copies categories, tags and attributes by reference. attributeFilters is rebuilt only when
     * the attribute list is not empty; otherwise the previous map is published again.
     */
    override fun onFiltersLoaded(selectedAttributes: ValueListFilter) {
        // Update the applied filter list with current selections
        appliedFilter.apply {
            categoriesList = selectedAttributes.categoriesList
            tagList = selectedAttributes.tagList
            attributeList = selectedAttributes.attributeList
            if (attributeList.isNotEmpty()) {
                attributeFilters = hashMapOf()
                attributeList.forEach { attribute ->
                    attributeFilters.put(attribute.aId.toString(), attribute)
                }
            }

            // Store the updated attribute filters in APIData
            APIData.getInstance().attributeListHash = attributeFilters
        }
    }
    override fun getAppliedFilter(): ValueListFilter {
        return appliedFilter
    }

    /**
     * A new sheet is created on each click from sortingValue, which onItemClick keeps current, so
     * reopening it shows the active choice checked.
     */
    override fun onSortingClicked() {

        sortingView = AMSSortingComposeView()
        sortingView?.setSortingList(sortingValue) // Add sort list with sorting criteria
        sortingView?.setListener(this)

        // Display the sorting screen
        sortingView?.show(requireActivity().supportFragmentManager, sortingView?.tag)
    }

    /**
     * filterRequested must be set before the filter screen opens, or onFilterApplied ignores its
     * result.
     */
    override fun onFilterClicked() {
        filterRequested = true
        val fragment = FilterFragment()
        fragment.listener = this
        addFragment(fragment)
    }

    override fun onSearchBarClicked() {
        super<AMSTitleBarListener>.onSearchBarClicked()
    }

    override fun onCloseClick() {

    }

    /**
     * Only the search button opens a screen: PostSearchFragment, with FROM_SEARCH set to true.
     */
    override fun onRightButtonClick(leftButton: AMSTitleBar.RightButtonType) {
        super<AMSTitleBarListener>.onRightButtonClick(leftButton)
        if (leftButton == AMSTitleBar.RightButtonType.SEARCH) {
            val fragment: Fragment = PostSearchFragment()
            val args = Bundle()
            args.putBoolean(API.FROM_SEARCH, true)
            fragment.arguments = args
            addFragment(fragment)
        }

    }
    override fun onSearchFinished(value: String?) {
        super<AMSTitleBarListener>.onSearchFinished(value)
    }

    /**
     * Acts only when the login module is not disabled (the setting is anything but 1) and the
     * stored flag says the user is logged out. The view model is prepared before LoginFragment is
     * shown.
     */
    override fun onLoginClicked() {
        val disableLoginSignup = APIData.getInstance().getSettingsData(requireContext())
            ?.general1?.login_settings?.disable_login_signup_module
        if (disableLoginSignup != 1) {
            val pref = requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)

            val isLoggedIn = pref.getBoolean("isLoggedIn", false)
            if (!isLoggedIn) {
                // Trigger logout in ViewModel
                accountViewModel.prepareLogin()
                val loginFragment = LoginFragment()
                addFragment(loginFragment)
            }
        }
    }

    override fun onSearchClearClicked() {
        super<AMSTitleBarListener>.onSearchClearClicked()
    }

    /**
     * With internet, or without it when debugMode is off, the timeout state is shown. Without
     * internet in debugMode, onInitialize runs instead.
     */
    override fun showTimeOut() {
        if (CommonUtils.checkForInternet(requireContext())) {
            binding.postView.showTimeOut()
        } else {
            if(!debugMode) {
                binding.postView.showTimeOut()
            }else{
                onInitialize()
            }
        }
    }
    /**
     * Launches one coroutine per flow in lifecycleScope and returns right away, without waiting
     * for them.
     */
    private suspend fun observePartialData() {
        for (flow in arrayOf<Flow<*>>(
            viewModel.allData,
            viewModel.initFlow
        )) {
            lifecycleScope.launch {
                viewModel.listenForPartialDatas(requireContext(), flow)
            }
        }
    }

    /**
     * Posts with a null id are skipped. A later post with the same id replaces the earlier one.
     */
    override fun onPostLoaded(post: GetAllPagesResponseList) {
        post.id?.let { postsById[it] = post }
    }

    /**
     * Replays the pending bookmark map against the server. For example, {"a": true, "b": false,
     * "c": true} sends [a, c] through authenticate and [b] through fetchStartupData, one request
     * each. On success the entries are set in the map returned by getBookmarkList, which is not
     * saved again here. An empty map triggers a full refresh instead.
     */
    override fun onInitialize() {
        CommonUtils.showLogsError("-------Post List Network monitor")

        val successList = mutableListOf<String>()
        val failureList = mutableListOf<String>()

        // Retrieve the bookmark map
        val bookmarkList = APIData.getInstance().getBookmarkList(requireContext())

        if (bookmarkList.isNotEmpty()) {
            // Iterate through the bookmark map and categorize posts
            bookmarkList.forEach { (postId, isBookmarked) ->
                if (isBookmarked) {
                    successList.add(postId)
                } else {
                    failureList.add(postId)
                }
            }

            // Process success and failure lists
            if (successList.isNotEmpty()) {
                val successMap = hashMapOf<String, Any>("post_ids" to successList)
                viewModel.authenticate(
                    viewModel.currentToken,
                    API.amsMasterToken,
                    successMap
                ) { success ->
                    if (success) {
                        // If the API call is successful, update the local bookmark list
                        successList.forEach { postId ->
                            bookmarkList[postId] = true
                        }

                        AppLogger.log("All posts saved successfully.")

                    } else {
                        AppLogger.log("Failed to save posts through API.")
                    }
                }
            }

            if (failureList.isNotEmpty()) {
                val failureMap = hashMapOf<String, Any>("post_ids" to failureList)
                viewModel.fetchStartupData(
                    viewModel.currentToken,
                    API.amsMasterToken,
                    failureMap
                ) { success ->
                    if (success) {
                        // If the API call is successful, update the local bookmark list
                        failureList.forEach { postId ->
                            bookmarkList[postId] = false
                        }
                        AppLogger.log("Removed posts successfully.")
                    } else {
                        AppLogger.log("Failed to save posts through API.")
                    }
                }
            }
        }else{
            onRefreshButtonClick()
        }
    }
}
