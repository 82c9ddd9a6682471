package ua.lormelor.androidtv.modules.vod.tvod;

import android.content.Context;

import androidx.fragment.app.h_2;
import androidx.lifecycle.t0_2;

import dagger.hilt.android.internal.managers.a_2;

import l9.b_2;

/**
 * Abstract base that injects BuyTvodActivity. The component from g() must implement
 * BuyTvodActivityInjector, or the cast in injection fails.
 */
public abstract class HiltBuyTvodActivity extends h_2
    implements b_2 {
  // Generated component manager to generate component and manage component's lifecycle.
  // Volatile required for double-check initialization.
  private volatile a_2 componentManager;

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
    I(
        new a.b_2() {
          @Override
          public void a(Context context) {
            injectBuyTvodActivity();
          }
        });
  }

  @Override
  public final Object g() {
    return getComponentManager().g();
  }

  /**
   * Returns the generated component manager to manage component's lifecycle. Clients must not
   * override.
   */
  public final a_2 getComponentManager() {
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
  protected a_2 createComponentManager() {
    return new a_2(this);
  }

  protected void injectBuyTvodActivity() {
    // The flag turns repeated listener calls into a single injection. It is read and written
    // without the lock.
    if (!injected) {
      injected = true;
      ((BuyTvodActivityInjector) g()).injectBuyTvodActivity(
          (BuyTvodActivity) l9.d_2.a(this));
    }
  }

  @Override
  public t0_2.b_2 n() {
    return i9.a_2.a(
        this, super.n());
  }
}
