package cas

import android.os.Handler
import android.os.Looper
import api.PromoCodeService
import com.google.gson.Gson
import com.google.gson.JsonParseException
import retrofit2.Call
import retrofit2.Response
import ua.lormelor.common.models.CasError
import ua.lormelor.common.models.CasResponse

/**
 * The stream-entitlement (CAS) request for one channel: its stream URL in, a playback URL out, or the
 * CasError that says why it may not be watched. start, when given, asks for the archive from that time
 * (seconds). The callback runs on the main thread; dispose() drops the request and its callback is not called after that.
 */
class Disposable(private val url: String, private val start: Long?) {
    interface Callback {
        fun onSuccess(casResponse: CasResponse)

        fun onError(e: CasError?)

        fun onFailure()
    }

    private var call: Call<CasResponse>? = null

    fun subscribe(callback: Callback) {
        call = PromoCodeService.service.cas(url, start).also {
            it.enqueue(object : retrofit2.Callback<CasResponse> {
                override fun onResponse(call: Call<CasResponse>, response: Response<CasResponse>) {
                    val body = response.body()
                    val error = if (body == null) parse(response.errorBody()?.string()) else null
                    onMain(call) {
                        if (response.isSuccessful && body != null) callback.onSuccess(body)
                        else callback.onError(error)
                    }
                }

                override fun onFailure(call: Call<CasResponse>, t: Throwable) {
                    onMain(call) { callback.onFailure() }
                }
            })
        }
    }

    /** Callbacks touch views and the player: they run on the main thread, unless the request was dropped by then. */
    private fun onMain(call: Call<CasResponse>, block: () -> Unit) {
        Handler(Looper.getMainLooper()).post { if (!call.isCanceled) block() }
    }

    fun dispose() {
        call?.cancel()
    }

    private fun parse(body: String?): CasError? = try {
        Gson().fromJson(body, CasError::class.java)
    } catch (e: JsonParseException) {
        null
    }
}
