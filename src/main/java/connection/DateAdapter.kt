package connection

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Reads the backend's dates, "yyyy-MM-dd HH:mm:ss". A value in another form gives null instead of
 * failing the whole response. Writing is left to the Gson date format.
 */
class DateAdapter : JsonDeserializer<Date?> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Date? {
        return try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(json.asString)
        } catch (e: ParseException) {
            null
        }
    }
}
