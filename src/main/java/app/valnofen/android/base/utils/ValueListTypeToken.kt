/*
 * Gives Gson the full generic type ArrayList<Value> for parsing lists.
 */
package app.valnofen.android.base.utils

import app.valnofen.android.network.response.Value

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class ValueListTypeToken : TypeToken<ArrayList<Value>>()
