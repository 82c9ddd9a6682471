package ui

/**
 * Whether the TV player is open. MainActivity, resumed while it was, starts the last channel again
 * instead of replaying its background.
 */
object ActivityUtils {
    @JvmStatic
    var isTvOpened = false
}
