/*
 * Shows the account's devices in a grid and lets the user remove one. When the view is created it
 * shows a loading overlay, waits one second, fetches the list through a Retrofit callback turned
 * into a coroutine, and then builds a DeviceAdapter over the fragment's mutable device list. Each
 * row's remove button calls back into the fragment, which asks for confirmation first if the row
 * is the current device. It then deletes the device on the server, drops it from the list and
 * rebuilds the adapter. The overlay's visibility also serves as a busy flag that blocks
 * overlapping deletes and keeps focus out of the grid.
 */
package ua.lormelor.androidtv.modules.profile

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import api.ApiErrorParser
import api.KidsMode
import api.PromoCodeService
import ui.binding.ProgressGridBinding
import dialogs.ActionDialog
import dialogs.MessageDialog2
import ui.fadeIn
import ui.fadeOut
import androidx.core.view.isVisible
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import data.Result
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.widget.WidgetButton
import ua.lormelor.common.models.ApiError
import ua.lormelor.common.models.Device
import ua.lormelor.common.models.DeviceResponse
import ua.lormelor.common.viewmodels.LoginViewModel
import connection.BadgeTextFormatter
import connection.ThemeConfig

class ProfileDevicesFragment : InjectableProfileFragment() {
    /**
     * Set only between onCreateView and onDestroyView. The coroutines use
     * viewLifecycleOwner.lifecycleScope, so they are cancelled before the binding is cleared.
     */
    private var binding: ProgressGridBinding? = null
    private val viewModel: LoginViewModel by activityViewModels()
    /**
     * Replaced wholesale after each load. The same list object is passed to every new
     * DeviceAdapter, so deleteDevice changes it in place and then installs a fresh adapter.
     */
    private var devices = mutableListOf<Device>()

    /**
     * Throws NullPointerException if called after onDestroyView and before the next onCreateView.
     */
    private val requireBinding get() = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ProgressGridBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        // Cleared before super so the fragment no longer keeps the destroyed view hierarchy
        // reachable.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadList()
    }

    /**
     * Does nothing while the overlay is visible, because showLoading has given the overlay focus
     * and the grid may not yet have an adapter.
     */
    fun focusListIfIdle() {
        if (requireBinding.loading.isVisible) {
            return
        }
        requireBinding.grid.requestFocus()
    }

    private fun loadList() {
        showLoading()
        viewLifecycleOwner.lifecycleScope.launch {
            delay(1000)
            val devices = withContext(Dispatchers.IO) {
                // Turns the callback API into a suspend call that resumes exactly once on every
                // path. Null covers a transport failure, a non-2xx status and an empty body alike.
                suspendCoroutine<List<Device>?> { continuation ->
                    PromoCodeService.getDevices(object : Callback<DeviceResponse> {
                        override fun onFailure(call: Call<DeviceResponse>, t: Throwable) {
                            continuation.resume(null)
                        }

                        override fun onResponse(
                            call: Call<DeviceResponse>,
                            response: Response<DeviceResponse>
                        ) {
                            val body = response.body()
                            if (response.isSuccessful && body != null) {
                                continuation.resume(body.data)
                            } else {
                                continuation.resume(null)
                            }
                        }
                    })
                }
            }
            // On failure it shows a toast and falls back to an empty list, so the grid still gets
            // an adapter and simply shows no rows.
            withContext(Dispatchers.Main) {
                hideLoading()
                if (devices != null) {
                    this@ProfileDevicesFragment.devices = devices.toMutableList()
                } else {
                    Toast.makeText(
                        requireContext(),
                        R.string.error_parse_response,
                        Toast.LENGTH_LONG
                    ).show()
                    this@ProfileDevicesFragment.devices = mutableListOf()
                }
                setupAdapter()
            }
        }
    }

    /**
     * The overlay's visibility is the only busy state, shared by loadList and deleteDevice.
     */
    private fun isLoading(): Boolean = requireBinding.loading.isVisible

    private fun showLoading() {
        requireBinding.loading.fadeIn()
        // Focus moves to the overlay so D-pad input cannot reach the grid while a request is
        // running.
        requireBinding.loading.requestFocus()
    }

    private fun hideLoading() {
        requireBinding.loading.fadeOut()
    }

    private fun setupAdapter() {
        // The adapter is rebuilt from scratch each time rather than notified of changes. The
        // current device, whose uuid matches KidsMode.getDeviceUuid(), gets a yes/no dialog. Every
        // other device is deleted at once.
        requireBinding.grid.adapter = DeviceAdapter(devices) { device ->
            if (device.uuid == KidsMode.getDeviceUuid()) {
                MessageDialog2(requireContext()).apply {
                    setIcon(R.drawable.ic_chip, -1)
                    setPrimaryText(R.string.device_remove_kids_title)
                    setSecondaryText(R.string.device_remove_kids_message)
                    setPrimaryButton(R.string.yes) {
                        deleteDevice(device)
                    }
                    setSecondaryButton(R.string.no)
                    show()
                }
            } else {
                deleteDevice(device)
            }
        }
    }

    private fun deleteDevice(device: Device) {
        // Ignores a second delete while one is in flight, such as a repeated press before the
        // overlay appears.
        if (isLoading()) {
            return
        }
        showLoading()
        viewLifecycleOwner.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                // Maps three outcomes into Result: a transport failure becomes networkError, a
                // non-2xx status becomes error with the parsed ApiError, and a 2xx status becomes
                // success.
                suspendCoroutine<Result<Unit>> { continuation ->
                    PromoCodeService.deleteDevice(device.uuid, object : Callback<Void> {
                        override fun onFailure(call: Call<Void>, t: Throwable) {
                            continuation.resume(Result.networkError())
                        }

                        override fun onResponse(call: Call<Void>, response: Response<Void>) {
                            if (response.isSuccessful) {
                                continuation.resume(Result.success(Unit))
                            } else {
                                val apiError = ApiErrorParser.parseError(response)
                                continuation.resume(Result.error(apiError))
                            }
                        }
                    })
                }
            }
            withContext(Dispatchers.Main) {
                hideLoading()
                if (result is Result.Success) {
                    // Removing the device this app runs on ends its session, so the shared
                    // LoginViewModel logs out before the list is updated.
                    if (device.uuid == KidsMode.getDeviceUuid()) {
                        viewModel.logout()
                    }
                    // The device is the same instance the adapter was given, so remove finds it
                    // even under reference equality.
                    devices.remove(device)
                    setupAdapter()
                    requireBinding.grid.requestFocus()
                } else if (result is Result.Failure) {
                    showDeleteError(result.error)
                }
            }
        }
    }

    private fun showDeleteError(e: ApiError) {
        hideLoading()
        // Puts the error's status into the string's format placeholder. For example, a status of
        // 403 is inserted where the placeholder stands.
        val message = String.format(getString(R.string.delete_device_error), e.status)
        ActionDialog(requireContext())
            .setMessage(message)
            .addButtonRes(R.string.close)
            .show()
    }

    /**
     * Never changes the list. It only reads it by position and forwards remove presses to
     * onDisable.
     */
    class DeviceAdapter(
        private val list: List<Device>,
        private val onDisable: (Device) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_device, parent, false)
            return DeviceViewHolder(view, onDisable)
        }

        /**
         * There is only one view type, so every holder here was created by onCreateViewHolder as a
         * DeviceViewHolder.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as DeviceViewHolder).bind(list[position])
        }

        override fun getItemCount(): Int {
            return list.size
        }

        private class DeviceViewHolder(itemView: View, private val onDisableListener: (Device) -> Unit) : RecyclerView.ViewHolder(itemView) {
            fun bind(item: Device) {
                // This device in kids mode: it shows so and can't be removed (a kids profile manages no devices).
                val isKids = item.uuid == KidsMode.getDeviceUuid() && KidsMode.isKidsMode()
                val name = itemView.findViewById<TextView>(R.id.tvName)
                name.text = item.name
                // The current device's name is yellow whether or not kids mode is on. isKids also
                // requires KidsMode.isKidsMode().
                name.setTextColor(
                    if (item.uuid == KidsMode.getDeviceUuid()) {
                        ResourcesCompat.getColor(
                            itemView.resources,
                            R.color.colorYellow,
                            itemView.context.theme
                        )
                    } else {
                        Color.WHITE
                    }
                )
                // In kids mode the current device shows a kids mode label instead of its last
                // update date.
                itemView.findViewById<TextView>(R.id.tvDate).text =
                    if (isKids) itemView.context.getString(R.string.kids_mode) else BadgeTextFormatter.formatDate(
                        item.update
                    )
                // Every property is set in both branches, so a recycled holder never keeps the
                // previous row's state. A kids row is dimmed to half opacity, ignores clicks, is
                // disabled and cannot take focus, so D-pad navigation skips it.
                itemView.findViewById<WidgetButton>(R.id.btnRemove).apply {
                    alpha = if (isKids) 0.5f else 1f
                    setOnClickListener { if (!isKids) onDisableListener.invoke(item) }
                    setBrandColor(ThemeConfig.primaryColor)
                    isEnabled = !isKids
                    isFocusable = !isKids
                    isFocusableInTouchMode = !isKids
                }
            }
        }
    }
}
