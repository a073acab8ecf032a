/*
 * Pages the admin app list from the backend for a search term, twenty apps per page, and turns
 * each returned record into an AMSAllAppValue for the paging library. load builds the auth headers
 * with getHeaders, calls fetchApps and maps the body. A 401 body code or a failed HTTP response
 * notifies the MyAppsFragment through onUnauthorized, and the load then returns an error result.
 * Page keys start at 1.
 */
package app.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState

import app.valnofen.android.network.API
import app.valnofen.android.network.AdminInterface
import app.valnofen.android.network.models.AllAppsModel

import app.font.AppLogger
import app.ui.MyAppsFragment

import com.obvomex.baselibrary.myapp.AMSAllAppValue

import java.util.ArrayList
import java.util.HashMap

class AllAppsPagingSource (val apiService: AdminInterface, val search:String, val pagingListener : MyAppsFragment): PagingSource<Int,
        AMSAllAppValue>() {

    fun getHeaders(): HashMap<String, String> {
        val headers = HashMap<String, String>()
        // Token type and token are read from API on each call, so every page uses the values
        // current at that moment.
        headers["Authorization"] = API.AMSAdminTokenType + " " + API.AMSAdminToken
        headers["key"] = "YOUR_API_KEY"
        headers["Content-Type"] = "application/json"
        headers["X-App-Device-Type"] = "android"
        return headers
    }

    /**
     * Any refresh restarts from the first page, whatever position the list had reached.
     */
    override fun getRefreshKey(state: PagingState<Int, AMSAllAppValue>): Int? {
        return 1
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, AMSAllAppValue> {
        try {
            // A null key marks the initial load, which asks for page 1.
            val index = params.key ?: 1
            val appList = ArrayList<AMSAllAppValue>()
            val response = apiService.fetchApps(getHeaders(),
                    AllAppsModel(index, 20, search, API.appProductType))
            if (response.isSuccessful) {
                if (response.body() != null && response.body()?.code != null && response.body()?.code == 200) {
                    var listResponse = response.body()?.data ?: listOf()
                    appList.addAll(listResponse.map {
                        val value = AMSAllAppValue()
                        value.app_name = it.app_name
                        value.id = it.id.toString()
                        value.client_id = it.client_id
                        value.client_secret = it.client_secret
                        value.image = it.image
                        // Technology codes 2 to 5 become display labels, and any other value,
                        // including 1, shows as Unspecified.
                        value.website_technology =
                            when (it.website_technology) {
                                2 -> "Web to App"
                                3 -> "Custom App"
                                4 -> "WordPress"
                                5 -> "WooCommerce"
                                else -> "Unspecified"
                            }
                        value
                    })
                    AppLogger.log("All Apps Code ${response.body()?.code}")

                    // A page shorter than 20 items, such as 7, is taken as the last one, so
                    // nextKey is null, and page 1 gets no prevKey.
                    return LoadResult.Page(
                        data = appList,
                        prevKey = if (index == 1) null else index - 1,
                        nextKey =
                        if (response.body()!!.data.isEmpty() || (response.body()!!.data.size < 20))
                            null else index + 1
                    )
                }
                else if(response.body()?.code != null && response.body()?.code == 401){
                    pagingListener.onUnauthorized()
                }
            }
            else{
                // Any non-successful HTTP status, not only 401, is handled as unauthorized.
                pagingListener.onUnauthorized()
            }
        }
        catch (e:Exception){
            e.printStackTrace()
            AppLogger.log("Error Inside All Apps")
            return LoadResult.Error(e)
        }
        // Reached after a successful response whose body code is not 200, which includes the 401
        // path, and after a failed HTTP response, so all of these loads end as errors.
        return LoadResult.Error(Exception("Null Pointer"))
    }
}
