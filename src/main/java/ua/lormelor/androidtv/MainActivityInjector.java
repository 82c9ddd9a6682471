/*
 * Injection entry for MainActivity, called by ActivityBase once a context is available.
 */
package ua.lormelor.androidtv;

public interface MainActivityInjector {
  void injectMainActivity(MainActivity mainActivity);
}
