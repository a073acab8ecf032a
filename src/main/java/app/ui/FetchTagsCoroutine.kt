/*
 * Loads one page of tags for a PostTagsComposeFragment and shows it in its tag view. It picks one
 * of two repository calls by fromHomeScreenSection and updates the fragment's paging state:
 * nextPageCursor, hasMorePages and isPageLoading. Pull-to-refresh sends no cursor and replaces the
 * shown items, while a normal load appends to them. Every exit path hides the progress bar and
 * clears isPageLoading.
 */
package app.ui

import app.valnofen.android.network.APIData
import app.valnofen.android.network.Resource
import app.homescreen.HomeScreenParser
import app.repository.fetchHomeSection
import app.repository.fetchPostPageSection

suspend fun PostTagsComposeFragment.fetchTags(pullToRefresh: Boolean) {
        val masterToken =
            APIData.getInstance().getMasterToken(requireContext())
        // With an empty master token no request is made; the progress bar is still hidden and the
        // loading flag cleared so it does not stay set.
        if (masterToken.isEmpty()) {
            with(binding) {
                custAllTagsView.hideProgressBarTag("Home screen section tags")
            }
            isPageLoading = false
            return
        }

        // On pullToRefresh, null is passed instead of the stored cursor, and a null section or
        // parent id is sent as an empty string.
        val result = if (!fromHomeScreenSection) {
            getRepository().fetchHomeSection(
                masterToken,
                if (pullToRefresh) null else nextPageCursor,
                homeScreenSectionId ?: ""
            )
        } else {
            getRepository().fetchPostPageSection(
                masterToken,
                pageType,
                if (pullToRefresh) null else nextPageCursor,
                postPageDetailParentId ?: "",
                contentSectionPosition
            )
        }
        when (result) {
            is Resource.Success -> {
                val response = result.value
                // The next cursor is the "last_item_id" entry, which becomes null when the cursor
                // map or that key is missing.
                nextPageCursor = response.cursor?.get("last_item_id")
                hasMorePages = response.hasMore
                val parsedItems =
                    HomeScreenParser.toTagListValues(
                        response.section
                    )
                // Refresh swaps in a new list and drops earlier pages; otherwise the page is
                // appended, so 20 shown plus 10 parsed gives 30.
                if (pullToRefresh) {
                    displayedItems = ArrayList(parsedItems)
                } else {
                    displayedItems.addAll(parsedItems)
                }

                // If nothing is left after merging, the timeout view is shown instead of an empty
                // tag list.
                if (displayedItems.isEmpty()) {
                    with(binding) {
                        custAllTagsView.showTimeOut()
                    }
                } else {
                    with(binding) {
                        custAllTagsView.createTagListView(
                            displayedItems,
                            categoryValue
                        )
                    }
                }
                with(binding) {
                    custAllTagsView.hideProgressBarTag("Home screen section tags")
                }
                isPageLoading = false
            }

            is Resource.Failure -> {
                with(binding) {
                    custAllTagsView.hideProgressBarTag("Home screen section tags")
                }
                isPageLoading = false
                // A failure keeps any items already shown, so the timeout view appears only when
                // nothing has loaded yet.
                if (displayedItems.isEmpty()) {
                    with(binding) {
                        custAllTagsView.showTimeOut()
                    }
                }
            }

            else -> {
                // Any other Resource state only ends loading and leaves the shown items and the
                // cursor untouched.
                with(binding) {
                    custAllTagsView.hideProgressBarTag("Home screen section tags")
                }
                isPageLoading = false
            }
        }
    }
