package app.di;

import android.content.Context;

import fa.a_2;

import kotlinx.coroutines.n0_2;

import app.data.DownloadProvider;
import app.data.UserSettings;

import app.repo.DownloadRepository;
import app.repo.UserRepo;

import promotions.RemoteDownloadProvider;

/**
 * The download repository combines local and remote download sources with UserSettings, the user
 * repository, a Context and the application scope.
 */
public final class SyncUseCaseProvider implements a_2 {
  public static DownloadRepository provide(RepositoryModule instance, Context context,
      n0_2 appScope, DownloadProvider localProvider,
      RemoteDownloadProvider apiService, UserSettings userSettings, UserRepo userRepo) {
    return m9.b_2.c(instance.provideDownloadRepository(context, appScope, localProvider, apiService, userSettings, userRepo));
  }
}
