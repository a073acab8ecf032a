package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.repository.ProfileRepository
import app.valnofen.android.network.Resource

class SurveyViewModel(val repository: ProfileRepository) : ViewModel() {

    /**
     * Each LiveData carries a Resource wrapper, so observers see either Success or Failure for its
     * request.
     */
    val listLiveData = MutableLiveData<Resource<ArticlePage>>()

    val detailLiveData = MutableLiveData<Resource<ArticleEntry>>()

    val countLiveData = MutableLiveData<Resource<StatusCodes>>()

    val statusLiveData = MutableLiveData<Resource<FormStatus>>()

    val sortedLiveData = MutableLiveData<Resource<SearchPage>>()

}
