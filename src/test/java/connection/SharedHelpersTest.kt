/*
 * Plain JUnit tests of shared helpers, without Robolectric. They check how Result.apiCall and
 * Result.parseError turn HTTP error bodies into ApiError, and how Resource.failure exposes that
 * error. They also check BadgeTextFormatter's date, time and JSON output and
 * DimensionUtils.parseAction's splitting of deep links into path segments.
 */
package connection

import data.Result
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response
import ua.lormelor.common.models.ApiError
import java.util.Calendar

class SharedHelpersTest {

    @Test
    fun httpErrorBodyBecomesTheApiErrorOfTheFailure() {
        val body = """{"status_code":409,"message":"Code already used"}"""
        val result: Result<String> = runBlocking {
            // The thrown HttpException carries a 409 response with a JSON body; apiCall catches it
            // and returns a Failure whose error is parsed from that body.
            Result.apiCall { throw HttpException(Response.error<String>(409, body.toResponseBody("application/json".toMediaType()))) }
        }
        assertEquals(ApiError(409, "Code already used"), result.errorOrNull())
        assertEquals("ok", runBlocking { Result.apiCall { "ok" } }.getOrNull())
        // A body that is no ApiError, or none at all, gives status 0 and no message.
        assertEquals(ApiError(0, ""), Result.parseError("<html>Bad gateway</html>"))
        assertEquals(ApiError(0, ""), Result.parseError(null))
        // Screens read the same error through Resource.
        val failure = Resource.failure<Unit>(result.errorOrNull()!!) as Resource.Failure
        assertEquals(409, failure.status)
        assertEquals("Code already used", failure.message)
    }

    @Test
    fun badgeTextFormatterWritesDatesTimesAndJson() {
        // Sets 5 March 2024, 09:05:00; the formatted results below show day-month-year order and a
        // 24-hour, zero-padded time.
        val date = Calendar.getInstance().apply { set(2024, Calendar.MARCH, 5, 9, 5, 0) }.time
        assertEquals("05-03-2024", BadgeTextFormatter.formatDate(date))
        assertEquals("09:05", BadgeTextFormatter.formatTime(date))
        // Lists serialise without spaces between elements.
        assertEquals("[1,2,3]", BadgeTextFormatter.toJson(listOf(1, 2, 3)))
        assertEquals("""{"status_code":404,"message":"Not found"}""", BadgeTextFormatter.serialize(ApiError(404, "Not found")))
    }

    @Test
    fun parseActionSplitsADeepLinkIntoItsPathSegments() {
        assertEquals(listOf("play", "tvchannel", "1700000000"), DimensionUtils.parseAction("lormelor://play/tvchannel/1700000000"))
        // A trailing slash gives no empty last segment.
        assertEquals(listOf("vod", "collection", "new"), DimensionUtils.parseAction("lormelor://vod/collection/new/"))
        // Input without a scheme is split into segments as well.
        assertEquals(listOf("plans"), DimensionUtils.parseAction("plans"))
        // An empty string yields an empty list, not a list with one empty segment.
        assertEquals(emptyList<String>(), DimensionUtils.parseAction(""))
    }
}
