package dialogs;

import app.repo.AppRepository;

import ua.lormelor.common.remote.Api;

/**
 * Members-injection entry point for a PromocodeDialog instance, and the setters of its two fields.
 */
public interface PromocodeDialogInjector {
  void injectPromocodeDialog(PromocodeDialog promocodeDialog);

  static void injectApi(PromocodeDialog promocodeDialog, Api api) {
    promocodeDialog.setApi(api);
  }

  static void injectAppRepository(PromocodeDialog promocodeDialog, AppRepository appRepository) {
    promocodeDialog.setAppRepo(appRepository);
  }
}
