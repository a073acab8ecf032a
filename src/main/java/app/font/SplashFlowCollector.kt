/*
 * Turns the nested parts of a post (string lists, content, tags, categories, attributes, featured
 * media, image) into Gson JSON text for one column and back again. Every from-method goes through
 * write, and every to-method goes through read with a type token for the stored type. Null stays
 * null both ways, so a missing part is stored as SQL NULL.
 */
package app.font

import androidx.room.TypeConverter
import app.valnofen.android.base.utils.AttributesListTypeToken
import app.valnofen.android.base.utils.CategoriesListTypeToken
import app.valnofen.android.base.utils.ContentListTypeToken
import app.valnofen.android.base.utils.FeaturedMediaTypeToken
import app.valnofen.android.base.utils.ImageTypeToken
import app.valnofen.android.base.utils.StringListTypeToken
import app.valnofen.android.base.utils.TagsListTypeToken
import app.valnofen.android.network.response.AttributesData
import app.valnofen.android.network.response.Categories
import app.valnofen.android.network.response.Content
import app.valnofen.android.network.response.FeaturedMedia
import app.valnofen.android.network.response.Image
import app.valnofen.android.network.response.Tags
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** Room type converters of the app database: the nested parts of a post are stored as JSON text. */
class SplashFlowCollector {
    private val gson = Gson()

    /**
     * The let keeps null as null; without it, gson.toJson(null) would give the text "null".
     */
    private fun write(value: Any?): String? = value?.let { gson.toJson(it) }

    /**
     * The token carries the full generic type, such as List<Tags>; with a raw List, Gson would
     * fill the list with maps instead of Tags.
     */
    private fun <T> read(json: String?, token: TypeToken<T>): T? = json?.let { gson.fromJson<T>(it, token.type) }

    @TypeConverter fun fromStringList(value: List<String>?) = write(value)
    @TypeConverter fun toStringList(json: String?): List<String>? = read(json, StringListTypeToken())
    @TypeConverter fun fromContentList(value: List<Content>?) = write(value)
    @TypeConverter fun toContentList(json: String?): List<Content>? = read(json, ContentListTypeToken())
    @TypeConverter fun fromTagsList(value: List<Tags>?) = write(value)
    @TypeConverter fun toTagsList(json: String?): List<Tags>? = read(json, TagsListTypeToken())
    @TypeConverter fun fromCategoriesList(value: List<Categories>?) = write(value)
    @TypeConverter fun toCategoriesList(json: String?): List<Categories>? = read(json, CategoriesListTypeToken())
    @TypeConverter fun fromAttributesList(value: List<AttributesData>?) = write(value)
    @TypeConverter fun toAttributesList(json: String?): List<AttributesData>? = read(json, AttributesListTypeToken())
    @TypeConverter fun fromFeaturedMedia(value: FeaturedMedia?) = write(value)
    /**
     * The return types of the two single-object readers come from their tokens' type arguments, so
     * each token must name the class its from-method writes.
     */
    @TypeConverter fun toFeaturedMedia(json: String?) = read(json, FeaturedMediaTypeToken())
    @TypeConverter fun fromImage(value: Image?) = write(value)
    @TypeConverter fun toImage(json: String?) = read(json, ImageTypeToken())
}
