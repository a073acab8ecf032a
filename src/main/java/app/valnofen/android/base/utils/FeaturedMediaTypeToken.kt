/*
 * Lets Gson parse JSON into FeaturedMedia through a reusable type token.
 */
package app.valnofen.android.base.utils

import app.valnofen.android.network.response.FeaturedMedia

import com.google.gson.reflect.TypeToken

class FeaturedMediaTypeToken : TypeToken<FeaturedMedia>()
