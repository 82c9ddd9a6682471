/*
 * Wraps the RemoteDevicesProvider from ApiGatewayProvider into a DevicesRepository via
 * RepositoryModule.provideDevicesRepository.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import app.repo.DevicesRepository;

import promotions.RemoteDevicesProvider;

public final class DevicesUseCaseProvider implements Provider<DevicesRepository> {
  private final RepositoryModule module;
  private final Provider<RemoteDevicesProvider> dataSourceProvider;

  public DevicesUseCaseProvider(RepositoryModule module, Provider<RemoteDevicesProvider> dataSourceProvider) {
    this.module = module;
    this.dataSourceProvider = dataSourceProvider;
  }

  /**
   * Resolves the data source on every call.
   */
  @Override
  public DevicesRepository get() {
    return provide(module, dataSourceProvider.get());
  }

  /**
   * Single-input binding: the repository gets only the remote devices source, with no local store
   * or UserSettings2; a null module result throws NullPointerException.
   */
  public static DevicesRepository provide(RepositoryModule instance,
      RemoteDevicesProvider dataSource) {
    return Preconditions.checkNotNullFromProvides(instance.provideDevicesRepository(dataSource));
  }
}
