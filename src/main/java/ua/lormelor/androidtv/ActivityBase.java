/*
 * Injects this activity as MainActivity through the Dagger Hilt activity component, at most once
 * per instance. The constructor registers a listener that calls injectActivity when the activity
 * gets its context. That call asks getComponentManager for the component, which creates the
 * ActivityComponentManager under a lock on first use and reuses it afterwards. The same manager
 * backs generatedComponent and the wrapped default ViewModel factory.
 */
package ua.lormelor.androidtv;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

// Injects MainActivity through the generated activity component once a context is available.
abstract class ActivityBase extends NavigationActivity implements GeneratedComponentManager<Object> {

  private final Object componentLock = new Object();
  /**
   * Volatile so the unlocked null check in getComponentManager sees a manager fully published by
   * another thread.
   */
  private volatile ActivityComponentManager componentManagerInstance;
  private boolean injected = false;

  ActivityBase() {
    registerOnContextAvailable();
  }

  private void registerOnContextAvailable() {
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            injectActivity();
          }
        });
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  protected void injectActivity() {
    // The flag is set before injecting, so repeated context callbacks never inject the same
    // instance twice.
    if (!injected) {
      injected = true;
      ((MainActivityInjector) generatedComponent()).injectMainActivity(
          UnsafeCasts.<MainActivity>unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  public final ActivityComponentManager getComponentManager() {
    if (componentManagerInstance == null) {
      synchronized (componentLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

}
