package app.di;

import fa.a_2;

import app.repo.DevicesRepository;

import promotions.RemoteDevicesProvider;

/**
 * Wraps only the remote devices source. No local store is involved.
 */
public final class DevicesUseCaseProvider implements a_2 {
  public static DevicesRepository provide(RepositoryModule instance,
      RemoteDevicesProvider dataSource) {
    return m9.b_2.c(instance.provideDevicesRepository(dataSource));
  }
}
