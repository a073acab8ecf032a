/*
 * Gives Gson the full generic type ArrayList<Categories>, which type erasure would otherwise hide.
 */
package app.valnofen.android.base.utils

import app.valnofen.android.network.response.Categories

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class CategoriesListTypeToken : TypeToken<ArrayList<Categories>>()
