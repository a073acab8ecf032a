/*
 * Lets Gson parse JSON into AuthorData through a reusable type token.
 */
package app.valnofen.android.base.utils

import app.valnofen.android.network.response.AuthorData

import com.google.gson.reflect.TypeToken

class AuthorDataTypeToken : TypeToken<AuthorData>()
