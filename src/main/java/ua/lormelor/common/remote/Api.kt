/*
 * Declares the main host's endpoints as Retrofit suspend functions, grouped by the line comments
 * into sign-in, user and session, devices, live TV, startup, plans and purchases, and promotions.
 * Most calls wrap their payload in DataResponse; the sign-in and refresh calls, getPlans and the
 * order-creating calls return their own types instead. The @FormUrlEncoded POSTs send their fields
 * as a URL-encoded form body. Calls with no return type report failure only by throwing, and
 * deleteDevice is the one call that returns a raw retrofit2.Response.
 */
package ua.lormelor.common.remote

import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import ua.lormelor.common.models.AuthSmsSendResponse
import ua.lormelor.common.models.CategoryResponse
import ua.lormelor.common.models.Channel
import ua.lormelor.common.models.ColorScheme
import ua.lormelor.common.models.DataResponse
import ua.lormelor.common.models.Device
import ua.lormelor.common.models.PaymentCard
import ua.lormelor.common.models.Program
import ua.lormelor.common.models.ProgramAdditional
import ua.lormelor.common.models.StartupPopup
import ua.lormelor.common.models.TokenResponse
import ua.lormelor.common.models.TopBanner
import ua.lormelor.common.models.User
import ua.lormelor.common.models.UserSettings
import ua.lormelor.common.models.plans.OrderResponse
import ua.lormelor.common.models.promotions.PromoBonusPlan
import ua.lormelor.common.models.plans.PlansResponse
import ua.lormelor.common.models.promotions.BonusReport
import ua.lormelor.common.models.promotions.PromoBonusAction
import ua.lormelor.common.models.promotions.PromoOffer
import ua.lormelor.common.models.promotions.PromoOfferCodeResponse
import ua.lormelor.common.models.promotions.PromoReferral
import ua.lormelor.common.models.promotions.PromoUserOrdersOffer
import ua.lormelor.common.models.promotions.PromoUserReferrerProgram
import ua.lormelor.common.models.promotions.Promotion

/**
 * The main API host (AppModule.provideRetrofit): account, live TV, plans and promotions. The session token
 * goes in by TokenInterceptor; the calls that take a token of their own (a sign-in not yet saved) pass it as
 * the Authorization header, which the interceptor then leaves as it is.
 */
interface Api {
    // sign-in by SMS code
    @FormUrlEncoded
    @POST("auth/sms")
    suspend fun sendSms(@Field("phone") phone: String): AuthSmsSendResponse

    /**
     * Exchanges the phone and the SMS code for a TokenResponse, and both fields are required.
     */
    @FormUrlEncoded
    @POST("auth/sms/confirm")
    suspend fun confirmSms(@Field("phone") phone: String, @Field("code") code: String): TokenResponse

    @FormUrlEncoded
    @POST("auth/sms/register")
    suspend fun registerSms(@Field("phone") phone: String, @Field("code") code: String?): TokenResponse

    // the user and the session
    @GET("user")
    suspend fun getUser(): DataResponse<User>

    /**
     * A GET with no parameters of its own that returns a TokenResponse.
     */
    @GET("auth/refresh")
    suspend fun refreshToken(): TokenResponse

    // devices; the list call also registers the calling device while the account has room for it
    @GET("devices")
    suspend fun getDevices(@Header("Authorization") authorization: String?): DataResponse<List<Device>>

    /**
     * Returns the raw Response, so a non-2xx status does not throw and the caller has to check
     * isSuccessful itself. Here and in getDevices, a null authorization leaves the header out.
     */
    @DELETE("devices/{uuid}")
    suspend fun deleteDevice(@Header("Authorization") authorization: String?, @Path("uuid") uuid: String): retrofit2.Response<Unit>

    // live TV
    @GET("channels")
    suspend fun getChannels(): DataResponse<List<Channel>>

    /**
     * Returns channel categories as CategoryResponse items.
     */
    @GET("channels/categories")
    suspend fun getCategories(): DataResponse<List<CategoryResponse>>

    /**
     * Adds a channel favourite by channel id; removeFavoriteChannel uses the same path with
     * DELETE, and neither returns a body.
     */
    @POST("channels/{id}/favorite")
    suspend fun addFavoriteChannel(@Path("id") id: Int)

    @DELETE("channels/{id}/favorite")
    suspend fun removeFavoriteChannel(@Path("id") id: Int)

    /**
     * Returns the top banners, each with its start and stop Dates.
     */
    @GET("banners")
    suspend fun getTopBanners(): DataResponse<List<TopBanner>>

    /**
     * Returns the full schedule of one channel as a Program list.
     */
    @GET("programs/{channelId}")
    suspend fun getFullPrograms(@Path("channelId") channelId: Int): DataResponse<List<Program>>

    /** Programmes around now for each channel; ids are joined with commas. */
    @GET("programs")
    suspend fun getLitePrograms(@Query("ids") ids: String): DataResponse<Map<Int, List<Program>?>>

    /**
     * Sends the program id in the path and the ts Long as a query, and returns the optional extra
     * details.
     */
    @GET("programs/{id}/additional")
    suspend fun getProgramAdd(@Path("id") programId: Int, @Query("ts") timestamp: Long): DataResponse<ProgramAdditional>

    // startup: popups, settings, colour schemes
    @GET("popups")
    suspend fun getPopups(): DataResponse<List<StartupPopup>>

    /**
     * Marks a popup as shown, and closePopup below marks it as closed; neither returns a body.
     */
    @POST("popups/{id}/show")
    suspend fun showPopup(@Path("id") id: Int)

    @POST("popups/{id}/close")
    suspend fun closePopup(@Path("id") id: Int)

    /**
     * Returns the interface branding, isp and report address in one UserSettings.
     */
    @GET("settings")
    suspend fun getSettings(): DataResponse<UserSettings>

    /**
     * Returns the colour schemes on offer, each with its own Int id.
     */
    @GET("settings/schemes")
    suspend fun getSchemes(): DataResponse<List<ColorScheme>>

    /**
     * Takes an Int scheme id of the same type as ColorScheme.id, and returns nothing.
     */
    @PUT("settings/scheme/{id}")
    suspend fun putScheme(@Path("id") id: Int)

    // plans and purchases checked with Google Play
    @GET("plans")
    suspend fun getPlans(): PlansResponse

    /**
     * Posts the Google Play purchase token for an order id as the purchase_token field; a failed
     * check shows up only as an exception.
     */
    @FormUrlEncoded
    @POST("orders/{id}/google")
    suspend fun validateGoogle(@Path("id") orderId: Int, @Field("purchase_token") purchaseToken: String)

    /**
     * Uses the same form as validateGoogle, keyed by an Int video id on the tvod path.
     */
    @FormUrlEncoded
    @POST("tvod/{id}/google")
    suspend fun validateTvodPurchase(@Path("id") videoId: Int, @Field("purchase_token") purchaseToken: String)

    /**
     * Takes the same movie and price id pair that vod Price.Order holds, and returns an
     * OrderResponse.
     */
    @FormUrlEncoded
    @POST("tvod/orders")
    suspend fun createTvodOrder(@Field("movie_id") movieId: Long, @Field("price_id") priceId: Int): OrderResponse

    // promotions, offers, bonuses, referrals
    @GET("promotions/{id}")
    suspend fun getPromotion(@Path("id") id: Int): DataResponse<Promotion>

    /**
     * Returns every promotion as a list, while getPromotion returns one by id.
     */
    @GET("promotions")
    suspend fun getPromotions(): DataResponse<List<Promotion>>

    /**
     * Returns one offer by id, with its two-part price.
     */
    @GET("promotions/offers/{id}")
    suspend fun getPromoOffer(@Path("id") id: Int): DataResponse<PromoOffer>

    /** An order for the offer, paid on the payment page (USplus.orderUrl). */
    @POST("promotions/offers/{id}/order")
    suspend fun getPromoOfferOrder(@Path("id") orderId: Int): OrderResponse

    /**
     * Returns every offer as a list.
     */
    @GET("promotions/offers")
    suspend fun getPromoOffers(): DataResponse<List<PromoOffer>>

    /**
     * Returns the bonus plans, each with its Plan and per-period prices.
     */
    @GET("promotions/plans")
    suspend fun getPromoPlans(): DataResponse<List<PromoBonusPlan>>

    /**
     * Creates an order for a bonus plan with a payment_type field and, unlike
     * buyPromoPlanWithCard, sends no auto_prolong.
     */
    @FormUrlEncoded
    @POST("promotions/plans/{id}/order")
    suspend fun getPromoPlanOrder(@Path("id") planId: Int, @Field("payment_type") paymentType: String): OrderResponse

    /**
     * Returns the saved payment cards.
     */
    @GET("payment/cards")
    suspend fun getPaymentCards(): DataResponse<List<PaymentCard>>

    /**
     * Returns the user's referrals.
     */
    @GET("promotions/referrals")
    suspend fun getReferrals(): DataResponse<List<PromoReferral>>

    /**
     * Returns the referrer code as a plain string in data, and postRefferersCode below sends a
     * code and also gets a string back.
     */
    @GET("promotions/referrer-code")
    suspend fun getReffererCode(): DataResponse<String>

    @FormUrlEncoded
    @POST("promotions/referrer-code")
    suspend fun postRefferersCode(@Field("code") code: String): DataResponse<String>

    /**
     * Returns the bonus totals and the optional table of rows.
     */
    @GET("promotions/bonus-report")
    suspend fun getBonusReport(): DataResponse<BonusReport>

    /**
     * Returns the offers the user has ordered.
     */
    @GET("promotions/offers/orders")
    suspend fun getUserOffersOrders(): DataResponse<List<PromoUserOrdersOffer>>

    /**
     * Buys an offer with bonuses alone, and the reply carries the optional code and post-purchase
     * text at once.
     */
    @POST("promotions/offers/{id}/buy/bonus")
    suspend fun buyPromoOfferWithBonus(@Path("id") id: Int): DataResponse<PromoOfferCodeResponse>

    /**
     * Returns only an order id, whereas getPromoOfferWithCard reads offers/{id}/code into a
     * PromoOfferCodeResponse.
     */
    @FormUrlEncoded
    @POST("promotions/offers/{id}/buy/card")
    suspend fun buyPromoOfferWithCard(@Path("id") id: Int, @Field("payment_type") paymentType: String): OrderResponse

    /**
     * Buys a plan with bonuses, sending auto_prolong as true or false, and returns nothing.
     */
    @FormUrlEncoded
    @POST("promotions/plans/{id}/buy/bonus")
    suspend fun buyPromoPlanWithBonus(@Path("id") id: Int, @Field("auto_prolong") autoProlong: Boolean)

    /**
     * The card variant adds payment_type and returns nothing, unlike buyPromoOfferWithCard, which
     * returns an order.
     */
    @FormUrlEncoded
    @POST("promotions/plans/{id}/buy/card")
    suspend fun buyPromoPlanWithCard(@Path("id") id: Int, @Field("payment_type") paymentType: String,
                                     @Field("auto_prolong") autoProlong: Boolean)

    /**
     * Returns the bonus actions, whose value strings may carry a "%" sign.
     */
    @GET("promotions/bonus-actions")
    suspend fun getBonusActions(): DataResponse<List<PromoBonusAction>>

    /**
     * Returns the optional code and text for an offer, by offer id.
     */
    @GET("promotions/offers/{id}/code")
    suspend fun getPromoOfferWithCard(@Path("id") id: Int): DataResponse<PromoOfferCodeResponse>

    /**
     * Sends an offer's code to the given address as the email field, and returns no body.
     */
    @FormUrlEncoded
    @POST("promotions/offers/{id}/mail")
    suspend fun sendOfferCodeToMail(@Path("id") id: Int, @Field("email") mail: String)

    /**
     * Returns referral ids as Longs for one promotion id.
     */
    @GET("promotions/{id}/referrals")
    suspend fun getUserReferrals(@Path("id") id: Int): DataResponse<List<Long>>

    /**
     * Returns the user's referrer programs with their end times and plan terms.
     */
    @GET("promotions/referrer-programs")
    suspend fun getUserReferrerPrograms(): DataResponse<List<PromoUserReferrerProgram>>
}
