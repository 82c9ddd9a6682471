package app.di;

import fa.a_2;

import dao.CollectionDao;

import app.data.VideoProvider;

/**
 * Builds the local video source over CollectionDao. The video, VOD and history repositories take
 * this type.
 */
public final class GatewayProvider implements a_2 {
  public static VideoProvider provide(DataSourceModule instance, CollectionDao db) {
    return m9.b_2.c(instance.provideCollectionLocalProvider(db));
  }
}
