/*
 * Lets Gson parse JSON into Content through a reusable type token.
 */
package app.valnofen.android.base.utils

import app.valnofen.android.network.response.Content

import com.google.gson.reflect.TypeToken

class ContentTypeToken : TypeToken<Content>()
