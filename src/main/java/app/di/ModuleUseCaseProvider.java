package app.di;

import fa.a_2;

import app.data.ModuleProvider;

import app.repo.ModuleRepository;
import app.repo.UserRepo;

import promotions.RemoteModuleProvider;

/**
 * The module repository also needs the user repository, so UserRepo must be buildable first.
 */
public final class ModuleUseCaseProvider implements a_2 {
  public static ModuleRepository provide(RepositoryModule instance,
      RemoteModuleProvider service, ModuleProvider localProvider, UserRepo userRepository) {
    return m9.b_2.c(instance.provideModuleRepository(service, localProvider, userRepository));
  }
}
