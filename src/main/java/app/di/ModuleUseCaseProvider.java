/*
 * Builds ModuleRepository from the remote module source, the local ModuleProvider and UserRepo
 * through RepositoryModule.provideModuleRepository. Because it takes UserRepo, obtaining this
 * repository also resolves the remote and local user sources and UserSettings2 that
 * UserUseCaseProvider needs.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import app.data.ModuleProvider;

import app.repo.ModuleRepository;
import app.repo.UserRepo;

import promotions.RemoteModuleProvider;

public final class ModuleUseCaseProvider implements Provider<ModuleRepository> {
  private final RepositoryModule module;
  private final Provider<RemoteModuleProvider> serviceProvider;
  private final Provider<ModuleProvider> localProviderProvider;
  private final Provider<UserRepo> userRepositoryProvider;

  public ModuleUseCaseProvider(RepositoryModule module, Provider<RemoteModuleProvider> serviceProvider, Provider<ModuleProvider> localProviderProvider, Provider<UserRepo> userRepositoryProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
    this.localProviderProvider = localProviderProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  /**
   * Resolves the remote source, the local source and then UserRepo, left to right, on every call.
   */
  @Override
  public ModuleRepository get() {
    return provide(module, serviceProvider.get(), localProviderProvider.get(), userRepositoryProvider.get());
  }

  /**
   * A null result from the module throws NullPointerException.
   */
  public static ModuleRepository provide(RepositoryModule instance,
      RemoteModuleProvider service, ModuleProvider localProvider, UserRepo userRepository) {
    return Preconditions.checkNotNullFromProvides(instance.provideModuleRepository(service, localProvider, userRepository));
  }
}
