/*
 * Keeps a set of routes marked as failed, which markFailed adds to, forget removes from and
 * isFailed checks, all under this instance's lock.
 */
package app.routing

import okhttp3.Route

class FailedRouteSet {
    // Routes that have been marked as failed.
    private val failedRoutes = LinkedHashSet<Route>()

    @Synchronized
    fun forget(route: Route) {
        failedRoutes.remove(route)
    }

    @Synchronized
    fun markFailed(failedRoute: Route) {
        failedRoutes.add(failedRoute)
    }

    @Synchronized
    fun isFailed(route: Route): Boolean = failedRoutes.contains(route)
}
