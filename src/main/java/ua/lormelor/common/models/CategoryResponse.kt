package ua.lormelor.common.models

import o8.c_2

data class CategoryResponse(
    @c_2("id")
    val id: Int,
    @c_2("ru")
    val ru: String,
    @c_2("en")
    val en: String,
    @c_2("uk")
    val uk: String,
    @c_2("order")
    val order: Int,
    @c_2("channels")
    val channels: List<Int>

) {
    /**
     * Defaults to uk until setTitle is called.
     */
    var title: String = uk
        private set

    /**
     * Any value other than exactly "uk" or "ru" selects en.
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
