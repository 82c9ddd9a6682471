package history;

import app.tv.history.HistoryFragment;

/**
 * Members-injection entry point for a HistoryFragment instance.
 */
public interface HistoryFragmentInjector {
  void injectHistoryFragment(HistoryFragment historyFragment);
}
