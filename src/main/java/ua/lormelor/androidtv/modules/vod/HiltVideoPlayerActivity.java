package ua.lormelor.androidtv.modules.vod;

import android.content.Context;

import androidx.lifecycle.t0_2;

import dagger.hilt.android.internal.managers.a_2;

import ua.lormelor.androidtv.NavigationActivity;

/**
 * Injects VideoPlayerActivity on top of NavigationActivity. The component from g() must implement
 * VideoPlayerActivityInjector, or the cast fails.
 */
public abstract class HiltVideoPlayerActivity extends NavigationActivity
    implements l9.b_2 {
  // Generated component manager to generate component and manage component's lifecycle.
  // Volatile required for double-check initialization.
  private volatile a_2 componentManager;

  // Used for locking the lazy creation of the component manager.
  private final Object componentManagerLock = new Object();

  // A boolean flag used to determine whether the activity has been injected.
  private boolean injected = false;

  /**
   * The listener is registered before any subclass constructor body runs.
   */
  HiltVideoPlayerActivity() {
    registerInjectionListener();
  }

  private void registerInjectionListener() {
    I(
        new a.b_2() {
          @Override
          public void a(Context context) {
            injectVideoPlayerActivity();
          }
        });
  }

  /**
   * Returns the generated component manager to manage component's lifecycle. Clients must not
   * override.
   */
  public final a_2 getComponentManager() {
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
  protected a_2 createComponentManager() {
    return new a_2(this);
  }

  protected void injectVideoPlayerActivity() {
    // Sets the flag before injecting, so repeated listener calls inject only once. No lock guards
    // it.
    if (!injected) {
      injected = true;
      ((VideoPlayerActivityInjector) g()).injectVideoPlayerActivity(
          (VideoPlayerActivity) l9.d_2.a(this));
    }
  }

  @Override
  public final Object g() {
    return getComponentManager().g();
  }

  @Override
  public t0_2.b_2 n() {
    return i9.a_2.a(
        this, super.n());
  }
}
