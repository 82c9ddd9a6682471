package ua.lormelor.androidtv.widget;

/**
 * Members-injection entry point for an EpgInfo view.
 */
public interface WidgetViewInjector {
  void injectEpgInfo(EpgInfo epgInfo);
}
