/*
 * Invokes an OrdersRequest built on the owner's repository and stores its result in
 * bookmarkStatus; null ids go in as empty strings.
 */
package app.viewmodel

import app.repository.OrdersRequest

class LoadBookmarkStatusTask(
    private val owner: BookmarkViewModel3,
    private val userId: String?,
    private val postId: String?,
) {
    suspend fun run() {
        owner.bookmarkStatus.value =
            OrdersRequest(owner.repository, userId.orEmpty(), postId.orEmpty())()
    }
}
