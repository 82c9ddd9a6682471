/*
 * Supplies the local ModuleProvider by passing a ModuleDao, the type LocalFavoritesProvider
 * produces, to DataSourceModule.provideModuleLocalProvider.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import dao.ModuleDao;

import app.data.ModuleProvider;

public final class ClientProvider implements Provider<ModuleProvider> {
  private final DataSourceModule module;
  private final Provider<ModuleDao> daoProvider;

  public ClientProvider(DataSourceModule module, Provider<ModuleDao> daoProvider) {
    this.module = module;
    this.daoProvider = daoProvider;
  }

  @Override
  public ModuleProvider get() {
    return provide(module, daoProvider.get());
  }

  /**
   * ModuleUseCaseProvider pairs this local source with the remote one; a null here throws
   * NullPointerException.
   */
  public static ModuleProvider provide(DataSourceModule instance, ModuleDao dao) {
    return Preconditions.checkNotNullFromProvides(instance.provideModuleLocalProvider(dao));
  }
}
