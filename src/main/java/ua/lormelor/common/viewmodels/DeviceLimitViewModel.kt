/*
 * Loads the user's device list and deletes devices, publishing results through LiveData. It uses
 * either the token-less repository calls or the token variants, depending on the stored token.
 * deleteDevice and refreshDevices both reuse whichever mode the last check chose. Each load sets a
 * loading flag and posts the list as an Event.
 */
package ua.lormelor.common.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import data.Event
import app.repo.DevicesRepository
import logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ua.lormelor.common.models.Device
import ua.lormelor.common.models.DevicesResult

class DeviceLimitViewModel(private val devicesRepo: DevicesRepository) : ViewModel() {

    /**
     * Empty means the repository calls without a token are used; checkDevicesByToken sets it, and
     * deleteDevice and refreshDevices read it.
     */
    var token = ""
        private set

    /**
     * Each load posts a new Event wrapping the repository's DevicesResult.
     */
    val devicesLiveData: MutableLiveData<Event<DevicesResult>> by lazy {
        MutableLiveData()
    }

    val loadingLiveData: MutableLiveData<Boolean> by lazy {
        MutableLiveData()
    }

    /**
     * Clears the token first, so later deleteDevice and refreshDevices calls stay in token-less
     * mode and pass "" to getDevices.
     */
    fun checkDevices() {
        Logger.log("checkDevices")
        token = ""
        // Set directly because this runs on the caller's thread, while the IO block below must use
        // postValue.
        loadingLiveData.value = true
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                loadingLiveData.postValue(false)
                devicesLiveData.postValue(Event(devicesRepo.getDevices(token)))
            }
        }
    }

    /**
     * Storing the token here switches deleteDevice and refreshDevices to the token variants until
     * checkDevices clears it.
     */
    fun checkDevicesByToken(token: String) {
        this.token = token
        loadingLiveData.value = true
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                loadingLiveData.postValue(false)

                devicesLiveData.postValue(Event(devicesRepo.getDevices(token)))
            }
        }
    }

    /**
     * Deletes through the overload that matches the current mode, then reloads the list in that
     * same mode.
     */
    fun deleteDevice(device: Device) {
        viewModelScope.launch {
            if (token.isNotEmpty())
                devicesRepo.delDevice(token, device.uuid)
            else
                devicesRepo.delDevice(device.uuid)
            refreshDevices()
        }
    }

    /**
     * After checkDevicesByToken("abc"), this calls checkDevicesByToken("abc") again; with an empty
     * token it calls checkDevices.
     */
    fun refreshDevices() {
        if (token.isNotEmpty())
            checkDevicesByToken(token)
        else
            checkDevices()
    }
}
