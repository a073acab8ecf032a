/*
 * Lets Gson parse JSON into Image through a reusable type token.
 */
package app.valnofen.android.base.utils

import app.valnofen.android.network.response.Image

import com.google.gson.reflect.TypeToken

class ImageTypeToken : TypeToken<Image>()
