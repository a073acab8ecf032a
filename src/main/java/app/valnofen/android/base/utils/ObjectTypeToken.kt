/*
 * Types Gson parsing as Any, so JSON becomes maps, lists, strings, numbers or booleans.
 */
package app.valnofen.android.base.utils

import com.google.gson.reflect.TypeToken

class ObjectTypeToken : TypeToken<Any>()
