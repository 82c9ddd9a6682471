/*
 * Builds the activity component lazily and only once, under double-checked locking on
 * componentLock with a volatile field. That component serves both the members injection started by
 * the context listener and, through Hilt's DefaultViewModelFactories, the default view model
 * factory wrapped around the superclass one.
 */
package ua.lormelor.androidtv.plans;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

// Injects SubscriptionsActivity through the generated activity component once a context is available.
public abstract class PlansBaseActivity extends FragmentActivity implements GeneratedComponentManager<Object> {

  private final Object componentLock = new Object();
  private volatile ActivityComponentManager componentManager;
  /**
   * Guards inject, so a second context-available event does not inject again.
   */
  private boolean injected = false;

  PlansBaseActivity() {
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            inject();
          }
        });
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((PlansActivityInjector) generatedComponent()).injectSubscriptionsActivity(
          UnsafeCasts.<SubscriptionsActivity>unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  public final ActivityComponentManager getComponentManager() {
    // volatile lets the unlocked first check see a fully built manager; the second check inside
    // the lock stops two threads from each building one.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = new ActivityComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
