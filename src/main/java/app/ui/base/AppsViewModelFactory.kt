/*
 * Lets a ViewModelProvider create MyAppsViewModel with the admin API it was given.
 */
package app.ui.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.valnofen.android.network.AdminInterface
import app.viewmodel.MyAppsViewModel

/** Builds the [MyAppsViewModel] around the admin API. */
class AppsViewModelFactory(private val apiService: AdminInterface) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Fails with IllegalArgumentException for any class that MyAppsViewModel is not assignable
        // to, which is what keeps the unchecked cast below sound.
        require(modelClass.isAssignableFrom(MyAppsViewModel::class.java)) { "Unknown ViewModel class: ${modelClass.name}" }
        return MyAppsViewModel(apiService) as T
    }
}
