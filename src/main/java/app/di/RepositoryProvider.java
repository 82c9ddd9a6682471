package app.di;

import fa.a_2;

import dao.DownloadDao;

import app.data.DownloadProvider;

/**
 * Wraps the DownloadDao as the local downloads source. SyncUseCaseProvider takes its type.
 */
public final class RepositoryProvider implements a_2 {
  public static DownloadProvider provide(DataSourceModule instance, DownloadDao cache) {
    return m9.b_2.c(instance.provideDownloadLocalProvider(cache));
  }
}
