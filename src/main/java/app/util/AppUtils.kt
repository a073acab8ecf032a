/*
 * Collects app-wide helpers: entries in the private CMS_SHARED_PREFERENCES file, closing resources
 * without masking a pending exception, converting org.json trees to plain maps and lists, parsing
 * a section body into PostsResponse, naming HMAC algorithms, and NaN-checked rounding. The
 * preference helpers all open that one file, so a key written by saveToken is the one
 * readPreference and removePreference see.
 */
package app.util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Pair
import androidx.core.view.ViewCompat
import com.google.crypto.tink.proto.HashType
import app.homescreen.PostsResponse
import java.io.Closeable
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object AppUtils {

/**
 * apply() updates the in-memory preferences at once and writes to disk asynchronously.
 */
fun saveToken(token: String,key: String, context: Context){
    val sharedPreferences = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
    val editor = sharedPreferences.edit()
    editor.putString(key, token)
    editor.apply()
}






/**
 * Mode 0 is MODE_PRIVATE; a missing isLoggedIn entry reads as false.
 */
fun isLoggedIn(context: Context): Boolean {
    return context.getSharedPreferences("CMS_SHARED_PREFERENCES", 0)
        .getBoolean("isLoggedIn", false)
}





fun <T> singletonSet(e: T): Set<T> {
    return Collections.singleton(e)
}

/**
 * Without a pending error a close failure propagates; with one, it is added to e as suppressed so
 * e stays the primary exception. A null closeable does nothing.
 */
fun closeSuppressed(closeable: Closeable?, e: Throwable?) {
    if (closeable != null) {
        if (e == null) {
            closeable.close()
            return
        }
        try {
            closeable.close()
        } catch (closeException: Throwable) {
            e.addSuppressed(closeException)
        }
    }
}

fun closeAutoSuppressed(closeable: AutoCloseable?, e: Throwable?) {
    if (closeable != null) {
        if (e == null) {
            closeable.close()
            return
        }
        try {
            closeable.close()
        } catch (closeException: Throwable) {
            e.addSuppressed(closeException)
        }
    }
}






/**
 * A missing key reads as "0", never null.
 */
fun readPreference(key: String, context: Context): String {
    return context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).getString(key, "0") ?: "0"
}

fun clearPreference(key: String, context: Context) {
    context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)?.edit()
        ?.remove(key)
        ?.apply()
}

fun removePreference(context: Context, key:String){
    val sharedPreferences = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
    sharedPreferences.edit().remove(key).apply()
}

/**
 * Keeps the keys() order through LinkedHashMap, turns JSONObject.NULL into null and recurses, so
 * {"a":null,"b":[1,{"c":2}]} becomes {a=null, b=[1, {c=2}]}.
 */
fun jsonObjectToMap(obj: JSONObject): LinkedHashMap<String, Any?> {
    val out = LinkedHashMap<String, Any?>()
    val keys = obj.keys()
    while (keys.hasNext()) {
        val k = keys.next()
        var value = obj.opt(k)
        if (value == JSONObject.NULL) {
            value = null
        } else if (value is JSONObject) {
            value = jsonObjectToMap(value)
        } else if (value is JSONArray) {
            value = jsonArrayToList(value)
        }
        out[k] = value
    }
    return out
}

/**
 * Drops null values and stores the rest as toString(), so {"p":2,"x":null} becomes {p="2"}; nested
 * objects become their JSON text.
 */
fun jsonObjectToStringMap(obj: JSONObject): LinkedHashMap<String, String> {
    val out = LinkedHashMap<String, String>()
    val keys = obj.keys()
    while (keys.hasNext()) {
        val k = keys.next()
        val v = obj.opt(k)
        if (v != null && v != JSONObject.NULL) {
            out[k] = v.toString()
        }
    }
    return out
}

fun jsonArrayToList(arr: JSONArray): ArrayList<Any?> {
    val list = ArrayList<Any?>(arr.length())
    for (i in 0 until arr.length()) {
        var value = arr.opt(i)
        if (value == JSONObject.NULL) {
            value = null
        } else if (value is JSONObject) {
            value = jsonObjectToMap(value)
        } else if (value is JSONArray) {
            value = jsonArrayToList(value)
        }
        list.add(value)
    }
    return list
}

/**
 * Throws JSONException if body is not a JSON object; fields are read leniently, absent ones giving
 * null or false.
 */
@Throws(JSONException::class)
fun parseSectionResponse(body: String): PostsResponse {
    val obj = JSONObject(body)
    // limit and totalItemsCount are null only when absent or JSON null; a present non-numeric
    // value becomes 0 through optInt.
    return PostsResponse(
        sectionId = obj.optTrimmedString("section_id"),
        itemType = obj.optTrimmedString("item_type"),
        limit = if (obj.has("limit") && !obj.isNull("limit")) obj.optInt("limit") else null,
        totalItemsCount = if (obj.has("total_items_count") && !obj.isNull("total_items_count")) {
            obj.optInt("total_items_count")
        } else {
            null
        },
        hasMore = obj.optBoolean("has_more", false),
        cursor = obj.optJSONObject("cursor")?.let { jsonObjectToStringMap(it) },
        section = obj.optJSONObject("section")?.let { jsonObjectToMap(it) }
    )
}

/**
 * Absent, JSON null or blank values give null: " abc " gives "abc", "   " gives null.
 */
fun JSONObject.optTrimmedString(key: String): String? {
    if (!has(key) || isNull(key)) return null
    return optString(key).trim().takeIf { it.isNotEmpty() }
}

/**
 * Only ordinals 1 to 5 have a name; any other, including 0, throws.
 */
@Throws(NoSuchAlgorithmException::class)
fun hmacAlgorithmName(hashAlgorithm: HashType): String {
    return when (hashAlgorithm.ordinal) {
        1 -> "HmacSha1"
        2 -> "HmacSha384"
        3 -> "HmacSha256"
        4 -> "HmacSha512"
        5 -> "HmacSha224"
        else -> throw NoSuchAlgorithmException("hash unsupported for HMAC: $hashAlgorithm")
    }
}

// Clamps to the Int range instead of overflowing
fun roundToInt(value: Double): Int {
    // Every comparison with NaN is false, so without this check NaN would reach Math.round and
    // come back as 0.
    if (value.isNaN()) {
        throw IllegalArgumentException("Cannot round NaN value.")
    }
    // E.g. 3.0E9 gives Int.MAX_VALUE; 2.5 gives 3 and -2.5 gives -2, as Math.round rounds halves
    // toward positive infinity.
    return if (value > Int.MAX_VALUE) {
        Int.MAX_VALUE
    } else if (value < Int.MIN_VALUE) {
        Int.MIN_VALUE
    } else {
        Math.round(value).toInt()
    }
}

/**
 * Math.round(Float) already saturates at the Int bounds.
 */
fun roundFloatToInt(value: Float): Int {
    if (value.isNaN()) {
        throw IllegalArgumentException("Cannot round NaN value.")
    }
    return Math.round(value)
}

fun roundToLong(value: Double): Long {
    if (value.isNaN()) {
        throw IllegalArgumentException("Cannot round NaN value.")
    }
    return Math.round(value)
}

}

/**
 * Extension form of AppUtils.removePreference with the receiver as the Context.
 */
fun Context.removePreference(key: String) = AppUtils.removePreference(this, key)
