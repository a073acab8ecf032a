/*
 * Creates the app's ViewModels from the single repository that BaseFragment passes in, casting
 * that repository to the type each ViewModel needs.
 */
package app.ui.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.repository.BaseRepository
import app.repository.CartRepository
import app.repository.ContentRepository
import app.repository.MyOrdersRepository
import app.repository.ProductDetailsRepository
import app.repository.ProfileRepository
import app.repository.ReviewsRepository
import app.repository.PostRepository
import app.viewmodel.BookmarkViewModel
import app.viewmodel.BookmarkViewModel3
import app.viewmodel.CartViewModel
import app.viewmodel.HomeViewModel
import app.viewmodel.PostDetailViewModel
import app.viewmodel.ProductDetailsViewModel
import app.viewmodel.ReviewsViewModel
import app.viewmodel.SurveyViewModel

/**
 * The repository is whatever the fragment's getRepository() returned; its runtime type must match
 * the branch chosen below or the cast throws ClassCastException, e.g. HomeViewModel needs a
 * PostRepository.
 */
class ViewModelFactory(private val repository: BaseRepository) : ViewModelProvider.NewInstanceFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Branches are tried in order with isAssignableFrom, which is also true when modelClass is
        // a supertype of the listed class, so a request for ViewModel itself gets a HomeViewModel;
        // an unlisted class throws IllegalArgumentException.
        return when {
            modelClass.isAssignableFrom(HomeViewModel::class.java) -> {
                HomeViewModel(repository as PostRepository) as T
            }
            modelClass.isAssignableFrom(PostDetailViewModel::class.java) -> {
                PostDetailViewModel(repository as ContentRepository) as T
            }
            modelClass.isAssignableFrom(ProductDetailsViewModel::class.java) -> {
                ProductDetailsViewModel(repository as ProductDetailsRepository) as T
            }
            modelClass.isAssignableFrom(ReviewsViewModel::class.java) -> {
                ReviewsViewModel(repository as ReviewsRepository) as T
            }
            modelClass.isAssignableFrom(SurveyViewModel::class.java) -> {
                SurveyViewModel(repository as ProfileRepository) as T
            }
            modelClass.isAssignableFrom(CartViewModel::class.java) -> {
                CartViewModel(repository as CartRepository) as T
            }
            modelClass.isAssignableFrom(BookmarkViewModel::class.java) -> {
                // The only branch that ignores the repository, so any BaseRepository works here.
                BookmarkViewModel() as T
            }
            modelClass.isAssignableFrom(BookmarkViewModel3::class.java) -> {
                BookmarkViewModel3(repository as MyOrdersRepository) as T
            }
            else -> throw IllegalArgumentException("------ViewModel Class not found!")
        }
    }
}
