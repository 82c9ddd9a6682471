/*
 * Gives a fragment its dependency-injection component and context: either onAttach overload builds
 * the wrapped context once and injects the fragment as a SearchFragment. The component manager is
 * built lazily under a lock and serves generatedComponent, so injection, inflation and getContext
 * all share one component.
 */
package app.search;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import search.SearchFragmentInjector;

// Hilt base class: wraps the fragment context and injects SearchFragment once.
public abstract class BaseBrowseFragment extends Fragment implements GeneratedComponentManager<Object> {

  private ContextWrapper componentContext;
  private boolean isWrappedContext;
  private volatile FragmentComponentManager componentManager;
  private final Object componentLock = new Object();
  /**
   * Set before the injection call, so later attaches never inject a second time.
   */
  private boolean injected = false;

  BaseBrowseFragment() {}

  /**
   * Only the first call builds the wrapper; isWrappedContext records whether the get-context fix
   * is disabled, which getContext then reads.
   */
  private void initializeContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      isWrappedContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated by this fragment get the component-aware context rather than the plain one.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  public final FragmentComponentManager componentManager() {
    // Double-checked locking: the volatile field lets threads skip the lock once the manager is
    // published, and the second check stops two threads from each creating one.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Called at most once per fragment, through componentManager.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void injectOnce() {
    if (!injected) {
      injected = true;
      ((SearchFragmentInjector) generatedComponent()).injectSearchFragment((SearchFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A second attach must be to the same activity as the existing wrapper, else checkState
    // throws.
    ContextWrapper wrappedContext = componentContext;
    Preconditions.checkState(
        wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments "
            + "should not be retained.");
    initializeContext();
    injectOnce();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeContext();
    injectOnce();
  }

  @Override
  public Context getContext() {
    // While detached, null is returned unless the fix is disabled, in which case the earlier
    // wrapper is returned.
    if (super.getContext() == null && !isWrappedContext) {
      return null;
    }
    initializeContext();
    return componentContext;
  }
}
