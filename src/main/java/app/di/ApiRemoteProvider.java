package app.di;

import fa.a_2;

import ua.lormelor.common.remote.Api;

import promotions.RemoteProgramsProvider;

/**
 * Builds the programs remote provider. ProgramUseCaseProvider pairs this type with local programs.
 */
public final class ApiRemoteProvider implements a_2 {
  public static RemoteProgramsProvider provide(DataSourceModule instance, Api localCache) {
    return m9.b_2.c(instance.provideProgramsRemoteProvider(localCache));
  }
}
