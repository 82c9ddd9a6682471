/*
 * Drives the phone and email login screens: each action publishes a loading value, runs one
 * request and maps the outcome to a Resource success or failure. Repository calls run inside
 * Dispatchers.IO and return a Result directly. PromoCodeService calls take Retrofit callbacks,
 * which suspendCoroutine turns into suspending calls; each callback branch resumes exactly once.
 * smsSendState, phoneState and mode are shared by the SMS, password-registration and
 * password-reset paths, so whichever path ran last decides what observers see. registerWithPhone
 * must run before resendCode for the resend to carry the registration password.
 */
package ua.lormelor.common.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repo.AppRepository
import app.repo.AuthSmsRepository
import app.repo.DevicesRepository
import app.repo.UserRepo
import api.ApiErrorParser
import api.PromoCodeService
import data.Event
import connection.Resource
import data.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ua.lormelor.common.models.ApiError
import ua.lormelor.common.models.AuthSmsSendResponse
import ua.lormelor.common.models.QrCode
import ua.lormelor.common.models.TokenResponse
import ua.lormelor.common.models.UserProfile
import ua.lormelor.androidtv.modules.profile.ConnectionTokenCallback
import ua.lormelor.androidtv.modules.profile.QrCodeRequestCallback
import java.util.HashMap
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class LoginViewModel(
    private val userRepo: UserRepo,
    val appRepo: AppRepository,
    private val authRepo: AuthSmsRepository,
    private val devicesRepo: DevicesRepository
) : ViewModel() {


    /**
     * Carries the send-code step for every mode. sendSms posts the repository response, while the
     * reset, password-registration and resend paths post a fixed AuthSmsSendResponse(4, 3600) on
     * success, so observers handle both the same way. clearSmsState puts null here.
     */
    val smsSendState by lazy { MutableLiveData<Resource<AuthSmsSendResponse>>() }
    /**
     * confirmPhone, confirmSms and resetConfirmPhone all write here, each value wrapped in Event,
     * so an observer cannot tell which call produced a value from the value alone.
     */
    val confirmPhoneState by lazy { MutableLiveData<Event<Resource<TokenResponse>>>() }
    /**
     * Only registerSms writes to this.
     */
    val registerSmsState by lazy { MutableLiveData<Event<Resource<TokenResponse>>>() }
    /**
     * The first element is the phone sent to the server and the second is the text shown. sendSms
     * passes two different strings; every other caller stores the same phone in both.
     */
    val phoneState by lazy { MutableLiveData<Pair<String, String>>() }
    private var lastPassword = ""  // Password of the last phone registration, sent again on resend
    /**
     * Read through userRepo on each access; no copy is kept here.
     */
    val userProfile: UserProfile?
        get() = userRepo.getProfile()
    val user get() = userRepo.getCachedUser()
    /**
     * The private setter means only actions in this class change it: sendSms sets SMS_REG,
     * startPassRegistration and registerWithPhone set PASS_REG, and resetPhonePassword sets
     * PASS_RESET. resendCode and the confirm calls leave it as it is.
     */
    var mode: Mode = Mode.SMS_REG
        private set

    enum class Mode {
        SMS_REG, PASS_REG, PASS_RESET
    }

    /**
     * Loading, mode and phone are set with setValue before the coroutine starts, so observers see
     * them before any response arrives; LiveData.setValue must be called on the main thread.
     */
    fun resetPhonePassword(phone: String) {
        smsSendState.setValue(Resource.loading(true))
        mode = Mode.PASS_RESET

        phoneState.setValue(Pair(phone, phone))
        val data = HashMap<String, String>()
        data["phone"] = phone
        viewModelScope.launch {
            // A transport failure resumes with Result.empty(). An error response resumes with the
            // ApiError from ApiErrorParser when it finds one, and with Result.empty() otherwise.
            val result = suspendCoroutine<Result<Unit>> { c ->
                PromoCodeService.resetPassword(data, object : Callback<Void> {
                    override fun onFailure(call: Call<Void>, t: Throwable) {
                        c.resume(Result.empty())
                    }

                    override fun onResponse(call: Call<Void>, response: Response<Void>) {
                        if (response.isSuccessful) {
                            c.resume(Result.success(Unit))
                            return
                        } else {
                            val error = ApiErrorParser.parse(response)
                            c.resume(if (error != null) Result.failure(error) else Result.empty())
                            return
                        }
                    }
                })
            }
            // On success this posts the same fixed AuthSmsSendResponse(4, 3600) that
            // startPassRegistration sets, so the code-entry step starts as it does after an SMS
            // send.
            when (result) {
                is Result.Success -> smsSendState.postValue(Resource.success(AuthSmsSendResponse(4, 3600)))
                is Result.Failure -> smsSendState.postValue(Resource.failure(result.error))
            }

        }
    }

    /**
     * A cold flow: nothing is sent until it is collected, and each collection sends the request
     * again, emitting loading and then one success or failure.
     */
    fun sendPassToMail(email: String): Flow<Resource<Unit>> = flow {
        emit(Resource.loading(true))
        val data = HashMap<String, String>()
        data["email"] = email
        // Callback handling matches resetPhonePassword: transport failures and unparseable error
        // responses resume with Result.empty().
        val result = suspendCoroutine<Result<Unit>> { c ->
            PromoCodeService.sendPasswordToMail(data, object : Callback<Void> {
                override fun onFailure(call: Call<Void>, t: Throwable) {
                    c.resume(Result.empty())
                }

                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    if (response.isSuccessful) {
                        c.resume(Result.success(Unit))
                        return
                    } else {
                        val error = ApiErrorParser.parse(response)
                        c.resume(if (error != null) Result.failure(error) else Result.empty())
                        return
                    }
                }
            })
        }
        when (result) {
            is Result.Success -> emit(Resource.success(Unit))
            is Result.Failure -> emit(Resource.failure(result.error))
        }
    }

    /**
     * The only path that records two different phone strings, the raw number for requests and the
     * text form for display.
     */
    fun sendSms(rawPhone: String, textPhone: String) {
        mode = Mode.SMS_REG

        smsSendState.setValue(Resource.loading(true))
        phoneState.setValue(Pair(rawPhone, textPhone))
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // The repository returns a Result without a callback, and postValue is used
                // because this block runs on an IO thread.
                val res: Resource<AuthSmsSendResponse> = when (val result = authRepo.sendSms(rawPhone)) {
                    is Result.Success -> Resource.success(result.data)
                    is Result.Failure -> Resource.failure(result.error)
                }
                smsSendState.postValue(res)
            }
        }
    }

    /**
     * Makes no request. It only switches to PASS_REG and sets a ready success, so the UI moves to
     * the code step at once.
     */
    fun startPassRegistration(phone: String) {
        mode = Mode.PASS_REG
        phoneState.setValue(Pair(phone, phone))
        smsSendState.setValue(Resource.success(AuthSmsSendResponse(4, 3600)))
    }

    /**
     * Tokens that arrive in confirmPhoneState are not stored automatically; the caller passes them
     * here.
     */
    fun saveToken(token: String) {
        appRepo.setToken(token)

    }

    /**
     * Loading is set synchronously; the phone and code go in one map to
     * PromoCodeService.confirmPhone.
     */
    fun confirmPhone(phone: String, code: String) {
        confirmPhoneState.setValue(Event(Resource.loading(true)))
        val data = HashMap<String, String>()
        data["phone"] = phone
        data["code"] = code
        viewModelScope.launch {
            val result = suspendCoroutine<Result<TokenResponse>> { c ->
                PromoCodeService.confirmPhone(data, object : Callback<Map<String, String>> {
                    override fun onFailure(call: Call<Map<String, String>>, t: Throwable) {
                        c.resume(Result.empty())
                    }

                    override fun onResponse(
                        call: Call<Map<String, String>>,
                        response: Response<Map<String, String>>
                    ) {
                        // A 2xx response with a null body is handled by the error branch below.
                        if (response.isSuccessful && response.body() != null) {
                            // A missing "token" key becomes an empty string, so it fails the same
                            // way as an empty token. For example, body {"token": "abc"} gives
                            // Success(TokenResponse("abc")), and body {} gives ApiError(0, "Token
                            // is EMPTY").
                            val token = response.body()?.get("token") ?: ""
                            if (token.isNotEmpty()) {
                                c.resume(Result.success(TokenResponse(token)))
                                return
                            } else {
                                c.resume(Result.failure(ApiError(0, "Token is EMPTY")))
                                return
                            }
                        } else {
                            val error = ApiErrorParser.parse(response)
                            c.resume(if (error != null) Result.failure(error) else Result.empty())
                            return
                        }
                    }
                })
            }
            confirmPhoneState.postValue(Event(when (result) {
                is Result.Success -> Resource.success(result.data)
                is Result.Failure -> Resource.failure(result.error)
            }))
        }
    }

    /**
     * Posts to the same LiveData as confirmPhone, but goes through authRepo on an IO thread
     * instead of PromoCodeService.
     */
    fun confirmSms(phone: String, code: String) {
        confirmPhoneState.setValue(Event(Resource.loading(true)))
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val res: Resource<TokenResponse> = when (val result = authRepo.confirmSms(phone, code)) {
                    is Result.Success -> Resource.success(result.data)
                    is Result.Failure -> Resource.failure(result.error)
                }
                confirmPhoneState.postValue(Event(res))
            }
        }
    }

    fun logout() {
        appRepo.logout()
    }

    /**
     * Sends the new password with its confirmation for the given reset token.
     */
    fun getPhonePasswordNew(token: String, pass: String, confirm: String): Flow<Resource<Unit>> = flow {
        // Each collection emits loading, then sends token, password and password_confirmation to
        // setNewPassword.
        emit(Resource.loading(true))
        val data = HashMap<String, String>()
        data["token"] = token
        data["password"] = pass
        data["password_confirmation"] = confirm
        // Callback handling matches resetPhonePassword, with Result.empty() for transport failures
        // and unparseable errors.
        val result = suspendCoroutine<Result<Unit>> { c ->
            PromoCodeService.setNewPassword(data, object : Callback<Void> {
                override fun onFailure(call: Call<Void>, t: Throwable) {
                    c.resume(Result.empty())
                }

                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    if (response.isSuccessful) {
                        c.resume(Result.success(Unit))
                        return
                    } else {
                        val error = ApiErrorParser.parse(response)
                        c.resume(if (error != null) Result.failure(error) else Result.empty())
                        return
                    }
                }
            })
        }
        emit(when (result) {
            is Result.Success -> Resource.success(Unit)
            is Result.Failure -> Resource.failure(result.error)
        })
    }

    fun setAppEnabled(enabled: Boolean = true) {
        appRepo.setEnabled(enabled)
    }

    /**
     * The nullable code is passed to authRepo.registerSms unchanged; results go only to
     * registerSmsState.
     */
    fun registerSms(phone: String, code: String?) {
        registerSmsState.setValue(Event(Resource.loading(true)))
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val res: Resource<TokenResponse> = when (val result = authRepo.registerSms(phone, code)) {
                    is Result.Success -> Resource.success(result.data)
                    is Result.Failure -> Resource.failure(result.error)
                }
                registerSmsState.postValue(Event(res))
            }
        }
    }

    /**
     * Sets PASS_REG and publishes the phone and loading state before the request, like
     * resetPhonePassword.
     */
    fun registerWithPhone(phone: String, pass: String, confirm: String) {
        val data = HashMap<String, String>()

        phoneState.setValue(Pair(phone, phone))
        smsSendState.setValue(Resource.loading(true))
        mode = Mode.PASS_REG
        data["phone"] = phone
        data["password"] = pass
        data["password_confirmation"] = confirm
        // Saved before the request is sent, so resendCode reuses this password even if this
        // registration fails.
        lastPassword = pass
        smsSendState.setValue(Resource.loading(true))
        viewModelScope.launch {
            val result = suspendCoroutine<Result<Unit>> { c ->
                PromoCodeService.registerWithPhone(data, object : Callback<Void> {
                    override fun onFailure(call: Call<Void>, t: Throwable) {
                        c.resume(Result.empty())
                    }

                    override fun onResponse(call: Call<Void>, response: Response<Void>) {
                        if (response.isSuccessful) {
                            c.resume(Result.success(Unit))
                            return
                        } else {
                            val error = ApiErrorParser.parse(response)
                            c.resume(if (error != null) Result.failure(error) else Result.empty())
                            return
                        }
                    }
                })
            }
            when (result) {
                is Result.Success -> smsSendState.postValue(Resource.success(AuthSmsSendResponse(4, 3600)))
                is Result.Failure -> smsSendState.postValue(Resource.failure(result.error))
            }

        }


    }

    /**
     * Uses lastPassword from the latest registerWithPhone call; if that was never called, the
     * initial field value is sent. mode is left unchanged.
     */
    fun resendCode(phone: String) {
        smsSendState.setValue(Resource.loading(true))
        phoneState.setValue(Pair(phone, phone))
        val data = HashMap<String, String>()
        data["phone"] = phone
        data["password"] = lastPassword
        viewModelScope.launch {
            val result = suspendCoroutine<Result<Unit>> { c ->
                PromoCodeService.resendCode(data, object : Callback<Void> {
                    override fun onFailure(call: Call<Void>, t: Throwable) {
                        c.resume(Result.empty())
                    }

                    override fun onResponse(call: Call<Void>, response: Response<Void>) {
                        // Only HTTP 201 counts as success. Any other status, including other 2xx
                        // codes, is turned into a failure by Result.parseError on the error body
                        // text, which may be null.
                        if (response.code() == 201) {
                            c.resume(Result.success(Unit))
                            return
                        } else {
                            c.resume(Result.failure(Result.parseError(response.errorBody()?.string())))
                            return
                        }
                    }
                })
            }
            when (result) {
                is Result.Success -> smsSendState.postValue(Resource.success(AuthSmsSendResponse(4, 3600)))
                is Result.Failure -> smsSendState.postValue(Resource.failure(result.error))
            }

        }


    }

    /**
     * Shares confirmPhoneState with confirmPhone and confirmSms, so the reset flow's token arrives
     * through the same observer.
     */
    fun resetConfirmPhone(phone: String, code: String) {
        confirmPhoneState.setValue(Event(Resource.loading(true)))
        val data = HashMap<String, String>()
        data["code"] = code
        data["phone"] = phone
        viewModelScope.launch {
            val result = suspendCoroutine<Result<TokenResponse>> { c ->
                PromoCodeService.resetConfirmPhone(data, object : Callback<Map<String, String>> {
                    override fun onFailure(call: Call<Map<String, String>>, t: Throwable) {
                        c.resume(Result.empty())

                    }

                    override fun onResponse(
                        call: Call<Map<String, String>>,
                        response: Response<Map<String, String>>
                    ) {
                        // The error branch also covers a 2xx response with a null body.
                        if (response.isSuccessful && response.body() != null) {
                            val token = response.body()?.get("token")
                            // Accepts the token only when present and non-empty; a missing or
                            // empty "token" gives ApiError(0, "Token is NULL or EMPTY").
                            if (token.isNullOrEmpty()) {
                                c.resume(Result.failure(ApiError(0, "Token is NULL or EMPTY")))
                            } else {
                                c.resume(Result.success(TokenResponse(token)))
                            }
                        } else {
                            val error = ApiErrorParser.parse(response)
                            c.resume(if (error != null) Result.failure(error) else Result.empty())
                        }
                    }
                })
            }
            // Each branch wraps its Resource in its own Event; the effect is the same as wrapping
            // the whole when expression.
            confirmPhoneState.postValue(when (result) {
                is Result.Success -> Event(Resource.success(result.data))
                is Result.Failure -> Event(Resource.failure(result.error))
            })
        }


    }

    /**
     * Suspends until QrCodeRequestCallback resumes the continuation, and returns whatever Resource
     * it resumes with.
     */
    suspend fun loadCode(): Resource<QrCode> = suspendCoroutine {
        PromoCodeService.requestQrCode(QrCodeRequestCallback(it))
    }

    /**
     * Waits up to 60 s for the code to be confirmed; the key goes as a text/plain request body.
     */
    fun openConnection(code: QrCode): Flow<Resource<String>> = flow {
        // The flow emits exactly one value, the Resource given to ConnectionTokenCallback, and
        // then completes. code.code and the body made from code.key are sent together.
        emit(suspendCoroutine<Resource<String>> {
            PromoCodeService.requestConnectionToken(
                60L, code.code, code.key.toRequestBody("text/plain".toMediaType()), ConnectionTokenCallback(it)
            )
        })
    }

    /**
     * Clears the SMS-send state.
     */
    fun clearSmsState() {
        // Observers of smsSendState receive null here and must accept it; this also needs the main
        // thread, because it uses setValue.
        smsSendState.setValue(null)
    }

}
