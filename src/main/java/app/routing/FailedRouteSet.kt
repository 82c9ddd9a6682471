package app.routing

import hb.g0_2

/**
 * Every method locks this instance, so threads marking and checking routes share one consistent
 * set.
 */
class FailedRouteSet {
    // Routes that have been marked as failed.
    private val failedRoutes = LinkedHashSet<g0_2>()

    @Synchronized
    fun forget(route: g0_2) {
        failedRoutes.remove(route)
    }

    @Synchronized
    fun markFailed(failedRoute: g0_2) {
        failedRoutes.add(failedRoute)
    }

    @Synchronized
    fun isFailed(route: g0_2): Boolean = failedRoutes.contains(route)
}
