/*
 * Declares the VOD endpoints as Retrofit suspend functions, each one HTTP request awaited from a
 * coroutine. Path parameters fill the {id} or {slug} segments, nullable @Query parameters are left
 * out of the URL when null, and vodStats is the one form-encoded POST. Every call except vodStats,
 * addFavorite and removeFavorite returns a DataResponse around its payload; those three return
 * nothing, so a non-2xx reply shows up only as a thrown HttpException.
 */
package ua.lormelor.common.network

import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import ua.lormelor.common.models.DataResponse
import ua.lormelor.common.models.vod.Collection
import ua.lormelor.common.models.vod.CollectionCollection
import ua.lormelor.common.models.vod.Configuration
import ua.lormelor.common.models.vod.FilterResponse
import ua.lormelor.common.models.vod.ModulePage
import ua.lormelor.common.models.vod.People
import ua.lormelor.common.models.vod.Stream
import ua.lormelor.common.models.vod.Video
import ua.lormelor.common.models.vod.VodSearch

/**
 * The VOD host (AppModule.provideVodRetrofit): configuration, modules, collections, videos, people, search,
 * the user's history, favourites, purchases and watch statistics.
 */
interface VodApi {
    /** Reports the seconds watched of a video or episode; catchup marks an archived programme. */
    @FormUrlEncoded
    @POST("stats")
    suspend fun vodStats(@Field("id") id: Long, @Field("time") time: Long, @Field("catchup") catchup: Boolean?)

    /**
     * Returns age entries, the cache value, stats, modules and categories in one Configuration.
     */
    @GET("configuration")
    suspend fun getConfiguration(): DataResponse<Configuration>

    /**
     * Returns a module with its watched and digest videos and banners, by module id.
     */
    @GET("modules/{id}")
    suspend fun getModulePage(@Path("id") id: Int): DataResponse<ModulePage>

    /**
     * Returns the main page as a list of Collection rows.
     */
    @GET("main")
    suspend fun getMain(): DataResponse<List<Collection>>

    /**
     * Lists the collection cards of one category, by category id.
     */
    @GET("categories/{id}/collections")
    suspend fun getCollections(@Path("id") categoryId: Int): DataResponse<List<CollectionCollection>>

    /**
     * Looks a collection up by slug rather than id; Retrofit URL-encodes the slug into the path.
     */
    @GET("collections/{slug}")
    suspend fun getCollection(@Path("slug") slug: String): DataResponse<Collection>

    /**
     * Takes the same query set as getCategoryVideos, with each null filter left out of the URL;
     * typhlo and sign go as Ints, not Booleans.
     */
    @GET("collections/{id}/videos")
    suspend fun getCollectionVideos(
        @Path("id") collectionId: Int,
        @Query("page") page: Int,
        @Query("genre") genre: String?,
        @Query("sort") sortOrder: String?,
        @Query("country") country: String?,
        @Query("year") year: String?,
        @Query("audio") audio: String?,
        @Query("subtitle") subtitle: String?,
        @Query("typhlo") typhlo: Int?,
        @Query("sign") sign: Int?
    ): DataResponse<List<Video>>

    /** One page (from 1) of a category's videos (0: every category) with the browse grid's filters. */
    @GET("categories/{id}/videos")
    suspend fun getCategoryVideos(
        @Path("id") categoryId: Int,
        @Query("page") page: Int,
        @Query("genre") genre: String?,
        @Query("sort") sort: String?,
        @Query("country") country: String?,
        @Query("year") year: String?,
        @Query("audio") audio: String?,
        @Query("subtitle") subtitle: String?,
        @Query("typhlo") typhlo: Int?,
        @Query("sign") sign: Int?
    ): DataResponse<List<Video>>

    /**
     * Returns the videos of one plan, by plan id, with no page parameter.
     */
    @GET("plans/{id}/videos")
    suspend fun getPlanVideos(@Path("id") planId: Int): DataResponse<List<Video>>

    /**
     * type is always sent, because it is non-null here.
     */
    @GET("videos/{id}")
    suspend fun getVideo(@Path("id") id: Long, @Query("type") type: String): DataResponse<Video>

    /**
     * trailer is always sent as true or false, while a null quality is left out of the query.
     */
    @GET("videos/{id}/stream")
    suspend fun getStream(@Path("id") id: Long, @Query("trailer") trailer: Boolean, @Query("quality") quality: String?): DataResponse<Stream>

    /**
     * Returns a trailer as the same Stream type that getStream uses.
     */
    @GET("videos/{id}/trailer")
    suspend fun getTrailer(@Path("id") id: Long): DataResponse<Stream>

    /**
     * Returns a Video in the envelope, so the like and dislike counts can be read back from the
     * response; putDislike does the same.
     */
    @POST("videos/{id}/like")
    suspend fun putLike(@Path("id") id: Long): DataResponse<Video>

    @POST("videos/{id}/dislike")
    suspend fun putDislike(@Path("id") id: Long): DataResponse<Video>

    /**
     * Returns one person with photo and filmography, by id.
     */
    @GET("people/{id}")
    suspend fun getPerson(@Path("id") id: Long): DataResponse<People>

    /**
     * History is paged by page, while getWatched below takes no page.
     */
    @GET("history")
    suspend fun getHistory(@Query("page") page: Int): DataResponse<List<Video>>

    @GET("history/watched")
    suspend fun getWatched(): DataResponse<List<Video>>

    @GET("favorites")
    suspend fun getFavorites(): DataResponse<List<Video>>

    /**
     * addFavorite and removeFavorite share one path under POST and DELETE and return nothing, so
     * success is simply the absence of an exception.
     */
    @POST("favorites/{id}")
    suspend fun addFavorite(@Path("id") id: Long)

    @DELETE("favorites/{id}")
    suspend fun removeFavorite(@Path("id") id: Long)

    /**
     * Sends the text as q; the result splits into videos, catchup, people and time.
     */
    @GET("search")
    suspend fun search(@Query("q") query: String): DataResponse<VodSearch>

    /**
     * Returns the filter sets for categories and for collections.
     */
    @GET("filters")
    suspend fun getFilters(): DataResponse<FilterResponse>

    /**
     * Returns the user's purchased videos, unpaged.
     */
    @GET("tvod/purchased")
    suspend fun getPurchased(): DataResponse<List<Video>>
}
