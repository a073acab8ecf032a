/*
 * Gives Gson the full generic type ArrayList<AttributesData>, which type erasure would otherwise
 * hide.
 */
package app.valnofen.android.base.utils

import app.valnofen.android.network.response.AttributesData

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class AttributesListTypeToken : TypeToken<ArrayList<AttributesData>>()
