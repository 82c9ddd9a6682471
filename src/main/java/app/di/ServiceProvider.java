package app.di;

import fa.a_2;

import dao.ProgramsDao;

import app.data.ProgramProvider;

/**
 * Builds the local programs source over ProgramsDao. ProgramUseCaseProvider takes this type.
 */
public final class ServiceProvider implements a_2 {
  public static ProgramProvider provide(DataSourceModule instance, ProgramsDao programsDao) {
    return m9.b_2.c(instance.provideProgramsLocalProvider(programsDao));
  }
}
