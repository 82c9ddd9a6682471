/*
 * Builds the local UserProvider from the UserDao of LocalDownloadsProvider through
 * DataSourceModule.provideUserLocalProvider; UserUseCaseProvider pairs it with the remote user
 * source.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import dao.UserDao;

import app.data.UserProvider;

public final class SourceProvider implements Provider<UserProvider> {
  private final DataSourceModule module;
  private final Provider<UserDao> cacheProvider;

  public SourceProvider(DataSourceModule module, Provider<UserDao> cacheProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
  }

  /**
   * The lookup repeats on each call.
   */
  @Override
  public UserProvider get() {
    return provide(module, cacheProvider.get());
  }

  /**
   * Rejects a null result with NullPointerException.
   */
  public static UserProvider provide(DataSourceModule instance, UserDao cache) {
    return Preconditions.checkNotNullFromProvides(instance.provideUserLocalProvider(cache));
  }
}
