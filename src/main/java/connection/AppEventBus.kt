/*
 * Broadcasts app-wide events to listeners tied to a lifecycle. observe registers a callback with
 * its LifecycleOwner and removes it on ON_DESTROY. postEvent and its shortcuts move to the main
 * thread and call each listener whose owner is in an accepted state. The listener list is shared
 * state without synchronization, touched by registration, destruction and main-thread delivery.
 */
package connection

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import logging.Logger
import ua.lormelor.common.models.ApiError

object AppEventBus {

    private val observers: MutableList<EventObserver> = mutableListOf()

    data class EventObserver(
        val lifecycleOwner: LifecycleOwner,
        val event: (AppEvent) -> Unit
    )

    private var lastEvent: AppEvent? = null
    var lastError: ApiError? = null
        private set

    @JvmStatic
    fun observe(lifecycleOwner: LifecycleOwner, event: (AppEvent) -> Unit) {
        val eventObserver = EventObserver(
            lifecycleOwner,
            event
        )
        observers.add(eventObserver)
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, lifecycleEvent ->
            if (lifecycleEvent == Lifecycle.Event.ON_DESTROY) {
                // Removal compares identity, not equals, because EventObserver is a data class, so
                // two registrations with the same owner and lambda would compare equal and both be
                // dropped.
                observers.removeAll { it === eventObserver }
            }
        })
    }

    @JvmStatic
    fun postEvent(appEvent: AppEvent) {
        lastEvent = appEvent
        Handler(Looper.getMainLooper()).post {
            observers.forEach {
                Logger.d("post $appEvent; state ${it.lifecycleOwner.lifecycle.currentState}")
                // Only CREATED or RESUMED owners get the event; an owner that is STARTED, such as
                // a paused screen, skips it and it is not replayed later.
                if (it.lifecycleOwner.lifecycle.currentState == Lifecycle.State.CREATED || it.lifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                    it.event.invoke(appEvent)
                }
            }
        }
    }

    data class AppEvent(val data: AppEventType, val type: Bundle? = null)

    enum class AppEventType {
        APP_UPDATED,
        SESSION_EXPIRED,
        RECREATE,
        USER,
        SCHEME,
        HISTORY,
        FAVORITE,
        LOG_ERROR,
        DOWNLADS_UPDATED,
        REFRESH_DOWNLOADS_ERROR
    }

    @JvmStatic
    fun postEventType(event: AppEventType) {
        postEvent(AppEvent(event))
    }

    @JvmStatic
    fun postRecreate() {
        postEventType(AppEventType.RECREATE)
    }

    fun postSessionExpired() {
        postEventType(AppEventType.SESSION_EXPIRED)
    }
}
