package dialogs;

/**
 * Members-injection entry point for a ProgramDetailDialog instance.
 */
public interface MessageDialogInjector {
  void injectProgramDetailDialog(ProgramDetailDialog programDetailDialog);
}
