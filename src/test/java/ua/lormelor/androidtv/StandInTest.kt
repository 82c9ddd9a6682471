package ua.lormelor.androidtv

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import connection.AppEventBus
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub

/** A test class against the backend stand-in: started before its tests with lormelor.backend pointed at it, stopped after. */
abstract class StandInTest {
    /**
     * The activities of earlier test classes stay alive in the sandbox: their listeners on the app's event bus would answer
     * this class's events through their own, stopped stand-in (and drop the session they share).
     */
    @Before
    fun dropEarlierClassesListeners() {
        if (!dropped.add(javaClass)) return
        (AppEventBus::class.java.getDeclaredField("observers").apply { isAccessible = true }.get(AppEventBus) as MutableList<*>).clear()
    }

    companion object {
        lateinit var stub: BackendStub
        private val dropped = mutableSetOf<Class<*>>()

        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            stub = BackendStub.start()
            System.setProperty(BackendStub.PROPERTY, stub.baseUrl())
        }

        @AfterClass
        @JvmStatic
        fun stopStandIn() {
            stub.stop()
            System.clearProperty(BackendStub.PROPERTY)
        }
    }
}

/** Runs the main looper and the background work until the condition holds (at most 30 s). */
fun settleUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 30_000
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }
    assertTrue("condition not reached in 30 s", condition())
}

/** The texts of the shown text views under the view. */
fun texts(view: View, out: MutableList<String> = mutableListOf()): List<String> {
    if (view is TextView && view.isShown) out.add(view.text.toString())
    if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
    return out
}
