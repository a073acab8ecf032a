/*
 * Gives Gson the full generic type ArrayList<Values> for parsing lists.
 */
package app.valnofen.android.base.utils

import app.valnofen.android.network.response.Values

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class ValuesListTypeToken : TypeToken<ArrayList<Values>>()
