/*
 * Gives Gson the full generic type ArrayList<Content> for parsing lists.
 */
package app.valnofen.android.base.utils

import app.valnofen.android.network.response.Content

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class ContentListTypeToken : TypeToken<ArrayList<Content>>()
