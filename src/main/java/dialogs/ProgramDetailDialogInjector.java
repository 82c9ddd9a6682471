/*
 * A members-injection helper that hands a ProgramRepository to a ProgramDetailDialog through its
 * setter.
 */
package dialogs;

import app.repo.ProgramRepository;

public final class ProgramDetailDialogInjector {
  public static void injectRepository(ProgramDetailDialog programDetailDialog,
      ProgramRepository programRepository) {
    programDetailDialog.setProgramsRepo(programRepository);
  }
}
