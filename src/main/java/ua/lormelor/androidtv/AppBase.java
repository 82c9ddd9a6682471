/*
 * Builds the application-level Dagger component through an ApplicationComponentManager whose
 * supplier creates it with this application as the context module, and injects the App subclass
 * once during onCreate.
 */
package ua.lormelor.androidtv;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class AppBase extends Application implements GeneratedComponentManager<Object> {

  private boolean injected = false;

  private final ApplicationComponentManager componentManager =
      new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
          return DaggerAppComponent.builder().applicationContextModule(new ApplicationContextModule(AppBase.this)).build();
        }
      });

  public final ApplicationComponentManager getComponentManager() {
    return componentManager;
  }

  protected void injectIfNeeded() {
    if (!injected) {
      // Set before injecting, so a second call does nothing.
      injected = true;
      ((AppInjector) generatedComponent()).injectApp(UnsafeCasts.<App>unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    // Injection runs before super.onCreate, so App's fields are filled by the time App's own
    // onCreate body runs after calling this method.
    injectIfNeeded();
    super.onCreate();
  }

}
