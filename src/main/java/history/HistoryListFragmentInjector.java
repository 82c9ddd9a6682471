package history;

import app.tv.history.PurchasedVideoFragment;

/**
 * Members-injection entry point for a PurchasedVideoFragment instance.
 */
public interface HistoryListFragmentInjector {
  void injectContent(PurchasedVideoFragment purchasedVideoFragment);
}
