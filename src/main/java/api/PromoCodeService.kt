/*
 * Holds one Retrofit interface for the main host and one VodApi for the VOD host, both lateinit.
 * init must run before anything else, because any earlier call throws
 * UninitializedPropertyAccessException. Every public wrapper builds a Call from the interface and
 * enqueues it at once, so answers arrive later through the caller's Callback on the main thread.
 * The payment page builders need no init: they only join a base taken from a system property with
 * a path.
 */
package api

import android.content.Context
import androidx.core.content.ContextCompat
import app.di.AppModule
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import ua.lormelor.common.models.CasResponse
import ua.lormelor.common.models.CostCalculationResponse
import ua.lormelor.common.models.DeviceResponse
import ua.lormelor.common.models.IpayPayResponse
import ua.lormelor.common.models.PaymentCardResponse
import ua.lormelor.common.models.PromoCodeResponse
import ua.lormelor.common.models.QrCodeResponse
import ua.lormelor.common.models.plans.OrderResponse
import ua.lormelor.common.models.plans.PlansResponse
import ua.lormelor.common.network.VodApi
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The static side of the backend: calls made with Retrofit callbacks (sign-in and sign-up, devices, cards,
 * orders, plans, payment, QR codes, promo codes) on the main host, the VOD host's interface, and the URLs of
 * the pages a person opens to pay. init builds both hosts' clients as AppModule does.
 */
object PromoCodeService {
    /**
     * Retrofit builds an implementation of this interface in init. Each method's annotation gives
     * the HTTP verb and a path relative to the base that provideRetrofit sets. Form methods send
     * their parameters as an application/x-www-form-urlencoded body.
     */
    internal interface Service {
        @FormUrlEncoded
        @POST("auth/login")
        fun login(@FieldMap credentials: Map<String, String>): Call<Map<String, String>>

        @FormUrlEncoded
        @POST("auth/register")
        fun registerEmail(@FieldMap credentials: Map<String, String>): Call<Map<String, String>>

        /**
         * Answers with the same string map as login and registerEmail, built from whatever
         * credentials map the caller assembles.
         */
        @FormUrlEncoded
        @POST("auth/google")
        fun registerWithToken(@FieldMap credentials: Map<String, String>): Call<Map<String, String>>

        /**
         * A Void answer carries no parsed body, so the callback learns the outcome only from the
         * HTTP status.
         */
        @FormUrlEncoded
        @POST("auth/phone/register")
        fun registerWithPhone(@FieldMap data: Map<String, String>): Call<Void>

        @FormUrlEncoded
        @POST("auth/phone/resend")
        fun resendCode(@FieldMap data: Map<String, String>): Call<Void>

        @FormUrlEncoded
        @POST("auth/phone/confirm")
        fun confirmPhone(@FieldMap data: Map<String, String>): Call<Map<String, String>>

        @FormUrlEncoded
        @POST("auth/password/reset")
        fun resetPassword(@FieldMap data: Map<String, String>): Call<Void>

        /**
         * Answers with a string map, like confirmPhone, unlike the Void reset calls around it.
         */
        @FormUrlEncoded
        @POST("auth/password/reset/confirm")
        fun resetConfirmPhone(@FieldMap data: Map<String, String>): Call<Map<String, String>>

        @FormUrlEncoded
        @POST("auth/password/new")
        fun setNewPassword(@FieldMap data: Map<String, String>): Call<Void>

        @FormUrlEncoded
        @POST("auth/password/mail")
        fun sendPasswordToMail(@FieldMap data: Map<String, String>): Call<Void>

        /**
         * First step of the QR sign-in; requestConnectionToken below then takes a code in its
         * path.
         */
        @GET("auth/qr")
        fun requestQrCode(): Call<QrCodeResponse>

        /** Waits up to timeout seconds for the code to be confirmed; the body is the code's key. */
        @POST("auth/qr/{code}/token")
        fun requestConnectionToken(
            @Path("code") code: String,
            @Query("timeout") timeout: Long,
            @Body key: RequestBody
        ): Call<Map<String, String>>

        @GET("devices")
        fun getDevices(): Call<DeviceResponse>

        @DELETE("devices/{uuid}")
        fun deleteDevice(@Path("uuid") uuid: String): Call<Void>

        @FormUrlEncoded
        @POST("promocode")
        fun postPromoCode(@Field("code") code: String): Call<PromoCodeResponse>

        /**
         * ResponseBody leaves the answer unparsed, so the callback reads the raw body itself.
         */
        @GET("ipay/check")
        fun check(): Call<ResponseBody>

        /**
         * The Int type is sent as its decimal text in the form field.
         */
        @FormUrlEncoded
        @POST("ipay/pay")
        fun pay(@Field("type") type: Int, @Field("value") value: String): Call<IpayPayResponse>

        @FormUrlEncoded
        @POST("ipay/otp")
        fun postOtpVerification(@Field("data") data: String): Call<ResponseBody>

        @GET("payment/cards")
        fun getCardsList(): Call<PaymentCardResponse>

        @DELETE("payment/cards/{alias}")
        fun deleteCard(@Path("alias") alias: String): Call<Void>

        @GET("plans/{id}/change")
        fun loadPlansByPlan(@Path("id") planId: Int): Call<PlansResponse>

        /** Pays the order with the saved card. */
        @FormUrlEncoded
        @POST("orders/{id}/pay")
        fun getOrderStatus(@Path("id") orderId: Int, @Field("card_alias") alias: String): Call<Void?>

        /**
         * Three form fields name the subscription, the price and the card, e.g.
         * subscription_id=5&price_id=2&card_alias=abc.
         */
        @FormUrlEncoded
        @POST("orders")
        fun createOrder(
            @Field("subscription_id") subscriptionId: Int,
            @Field("price_id") priceId: Int,
            @Field("card_alias") alias: String
        ): Call<OrderResponse>

        /** An order for the price, to pay on the payment page. */
        @POST("prices/{id}/order")
        fun getPriceDetails(@Path("id") priceId: Int): Call<OrderResponse>

        /**
         * The subscription goes in the path and the price as a query string, e.g.
         * subscriptions/7/cost?price_id=3.
         */
        @GET("subscriptions/{id}/cost")
        fun calculateCost(@Path("id") subscriptionId: Int, @Query("price_id") priceId: Int): Call<CostCalculationResponse>

        /** An order for the price, to pay with the saved card. */
        @FormUrlEncoded
        @POST("prices/{id}/order")
        fun calculateCardCost(@Path("id") priceId: Int, @Field("card_alias") alias: String): Call<OrderResponse>

        @DELETE("subscriptions/{id}/renewal")
        fun cancelSubscription(@Path("id") subscriptionId: Int): Call<Void>

        /**
         * The map's entries become form fields while the order id fills the path; the wrapper
         * keeps this parameter order.
         */
        @FormUrlEncoded
        @POST("orders/{id}/mail")
        fun sendEmail(@FieldMap data: Map<String, String>, @Path("id") orderId: Int): Call<Void>

        /** Stream entitlement: the channel's stream URL in, the playback URL out. */
        @FormUrlEncoded
        @POST("cas")
        fun cas(@Field("url") url: String, @Field("start") start: Long?): Call<CasResponse>
    }

    /**
     * Only init can replace this, since the setter is private; internal visibility lets code in
     * the same module call the interface directly.
     */
    internal lateinit var service: Service
        private set
    /**
     * Set alongside service in init and read only through getVodApi.
     */
    private lateinit var vodApi: VodApi

    /**
     * Must run before any call. Running it again builds new clients, while calls already enqueued
     * finish on the clients they were made with.
     */
    @JvmStatic
    fun init(context: Context) {
        val module = AppModule()
        // One base client feeds both hosts. newBuilder copies its settings and shares its
        // connection pool and dispatcher, so only the main host's copy gets the longer read
        // timeout.
        val client = module.provideOkHttpClient()
        // Callbacks on the main thread, as Retrofit delivers them on Android (they touch LiveData and views).
        // The QR wait (LoginViewModel.openConnection) asks the backend to hold up to 60 s: reads wait up to 70 s,
        // past its answer; only then does the login screen show a new code (ConnectionTokenCallback: timeout).
        service = module.provideRetrofit(client.newBuilder().readTimeout(70, TimeUnit.SECONDS).build()).newBuilder()
            .callbackExecutor(ContextCompat.getMainExecutor(context)).build().create(Service::class.java)
        // The VOD host's Retrofit gets the base client unchanged, so its reads keep the base
        // timeout, and no main-thread callback executor is set here.
        vodApi = module.provideVodApi(module.provideVodRetrofit(client))
    }

    /** "aa:bb:cc:dd:ee:ff" as the headers carry it: upper case. */
    @JvmStatic
    fun formatMac(mac: String): String = mac.uppercase(Locale.ROOT)

    /**
     * Throws until init has run, because vodApi is lateinit.
     */
    fun getVodApi(): VodApi = vodApi

    /** The page where an order is paid; the setting lormelor.backend points it at the stand-in. */
    fun getOrderPayUrl(orderId: Int): String = webUrl("pay/orders/$orderId")

    /** The page where a video is bought, for the signed-in user. */
    fun getTvodPayUrl(videoId: Long, contentType: Int): String =
        webUrl("pay/tvod/$videoId?type=$contentType&token=${KidsMode.getToken() ?: ""}")

    /** A page of the backend's site (the setting lormelor.backend points it at the stand-in). */
    fun webUrl(path: String): String =
        (System.getProperty("lormelor.backend") ?: "https://api.tvservice.example/") + path

    /**
     * Each wrapper returns Unit and does not hand back the Call, so a caller cannot cancel a
     * request once it is made.
     */
    fun login(credentials: Map<String, String>, callback: Callback<Map<String, String>>) =
        service.login(credentials).enqueue(callback)

    fun registerEmail(credentials: Map<String, String>, callback: Callback<Map<String, String>>) =
        service.registerEmail(credentials).enqueue(callback)

    fun registerWithToken(credentials: Map<String, String>, callback: Callback<Map<String, String>>) =
        service.registerWithToken(credentials).enqueue(callback)

    fun registerWithPhone(data: Map<String, String>, callback: Callback<Void>) =
        service.registerWithPhone(data).enqueue(callback)

    fun resendCode(data: Map<String, String>, callback: Callback<Void>) = service.resendCode(data).enqueue(callback)

    fun confirmPhone(data: Map<String, String>, callback: Callback<Map<String, String>>) =
        service.confirmPhone(data).enqueue(callback)

    fun resetPassword(data: Map<String, String>, callback: Callback<Void>) = service.resetPassword(data).enqueue(callback)

    fun resetConfirmPhone(data: Map<String, String>, callback: Callback<Map<String, String>>) =
        service.resetConfirmPhone(data).enqueue(callback)

    fun setNewPassword(data: Map<String, String>, callback: Callback<Void>) = service.setNewPassword(data).enqueue(callback)

    fun sendPasswordToMail(data: Map<String, String>, callback: Callback<Void>) =
        service.sendPasswordToMail(data).enqueue(callback)

    fun requestQrCode(callback: Callback<QrCodeResponse>) = service.requestQrCode().enqueue(callback)

    /**
     * Takes timeout before code but passes them in the interface's order; the body is passed on
     * unchanged.
     */
    fun requestConnectionToken(timeout: Long, code: String, key: RequestBody, callback: Callback<Map<String, String>>) =
        service.requestConnectionToken(code, timeout, key).enqueue(callback)

    fun getDevices(callback: Callback<DeviceResponse>) = service.getDevices().enqueue(callback)

    fun deleteDevice(uuid: String, callback: Callback<Void>) = service.deleteDevice(uuid).enqueue(callback)

    fun postPromoCode(code: String, callback: Callback<PromoCodeResponse>) = service.postPromoCode(code).enqueue(callback)

    fun check(callback: Callback<ResponseBody>) = service.check().enqueue(callback)

    fun pay(type: Int, value: String, callback: Callback<IpayPayResponse>) = service.pay(type, value).enqueue(callback)

    fun postOtpVerification(data: String, callback: Callback<ResponseBody>) =
        service.postOtpVerification(data).enqueue(callback)

    fun getCardsList(callback: Callback<PaymentCardResponse>) = service.getCardsList().enqueue(callback)

    fun deleteCard(alias: String, callback: Callback<Void>) = service.deleteCard(alias).enqueue(callback)

    fun loadPlansByPlan(planId: Int, callback: Callback<PlansResponse>) = service.loadPlansByPlan(planId).enqueue(callback)

    /**
     * Pays the order with the saved card, as the interface method does. Void? lets a success
     * without a body arrive as null.
     */
    fun getOrderStatus(orderId: Int, alias: String, callback: Callback<Void?>) =
        service.getOrderStatus(orderId, alias).enqueue(callback)

    fun createOrder(subscriptionId: Int, priceId: Int, alias: String, callback: Callback<OrderResponse>) =
        service.createOrder(subscriptionId, priceId, alias).enqueue(callback)

    /**
     * Only the path carries the price, so Retrofit sends this POST with an empty body.
     */
    fun getPriceDetails(priceId: Int, callback: Callback<OrderResponse>) = service.getPriceDetails(priceId).enqueue(callback)

    fun calculateCost(subscriptionId: Int, priceId: Int, callback: Callback<CostCalculationResponse>) =
        service.calculateCost(subscriptionId, priceId).enqueue(callback)

    /**
     * Same endpoint as getPriceDetails, but the card alias is sent as a form field.
     */
    fun calculateCardCost(priceId: Int, alias: String, callback: Callback<OrderResponse>) =
        service.calculateCardCost(priceId, alias).enqueue(callback)

    fun cancelSubscription(subscriptionId: Int, callback: Callback<Void>) =
        service.cancelSubscription(subscriptionId).enqueue(callback)

    /**
     * Map first, order id second, matching the interface.
     */
    fun sendEmail(data: Map<String, String>, orderId: Int, callback: Callback<Void>) =
        service.sendEmail(data, orderId).enqueue(callback)
}
