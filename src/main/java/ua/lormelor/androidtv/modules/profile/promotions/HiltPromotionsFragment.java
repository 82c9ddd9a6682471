package ua.lormelor.androidtv.modules.profile.promotions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltPromotionsFragment extends DialogFragment
    implements GeneratedComponentManager<Object> {
  // Generated component manager to generate component and manage component's lifecycle.
  // Volatile required for double-check initialization.
  private volatile FragmentComponentManager componentManager;

  // Used for locking the lazy creation of the component manager.
  private final Object componentManagerLock = new Object();

  // Context wrapper created by the component manager; returned by getContext().
  private ContextWrapper contextWrapper;

  /**
   * Computed once, alongside contextWrapper, from super.getContext(). It lets getContext() keep returning the
   * wrapper after super.getContext() becomes null.
   */
  private boolean contextWrapperIsFragmentAttached;

  // A boolean flag used to determine whether the fragment has been injected.
  private boolean injected = false;

  HiltPromotionsFragment() {
  }

  /**
   * Only the first call does anything. Later calls keep the first wrapper and flag, even if
   * super.getContext() has changed since.
   */
  private void initializeComponentContext() {
    if (contextWrapper == null) {
      contextWrapper =
          FragmentComponentManager.createContextWrapper(
              super.getContext(), this);
      contextWrapperIsFragmentAttached =
          FragmentGetContextFix.isFragmentGetContextFixDisabled(
              super.getContext());
    }
  }

  /**
   * Returns a clone bound to a wrapped context, so views inflated from it get that context. The
   * inflater from super is left unchanged.
   */
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    return layoutInflater
        .cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  /**
   * Returns the generated component manager to manage component's lifecycle. Clients must not
   * override.
   */
  public final FragmentComponentManager getComponentManager() {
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
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /**
   * Guarded so that injection happens once per instance, however many attach calls arrive.
   */
  protected void injectPromotionsFragment() {
    if (!injected) {
      injected = true;
      ((PromotionsFragmentInjector) generatedComponent()).injectBonusReportFragment(
          (BonusReportFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = this.contextWrapper;
    // Fails unless this is the first attach or the existing wrapper maps back to this same
    // activity. The wrapper is never rebuilt, so attaching to another activity would keep the old
    // one.
    Preconditions.checkState(
        contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    // Both attach methods run the same two steps. Whichever runs second finds the wrapper set and
    // injected true, so it does nothing.
    initializeComponentContext();
    injectPromotionsFragment();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    injectPromotionsFragment();
  }

  @Override
  public Context getContext() {
    // Null only if nothing has been attached yet. Once the flag is true, the cached wrapper is
    // returned even while super.getContext() is null.
    if (super.getContext() == null
        && !contextWrapperIsFragmentAttached) {
      return null;
    }
    initializeComponentContext();
    return contextWrapper;
  }
}
