package app.di;

import fa.a_2;

import ua.lormelor.common.remote.Api;

import promotions.RemotePopupsProvider;

/**
 * Builds the popups remote provider. PopupsUseCaseProvider pairs this type with UserSettings.
 */
public final class ApiPlaybackProvider implements a_2 {
  public static RemotePopupsProvider provide(DataSourceModule instance, Api localCache) {
    return m9.b_2.c(instance.providePopupsRemoteProvider(localCache));
  }
}
