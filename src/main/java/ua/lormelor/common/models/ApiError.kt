/*
 * A Gson model of an error response whose readable text comes from the optional errors map,
 * falling back to the top-level message.
 */
package ua.lormelor.common.models

import com.google.gson.annotations.SerializedName

data class ApiError(
    @SerializedName("status_code")
    val status: Int,
    @SerializedName("message")
    val message: String
) {
    /**
     * With no annotation, Gson fills this from a JSON field named "errors".
     */
    var errors: Map<String, String>? = null

    /**
     * Values are joined with ". " in the map's iteration order; {phone: "Invalid", code: "Too
     * short"} gives "Invalid. Too short", and a null or empty map gives message.
     */
    val errorMessage: String get() {
        var text = ""
        errors?.let {
            for (key in errors!!.keys) {
                val item = errors!![key]
                if (text.isEmpty()) {
                    item?.let {
                        text = item
                    }
                } else {
                    text += ". $item"
                }
            }
        }

        if (text.isEmpty()) {
            text = message
        }

        return text
    }
}
