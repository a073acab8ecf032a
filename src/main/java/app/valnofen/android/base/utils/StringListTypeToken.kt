/*
 * Gives Gson the full generic type ArrayList<String> for parsing lists.
 */
package app.valnofen.android.base.utils

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class StringListTypeToken : TypeToken<ArrayList<String>>()
