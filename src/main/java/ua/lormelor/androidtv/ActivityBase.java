package ua.lormelor.androidtv;

import android.content.Context;

import androidx.lifecycle.t0_2;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

// Injects MainActivity through the generated activity component once a context is available.
abstract class ActivityBase extends NavigationActivity implements l9.b_2 {

  private final Object componentLock = new Object();
  private volatile ActivityComponentManager componentManagerInstance;
  private boolean injected = false;

  /**
   * Registering in the constructor puts the listener in place before the activity gets a context.
   */
  ActivityBase() {
    registerOnContextAvailable();
  }

  private void registerOnContextAvailable() {
    I(
        new a.b_2() {
          @Override
          public void a(Context context) {
            injectActivity();
          }
        });
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  /**
   * The cast assumes the concrete activity is MainActivity. Any other subclass fails here at
   * runtime.
   */
  protected void injectActivity() {
    if (!injected) {
      injected = true;
      ((MainActivityInjector) g()).injectMainActivity(
          (MainActivity) l9.d_2.a(this));
    }
  }

  @Override
  public final Object g() {
    return getComponentManager().g();
  }

  /**
   * The volatile field and the lock together guarantee a single manager even when several threads
   * call this first.
   */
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
  public t0_2.b_2 n() {
    return i9.a_2.a(this, super.n());
  }

}
