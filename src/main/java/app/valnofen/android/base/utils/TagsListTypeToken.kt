/*
 * Gives Gson the full generic type ArrayList<Tags> for parsing lists.
 */
package app.valnofen.android.base.utils

import app.valnofen.android.network.response.Tags

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class TagsListTypeToken : TypeToken<ArrayList<Tags>>()
