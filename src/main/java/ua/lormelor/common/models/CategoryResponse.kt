/*
 * A Gson model of a category with names in three languages, channel ids and a sort order.
 */
package ua.lormelor.common.models

import com.google.gson.annotations.SerializedName

data class CategoryResponse(
    @SerializedName("id")
    val id: Int,
    @SerializedName("ru")
    val ru: String,
    @SerializedName("en")
    val en: String,
    @SerializedName("uk")
    val uk: String,
    @SerializedName("order")
    val order: Int,
    @SerializedName("channels")
    val channels: List<Int>

) {
    var title: String = uk
        private set

    /**
     * Only "uk" and "ru" match; any other code, such as "de", falls back to en.
     */
    fun setTitle(language: String) {
        title = if (language == "uk") {
            uk
        } else if (language == "ru") {
            ru
        } else {
            en
        }
    }
}
