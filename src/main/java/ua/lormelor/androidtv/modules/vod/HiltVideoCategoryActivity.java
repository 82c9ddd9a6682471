package ua.lormelor.androidtv.modules.vod;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import ua.lormelor.androidtv.NavigationActivity;

/**
 * Injects VideoCategoryActivity on top of NavigationActivity. The component from g() must
 * implement VideoCategoryActivityInjector, or the cast fails.
 */
public abstract class HiltVideoCategoryActivity extends NavigationActivity
    implements GeneratedComponentManager<Object> {
  // Generated component manager to generate component and manage component's lifecycle.
  // Volatile required for double-check initialization.
  private volatile ActivityComponentManager componentManager;

  // Used for locking the lazy creation of the component manager.
  private final Object componentManagerLock = new Object();

  // A boolean flag used to determine whether the activity has been injected.
  private boolean injected = false;

  /**
   * The listener is registered before any subclass constructor body runs.
   */
  HiltVideoCategoryActivity() {
    registerInjectionListener();
  }

  private void registerInjectionListener() {
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            injectVideoCategoryActivity();
          }
        });
  }

  /**
   * Returns the generated component manager to manage component's lifecycle. Clients must not
   * override.
   */
  public final ActivityComponentManager getComponentManager() {
    // Double-checked locking. The volatile field lets the unlocked read be trusted, and the locked
    // recheck stops a second manager from being created.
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

  protected void injectVideoCategoryActivity() {
    // Sets the flag before injecting, so repeated listener calls inject only once. No lock guards
    // it.
    if (!injected) {
      injected = true;
      ((VideoCategoryActivityInjector) generatedComponent()).injectVideoCategoryActivity(
          UnsafeCasts.<VideoCategoryActivity>unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }
}
