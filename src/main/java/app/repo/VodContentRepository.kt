package app.repo

/** The VOD lists the history screens read (RepositoryModule builds it for HistoryRepository). */
interface VodContentRepository : HistoryRepository
