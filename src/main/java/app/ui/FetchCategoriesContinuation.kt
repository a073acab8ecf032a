/*
 * Loads one page of categories for the category list fragment, from a post page section when it
 * was opened from a post detail, otherwise from a home screen section. The fragment's paging
 * fields are read to build the request and updated from the response. Every outcome, including the
 * missing-token return, hides the progress bar and clears the loading flag.
 */
package app.ui

import app.homescreen.HomeScreenParser
import app.repository.fetchHomeSection
import app.repository.fetchPostPageSection
import app.valnofen.android.network.APIData
import app.valnofen.android.network.Resource
import com.obvomex.baselibrary.custompages.AMSPageListValue

suspend fun CategoryListFragment.fetchCategories(refresh: Boolean) {
        val token = APIData.getInstance().getMasterToken(requireContext())
        // Without a master token no request is made, and the loading state is reset so the
        // fragment doesn't stay stuck loading.
        if (token.isEmpty()) {
            hideProgressBar()
            isLoadingMore = false
            return
        }
        when (val result = if (fromPostDetail) {

                // A null lastItemId asks for the first page; otherwise the cursor saved by the
                // previous success continues paging.
                getRepository().fetchPostPageSection(
                    token = token,
                    type = pageType,
                    lastItemId = if (refresh) null else nextPageToken,
                    contentId = postParentId ?: "",
                    position = contentSectionPosition,
                )
            } else {
                getRepository().fetchHomeSection(
                    token = token,
                    lastItemId = if (refresh) null else nextPageToken,
                    sectionId = homeSectionId ?: ""

                )
            }) {
                is Resource.Success -> {
                    val response = result.value
                    // The next cursor is the response's last_item_id entry, and becomes null when
                    // the cursor or that entry is missing.
                    nextPageToken = response.cursor?.get("last_item_id")
                    hasMorePages = response.hasMore

                    // The comparison ignores case; a null or non-product type prefers
                    // post_category.
                    val categoryKey = if (homeSectionCategoryType?.lowercase() == "product")
                        "product_category" else "post_category"

                    // fall back through the known category keys until one holds a list
                    val categoryList = (HomeScreenParser.toMapList(response.section?.get(categoryKey))
                        ?: HomeScreenParser.toMapList(response.section?.get("categories"))
                        ?: HomeScreenParser.toMapList(response.section?.get("post_category"))
                        ?: HomeScreenParser.toMapList(response.section?.get("product_category")))
                        ?.let { HomeScreenParser.filterEnabledSorted(it) } ?: emptyList()

                    // Entries the parser can't read are dropped instead of failing the whole page.
                    val items = categoryList.mapNotNull {
                        HomeScreenParser.parseCategoryItem(it)?.let { data ->
                            AMSPageListValue().apply {
                                setItemTitle(data.title)
                                setItemId(data.identifier)
                                setImageUrl(data.imageUrl ?: "")
                            }
                        }
                    }

                    // A refresh replaces the list with a new copy, while paging appends to what
                    // was already loaded.
                    if (refresh) {
                        loadedItems = ArrayList(items)
                    } else {
                        loadedItems.addAll(items)
                    }

                    // sort the list by its order
                    loadedItems.sortWith(compareBy { it.orderInList })

                    // An empty merged list shows the empty-state view instead of the list.
                    if(loadedItems.isEmpty()){
                        binding.custAllPagesView.showNoTimeOut()
                    }else{
                        showConsentScreen(loadedItems)
                    }
                    hideProgressBar()
                    isLoadingMore = false
                }

                is Resource.Failure -> {
                    hideProgressBar()
                    isLoadingMore = false
                    // A failure shows the empty state only if nothing was loaded before, so
                    // earlier pages stay visible.
                    if (loadedItems.isEmpty()) {
                        binding.custAllPagesView.showNoTimeOut()
                    }
                }

                else -> {
                    hideProgressBar()
                    isLoadingMore = false
                }
            }
        }
