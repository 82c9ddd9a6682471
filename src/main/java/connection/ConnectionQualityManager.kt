/*
 * Checks internet reachability by connecting to three hosts in parallel, each limited to five
 * seconds, and reports true if any one succeeds. checkConnection cancels any check still running,
 * starts a new job on the IO dispatcher and passes the result to the callback on the main thread,
 * so an older check is cancelled rather than left to finish.
 */
package connection

import android.os.Handler
import android.os.Looper
import logging.Logger
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ConnectionQualityManager {

    private var connectionJob = SupervisorJob()

    @JvmStatic
    fun checkConnection(callback: ConnectionCheckCallback?) {
        Logger.d("checkHasConnection")
        // The old job is cancelled before the field is replaced; in the other order the new job
        // would be cancelled and the old one would keep running.
        getConnectionJob().cancel()
        connectionJob = SupervisorJob()
        CoroutineScope(Dispatchers.IO + getConnectionJob()).launch {
            val hasConnection = getHasConnection()
            Logger.d("hasConnection $hasConnection")
            withContext(Dispatchers.Main) {
                callback?.onChecked(hasConnection)
            }
        }
    }

    private fun getConnectionJob(): CompletableJob {
        Logger.d("connectionIsBad $connectionJob")
        return connectionJob
    }

    private suspend fun isConnectedToServer(url: String): Boolean = withContext(Dispatchers.IO) {
        return@withContext suspendCoroutine { continuation ->
            // Таймаут 5 секунд
            val timeoutMillis = 5000
            // The timeout and the connect attempt each try to flip this flag, and only the first
            // one resumes the continuation. The loser's compareAndSet fails, so the continuation
            // is never resumed twice, which would throw.
            val notTimedOut = AtomicBoolean(true)
            // Создаем Handler для контроля таймаута
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                if (notTimedOut.compareAndSet(true, false)) continuation.resume(false)
            }, timeoutMillis.toLong())

            var result = true
            var connection: URLConnection? = null
            try {
                // Выполняем подключение
                connection = URL(url).openConnection()
                connection.connectTimeout = timeoutMillis
                connection.readTimeout = timeoutMillis

                // connect blocks this IO thread. The main-thread timer can resume the coroutine
                // with false while connect is still blocked, and the later result is then thrown
                // away.
                connection.connect()
                Logger.d("connected")
            } catch (e: Exception) {
                Logger.e(e)
                result = false
            } finally {
                (connection as? HttpURLConnection)?.disconnect()
            }
            // Убираем таймаут
            handler.removeCallbacksAndMessages(null)
            if (notTimedOut.compareAndSet(true, false)) continuation.resume(result)
        }
    }

    suspend fun getHasConnection(): Boolean {
        return withContext(Dispatchers.IO) {
            // All three probes start at once, but they are awaited in order. For example, if the
            // first fails after 5 s and the second has already succeeded, the answer is true at
            // about 5 s. withContext also waits for any probe not yet awaited before it returns.
            val test = async { isConnectedToServer("https://www.google.com/") }
            val test2 = async { isConnectedToServer("https://www.google.com.ua/") }
            // The service's own host; the setting lormelor.backend points it at the stand-in.
            val test3 = async { isConnectedToServer(System.getProperty("lormelor.backend") ?: "https://streaming.example/") }

            when {
                test.await() -> return@withContext true
                test2.await() -> return@withContext true
                test3.await() -> return@withContext true
            }
            return@withContext false
        }

    }

    interface ConnectionCheckCallback {
        fun onChecked(isConnected: Boolean)
    }
}
