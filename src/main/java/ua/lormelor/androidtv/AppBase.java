package ua.lormelor.androidtv;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;

/**
 * Builds the application component lazily through the component manager and injects App once.
 */
abstract class AppBase extends Application implements l9.b_2 {

  private boolean injected = false;

  private final ApplicationComponentManager componentManager =
      new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
          return DaggerAppComponent.builder().contextModule(new j9.a_2(AppBase.this)).build();
        }
      });

  public final ApplicationComponentManager getComponentManager() {
    return componentManager;
  }

  protected void injectIfNeeded() {
    if (!injected) {
      // The flag is set before injecting, so a re-entrant call cannot inject twice.
      injected = true;
      ((AppInjector) g()).injectApp((App) l9.d_2.a(this));
    }
  }

  @Override
  public final Object g() {
    return getComponentManager().g();
  }

  @Override
  public void onCreate() {
    // Injection precedes super.onCreate(), so fields are ready when subclass onCreate bodies run.
    injectIfNeeded();
    super.onCreate();
  }

}
