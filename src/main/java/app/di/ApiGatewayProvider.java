package app.di;

import fa.a_2;

import ua.lormelor.common.remote.Api;

import promotions.RemoteDevicesProvider;

/**
 * Builds the devices remote provider. DevicesUseCaseProvider takes this type as input.
 */
public final class ApiGatewayProvider implements a_2 {
  public static RemoteDevicesProvider provide(DataSourceModule instance, Api localCache) {
    return m9.b_2.c(instance.provideDevicesRemoteProvider(localCache));
  }
}
