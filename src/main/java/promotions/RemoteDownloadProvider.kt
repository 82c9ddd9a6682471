package promotions

/**
 * Downloads are read from the local store (DownloadProvider); nothing is asked of the VOD host for them
 * yet.
 */
interface RemoteDownloadProvider
