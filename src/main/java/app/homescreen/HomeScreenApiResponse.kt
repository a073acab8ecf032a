/*
 * Holds parsed home sections, a hasMore flag and a cursor map.
 */
package app.homescreen

data class HomeScreenApiResponse(
        val sections: ArrayList<Any>,
        val hasMore: Boolean,
        val cursor: Map<String, String?>?
)
