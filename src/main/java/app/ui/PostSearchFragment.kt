/*
 * Shows a search screen whose history and result target depend on three argument flags: post, tag
 * or category search. onViewCreated reads the flags, sets up the title bar and fills the list from
 * stored history. onSearchFinished puts the term at the front of that history, stores it under the
 * matching kind and opens a result fragment. Tags win over category when the history kind is
 * picked, while category wins when the result fragment is picked.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.graphics.toArgb
import androidx.recyclerview.widget.LinearLayoutManager
import app.paging.SearchAdapter
import app.repository.PostRepository
import app.ui.base.BaseFragment
import app.viewmodel.HomeViewModel
import app.valnofen.android.databinding.FragmentPostSearchBinding
import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.network.ApiInterface
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.titlebar.AMSTitleBarListener
import com.obvomex.baselibrary.utils.AMSThemeColorUtils
import java.util.ArrayList

class PostSearchFragment : BaseFragment<HomeViewModel, FragmentPostSearchBinding, PostRepository>(),
    AMSTitleBarListener {
    /**
     * Holds the last submitted term; it starts empty and each finished search replaces it.
     */
    var searchValue: String? = ""

    /**
     * The in-memory search history, newest first, reloaded from storage by loadSearchData.
     */
    var searchResults: ArrayList<String>? = null
    /**
     * The flags are set only from the arguments; all false selects post search.
     */
    var fromSearch = false
    var fromTags = false
    var fromCategory = false


    override fun getViewModelClass(): Class<HomeViewModel> = HomeViewModel::class.java

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentPostSearchBinding {
        return FragmentPostSearchBinding.inflate(inflater, container, false)
    }

    override fun getRepository(): PostRepository {
        val apiService = remoteDataSource.buildApi(ApiInterface::class.java)
        return PostRepository(apiService, null, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each flag is read only when its key is present, so a missing key keeps false. An
        // exception is logged and the remaining flags are still read.
        val bundle: Bundle? = arguments
        if (bundle != null) {
            try {
                if (bundle.containsKey(API.FROM_SEARCH)) {
                    fromSearch = bundle.getBoolean(API.FROM_SEARCH)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (bundle != null) {
            try {
                if (bundle.containsKey(API.FROM_TAGS)) {
                    fromTags = bundle.getBoolean(API.FROM_TAGS)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (bundle != null) {
            try {
                if (bundle.containsKey(API.FROM_CATEGORY)) {
                    fromCategory = bundle.getBoolean(API.FROM_CATEGORY)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // In search mode the title bar shows a search field and no right button.
        if (fromSearch) {
            binding.titleBarPosts.setRightButton(AMSTitleBar.RightButtonType.NONE)
            binding.titleBarPosts.setCenterType(AMSTitleBar.CenterType.SEARCH)
        }

        binding.titleBarPosts.setTitleBarListener(this)
        binding.searchFrame.setBackgroundColor(AMSThemeColorUtils.searchDefaultBackColor.toArgb())
        loadSearchData()
    }


    override fun onLeftButtonClick(leftButton: AMSTitleBar.LeftButtonType) {
        handleLeftButton(leftButton, this)
    }

    override fun onSearchFinished(textValue: String) {
        super.onSearchFinished(textValue)
        searchValue = textValue
        // With a non-empty history the term goes to index 0 unless it is already there, so a
        // repeat keeps its old place: [b, a] plus a stays [b, a], while c gives [c, b, a].
        if (searchResults.isNullOrEmpty().not()) {
            searchValue?.let {
                if (!searchResults!!.contains(it)) {
                    searchResults?.add(0, it)
                }
            }
        } else {
            // A null or empty history starts a fresh list that holds only this term.
            searchResults = arrayListOf()
            searchValue?.let { searchResults?.add(it) }
        }

        // The history is stored under the same kind that loadSearchData reads, with the same order
        // of precedence.
        if (fromTags) {
            APIData.getInstance().storeTagsSearchData(requireContext(), searchResults!!)
        } else if (fromCategory){
            APIData.getInstance().storeCategorySearchData(requireContext(), searchResults!!)
        } else {
            APIData.getInstance().storePostSearchData(requireContext(), searchResults!!)
        }
        openResultFragment()
    }

    fun openResultFragment() {
        // searchValue is never null after onSearchFinished, so a result screen always opens from
        // there.
        if (searchValue != null) {
            val fragment = if (fromCategory) {
                CategoryListFragment()
            } else {
                if (fromTags) {
                    PostTagsComposeFragment()
                } else {
                    PostBlogListFragment()
                }
            }
            val args = Bundle()
            args.putString(API.SEARCH_VALUE, searchValue)
            args.putBoolean(API.FROM_SEARCH, true)
            // The term also serves as the result screen's title.
            args.putString(API.POST_TITLE, searchValue)

            fragment.arguments = args
            addFragment(fragment)
        }
    }

    fun loadSearchData() {
        binding.searchListRecycler.visibility = View.VISIBLE
        var query: String

        // query labels the history kind for the adapter: tag, category or post.
        searchResults = if (fromTags) {
            query = "tag"
            APIData.getInstance().getTagsSearchData(requireContext())
        } else {
            if (fromCategory){
                query = "category"
                APIData.getInstance().getCategorySearchData(requireContext())
            }else {
                query = "post"
                APIData.getInstance().getPostSearchData(requireContext())
            }
        }
        // A missing stored history becomes an empty list; searchList is then that same object, so
        // the adapter shows exactly this list.
        if (searchResults == null) searchResults = ArrayList()

        val searchList = searchResults ?: ArrayList()
        val adapter = SearchAdapter().apply {
            items = searchList
            context = requireContext()
            this.query = query
            database = androidx.room.e(this@PostSearchFragment, 19)
        }
        binding.searchListRecycler.layoutManager = LinearLayoutManager(requireContext())
        binding.searchListRecycler.adapter = adapter

    }

    override fun onRightButtonClick(type: AMSTitleBar.RightButtonType) {
        super.onRightButtonClick(type)
    }

    /**
     * Both opening and clearing the search bar rebuild the list from stored history.
     */
    override fun onSearchBarClicked() {
        super.onSearchBarClicked()
        loadSearchData()
    }

    override fun onSearchClearClicked() {
        super.onSearchClearClicked()
        loadSearchData()
    }
}
