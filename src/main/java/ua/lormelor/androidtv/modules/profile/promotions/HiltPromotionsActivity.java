package ua.lormelor.androidtv.modules.profile.promotions;

import android.content.Context;

import androidx.fragment.app.h_2;
import androidx.lifecycle.t0_2;

import dagger.hilt.android.internal.managers.a_2;

/**
 * Abstract base that injects PromotionsActivity. The component from g() is cast to
 * PromotionsActivityInjector, so the component this manager builds must implement that interface.
 */
public abstract class HiltPromotionsActivity extends h_2
    implements l9.b_2 {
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
  HiltPromotionsActivity() {
    registerInjectionListener();
  }

  private void registerInjectionListener() {
    I(
        new a.b_2() {
          @Override
          public void a(Context context) {
            injectPromotionsActivity();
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

  protected void injectPromotionsActivity() {
    // The flag turns repeated listener calls into a single injection. It is read and written
    // without the lock.
    if (!injected) {
      injected = true;
      ((PromotionsActivityInjector) g()).injectPromotionsActivity(
          (PromotionsActivity) l9.d_2.a(this));
    }
  }

  @Override
  public t0_2.b_2 n() {
    return i9.a_2.a(
        this, super.n());
  }
}
