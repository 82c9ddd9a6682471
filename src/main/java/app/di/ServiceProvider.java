/*
 * Builds the local ProgramProvider from ProgramsDao through
 * DataSourceModule.provideProgramsLocalProvider; ProgramUseCaseProvider pairs it with the remote
 * programs source.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import dao.ProgramsDao;

import app.data.ProgramProvider;

public final class ServiceProvider implements Provider<ProgramProvider> {
  private final DataSourceModule module;
  private final Provider<ProgramsDao> programsDaoProvider;

  public ServiceProvider(DataSourceModule module, Provider<ProgramsDao> programsDaoProvider) {
    this.module = module;
    this.programsDaoProvider = programsDaoProvider;
  }

  /**
   * Resolves the DAO on every call and asks the module again; nothing is cached here.
   */
  @Override
  public ProgramProvider get() {
    return provide(module, programsDaoProvider.get());
  }

  public static ProgramProvider provide(DataSourceModule instance, ProgramsDao programsDao) {
    return Preconditions.checkNotNullFromProvides(instance.provideProgramsLocalProvider(programsDao));
  }
}
