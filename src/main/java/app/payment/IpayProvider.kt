/*
 * Turns callback-based PromoCodeService requests into suspend functions that return Resource
 * values. Each function suspends with suspendCoroutine and hands the continuation to a Retrofit
 * Callback class, which resumes it with a success or a failure. check() parses the raw JSON body
 * into a status, a card list and a link. pay() passes the response's data through.
 * postOtpVerification() Base64-encodes the serialized body and reads the status or error fields of
 * the reply.
 */
package app.payment

import android.util.Base64
import api.ApiErrorParser
import api.PromoCodeService
import connection.BadgeTextFormatter
import connection.Resource
import logging.Logger
import okhttp3.ResponseBody
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ua.lormelor.common.models.ApiError
import ua.lormelor.common.models.IpayOtpVerificationBody
import ua.lormelor.common.models.IpayPay
import ua.lormelor.common.models.IpayPayResponse
import ua.lormelor.common.models.PaymentCard

object IpayProvider {


    enum class IpayStatus {
        EXIST, NOTEXIST, INVITE, BLOCKED
    }

    data class IpayCheckData(val status: IpayStatus,
                             val cards: List<PaymentCard>,
                             val link: String)

    suspend fun check(): Resource<IpayCheckData> {
        /**
         * The caller stays suspended until CheckCallback resumes this continuation.
         */
        val checkResource = suspendCoroutine<Resource<ResponseBody>> {
            PromoCodeService.check(CheckCallback(it))
        }
        Logger.debug("check %s", checkResource)
        if (checkResource is Resource.Failure) {
            // A request failure is returned as it is, only re-typed, with no parsing.
            return checkResource as Resource<IpayCheckData>
        }
        val checkSuccess = checkResource as Resource.Success

        /**
         * string() reads and consumes the whole body, so the body is read only here.
         */
        val jsonString: String = checkSuccess.data.string()
        Logger.debug("jsonString: %s", jsonString)

        val jsonObject: JSONObject
        try {
            jsonObject = JSONObject(jsonString)
        } catch (e: Exception) {
            // Text that is not JSON gives a failure with code 0 and the raw text in the message.
            return Resource.failure(0, "parse error: $jsonString")
        }
        Logger.debug("jsonObject: %s", jsonObject)

        /**
         * A missing "data" object or a missing "status" key gives the same parse failure.
         */
        val data = jsonObject.optJSONObject("data") ?: return Resource.failure(0, "parse error: $jsonString")
        val statusString = if (data.has("status")) data.getString("status") else return Resource.failure(0, "parse error: $jsonString")

        /**
         * Only these three exact strings map to their own statuses. Any other value, such as
         * "closed", becomes BLOCKED.
         */
        val status = when (statusString) {
            "exists" -> IpayStatus.EXIST
            "notexists" -> IpayStatus.NOTEXIST
            "invate" -> IpayStatus.INVITE
            else -> IpayStatus.BLOCKED
        }
        Logger.debug("status %s", status.toString())

        val cards: List<PaymentCard>
        /**
         * Cards are read only for EXIST, where "response" must be an array. A missing or mistyped
         * field makes the getters throw JSONException, which is not caught here and leaves check()
         * by throwing.
         */
        if (status == IpayStatus.EXIST) {
            val response = data.getJSONArray("response")
            cards = ArrayList<PaymentCard>()
            run {
                var i = 0
                val length = response.length()
                while (i < length) {
                    val card = response.getJSONObject(i)
                    val cardAlias = card.getString("card_alias")
                    val cardNumber = card.getString("mask")
                    val isExpired = card.getInt("is_expired")
                    val isCorporate = card.getInt("is_corporate")
                    // Each array element fills one PaymentCard from card_alias, mask, is_expired
                    // and is_corporate, kept in array order.
                    cards.add(PaymentCard(cardAlias, cardNumber, "", isExpired, isCorporate))
                    i++
                }
            }
        } else {
            cards = emptyList()
        }
        Logger.debug("cards %s", cards)
        val link: String
        /**
         * For every other status, "response" is read as a string link. For example,
         * {"data":{"status":"notexists","response":"x"}} gives NOTEXIST, no cards and link "x".
         */
        if (status == IpayStatus.EXIST) {
            link = ""
        } else {
            link = data.getString("response")
        }
        return Resource.success(IpayCheckData(status, cards, link))
    }


    class CheckCallback(private val continuation: Continuation<Resource<ResponseBody>>) : Callback<ResponseBody> {
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            Logger.debug("check onResponse %s", response)
            // Success needs both a 2xx status and a non-null body.
            if (response.isSuccessful && response.body() != null) {
                continuation.resume(Resource.success(response.body()!!))
            } else {
                var exception: ApiError?
                try {
                    exception = ApiErrorParser.parse(response)
                } catch (e: Exception) {
                    exception = null
                }
                val code: Int = exception?.status ?: -1
                val message: String = exception?.message ?: ""
                continuation.resume(Resource.failure(code, message))
            }
        }

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            Logger.error(t, "check onFailure")
            // Network or conversion failures resume with a failure built from default arguments,
            // with no code or message.
            continuation.resume(Resource.failure())
        }
    }

    suspend fun pay(type: Int, value: String): Resource<IpayPay> {
        return suspendCoroutine {
            // Unlike check(), the body is already converted to IpayPayResponse, and only its data
            // field is returned.
            PromoCodeService.pay(type, value, PayCallback(it))
        }
    }

    class PayCallback(private val continuation: Continuation<Resource<IpayPay>>) : Callback<IpayPayResponse> {
        override fun onResponse(call: Call<IpayPayResponse>, response: Response<IpayPayResponse>) {
            if (response.isSuccessful && response.body() != null) {
                continuation.resume(Resource.success(response.body()!!.data))
            } else {
                val exception = ApiErrorParser.parse<IpayPayResponse>(response)
                // A null ApiError gives code -1 and an empty message.
                val code: Int = exception?.status ?: -1
                val message: String = exception?.message ?: ""
                continuation.resume(Resource.failure(code, message))
            }
        }

        override fun onFailure(call: Call<IpayPayResponse>, t: Throwable) {
            continuation.resume(Resource.failure())
        }
    }


    suspend fun postOtpVerification(body: IpayOtpVerificationBody): Resource<Unit> {
        return suspendCoroutine {
            Logger.debug("postOtpVerification")
            // The serialized body is turned into UTF-8 bytes and then Base64 text. NO_WRAP keeps
            // the text free of line breaks.
            val json = BadgeTextFormatter.serialize(body)
            val data = json.toByteArray()
            val base64 = Base64.encodeToString(data, Base64.NO_WRAP)
            PromoCodeService.postOtpVerification(base64, OtpCallback(it))
        }
    }

    class OtpCallback(private val continuation: Continuation<Resource<Unit>>) : Callback<ResponseBody> {
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            Logger.debug("postOtpVerification onResponse")
            // The body is read once, before the success check. A null or empty body gives a bare
            // failure.
            val responseBodyString = response.body()?.string()
            Logger.debug("responseBody $responseBodyString")
            if (response.isSuccessful && responseBodyString != null && responseBodyString.isNotEmpty()) {
                // Each parse step that fails resumes with a failure and returns at once, so the
                // continuation is resumed only once.
                val jsonObj = try { JSONObject(responseBodyString) } catch (e: Exception) { continuation.resume(Resource.failure()); return }
                Logger.debug("jsonObj $jsonObj")
                val jsonObject = jsonObj.optJSONObject("data") ?: run { continuation.resume(Resource.failure()); return }
                // An "error" field takes priority over "status".
                if (jsonObject.has("error")) {
                    Logger.debug("has Error")

                    val errorObject = jsonObject["error"]
                    // A string error gives code 0 with that text. An error object gives code 0
                    // with its "message" only when that key is present. Anything else gives a bare
                    // failure.
                    if (errorObject is String) {
                        continuation.resume(Resource.failure(0, errorObject))
                    } else if (errorObject is JSONObject) {
                        if (errorObject.has("message")) {
                            val errorMessage = jsonObject.getJSONObject("error").getString("message")
                            continuation.resume(Resource.failure(0, errorMessage))
                        } else {
                            continuation.resume(Resource.failure())
                        }
                    } else {
                        continuation.resume(Resource.failure())
                    }
                } else if (jsonObject.has("status")) {
                    Logger.debug("has Status")
                    val status = jsonObject.getString("status")
                    Logger.debug("status $status")
                    // Status is compared as text. "5" means success, and "4" with a string message
                    // gives code 4. For example, {"data":{"status":"4","message":"m"}} resumes
                    // with failure(4, "m").
                    if (status == "5") {
                        continuation.resume(Resource.success(Unit))
                    } else if (status == "4") {
                        if (jsonObject.has("message") && jsonObject["message"] is String) {
                            val errorMessage = jsonObject.getString("message")
                            continuation.resume(Resource.failure(4, errorMessage))
                        } else {
                            continuation.resume(Resource.failure())
                        }
                    } else {
                        continuation.resume(Resource.failure())
                    }
                } else {
                    Logger.debug("else")
                    continuation.resume(Resource.failure())
                }
            } else {
                continuation.resume(Resource.failure())
            }
        }

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            Logger.error(t, "postOtpVerification onFailure")
            // A transport failure gives the same bare failure as a malformed reply.
            continuation.resume(Resource.failure())
        }
    }
}
