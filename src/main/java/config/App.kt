package config

/** Paging of the server's video lists. */
object App {
    const val PAGE_SIZE = 20
}
