/*
 * Injection entry for App, called by AppBase during onCreate.
 */
package ua.lormelor.androidtv;

public interface AppInjector {
  void injectApp(App app);
}
