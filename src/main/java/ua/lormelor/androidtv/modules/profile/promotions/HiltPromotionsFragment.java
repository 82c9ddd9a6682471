package ua.lormelor.androidtv.modules.profile.promotions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.c_2;
import androidx.lifecycle.t0_2;

import dagger.hilt.android.internal.managers.f_2;

public abstract class HiltPromotionsFragment extends c_2
    implements l9.b_2 {
  // Generated component manager to generate component and manage component's lifecycle.
  // Volatile required for double-check initialization.
  private volatile f_2 componentManager;

  // Used for locking the lazy creation of the component manager.
  private final Object componentManagerLock = new Object();

  // Context wrapper created by the component manager; returned by z().
  private ContextWrapper contextWrapper;

  /**
   * Computed once, alongside contextWrapper, from super.z(). It lets z() keep returning the
   * wrapper after super.z() becomes null.
   */
  private boolean contextWrapperIsFragmentAttached;

  // A boolean flag used to determine whether the fragment has been injected.
  private boolean injected = false;

  HiltPromotionsFragment() {
  }

  /**
   * Only the first call does anything. Later calls keep the first wrapper and flag, even if
   * super.z() has changed since.
   */
  private void initializeComponentContext() {
    if (contextWrapper == null) {
      contextWrapper =
          f_2.b(
              super.z(), this);
      contextWrapperIsFragmentAttached =
          f9.a_2.a(
              super.z());
    }
  }

  /**
   * Returns a clone bound to a wrapped context, so views inflated from it get that context. The
   * inflater from super is left unchanged.
   */
  @Override
  public LayoutInflater G0(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.G0(savedInstanceState);
    return layoutInflater
        .cloneInContext(f_2.c(layoutInflater, this));
  }

  @Override
  public final Object g() {
    return getComponentManager().g();
  }

  /**
   * Returns the generated component manager to manage component's lifecycle. Clients must not
   * override.
   */
  public final f_2 getComponentManager() {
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
  protected f_2 createComponentManager() {
    return new f_2(this);
  }

  /**
   * Guarded so that injection happens once per instance, however many attach calls arrive.
   */
  protected void injectPromotionsFragment() {
    if (!injected) {
      injected = true;
      ((PromotionsFragmentInjector) g()).injectPromotionsFragment(
          (PromotionsFragment) l9.d_2.a(this));
    }
  }

  @Override
  public t0_2.b_2 n() {
    return i9.a_2.b(
        this, super.n());
  }

  @Override
  public void t0(Activity activity) {
    super.t0(activity);
    ContextWrapper contextWrapper = this.contextWrapper;
    // Fails unless this is the first attach or the existing wrapper maps back to this same
    // activity. The wrapper is never rebuilt, so attaching to another activity would keep the old
    // one.
    l9.c_2.c(
        contextWrapper == null || f_2.d(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    // Both attach methods run the same two steps. Whichever runs second finds the wrapper set and
    // injected true, so it does nothing.
    initializeComponentContext();
    injectPromotionsFragment();
  }

  @Override
  public void u0(Context context) {
    super.u0(context);
    initializeComponentContext();
    injectPromotionsFragment();
  }

  @Override
  public Context z() {
    // Null only if nothing has been attached yet. Once the flag is true, the cached wrapper is
    // returned even while super.z() is null.
    if (super.z() == null
        && !contextWrapperIsFragmentAttached) {
      return null;
    }
    initializeComponentContext();
    return contextWrapper;
  }
}
