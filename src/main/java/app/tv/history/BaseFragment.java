/*
 * Gives a fragment subclass a lazily built component manager, a one-time injection on attach, and
 * a view-model factory wrapped by Hilt's default fragment factories. Injection reaches the
 * component through generatedComponent, which builds the manager on first use.
 */
package app.tv.history;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import history.HistoryListFragmentInjector;

// Hilt base class: injects PurchasedVideoFragment once, through the fragment component.
public abstract class BaseFragment extends Fragment implements GeneratedComponentManager<Object> {

  /**
   * Published through double-checked locking; volatile stops a thread that skips the lock from
   * seeing a partly built manager.
   */
  private volatile FragmentComponentManager componentManager;
  private final Object componentLock = new Object();
  private boolean injected = false;

  BaseFragment() {}

  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        // Rechecked under the lock, so two threads racing past the first check build one manager
        // between them.
        if (componentManager == null) {
          componentManager = new FragmentComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  protected void injectOnce() {
    if (!injected) {
      // Set before injecting, so repeated onAttach calls inject only once.
      injected = true;
      ((HistoryListFragmentInjector) generatedComponent()).injectContent((PurchasedVideoFragment) UnsafeCasts.unsafeCast(this));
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
  public void onAttach(Context context) {
    super.onAttach(context);
    injectOnce();
  }
}
