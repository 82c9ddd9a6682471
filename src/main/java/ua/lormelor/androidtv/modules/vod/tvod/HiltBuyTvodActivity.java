package ua.lormelor.androidtv.modules.vod.tvod;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;


/**
 * Abstract base that injects BuyTvodActivity. The component from g() must implement
 * BuyTvodActivityInjector, or the cast in injection fails.
 */
public abstract class HiltBuyTvodActivity extends FragmentActivity
    implements GeneratedComponentManager<Object> {
  // Generated component manager to generate component and manage component's lifecycle.
  // Volatile required for double-check initialization.
  private volatile ActivityComponentManager componentManager;

  // Used for locking the lazy creation of the component manager.
  private final Object componentManagerLock = new Object();

  // A boolean flag used to determine whether the activity has been injected.
  private boolean injected = false;

  /**
   * Registering in the constructor means the listener exists before any subclass constructor body
   * runs.
   */
  HiltBuyTvodActivity() {
    registerInjectionListener();
  }

  private void registerInjectionListener() {
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            injectBuyTvodActivity();
          }
        });
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  /**
   * Returns the generated component manager to manage component's lifecycle. Clients must not
   * override.
   */
  public final ActivityComponentManager getComponentManager() {
    // Double-checked locking. The unlocked read skips the lock once the manager is set, and the
    // second check under the lock keeps two threads from each creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }

    return componentManager;
  }

  /** Creates the generated component manager. Clients must not override. */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  protected void injectBuyTvodActivity() {
    // The flag turns repeated listener calls into a single injection. It is read and written
    // without the lock.
    if (!injected) {
      injected = true;
      ((BuyTvodActivityInjector) generatedComponent()).injectBuyTvodActivity(
          UnsafeCasts.<BuyTvodActivity>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }
}
