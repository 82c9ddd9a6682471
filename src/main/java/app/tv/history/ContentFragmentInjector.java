package app.tv.history;

import promotions.RemoteTvodProvider;

/**
 * Writes the field directly, so remoteTvodProvider must stay non-private.
 */
public final class ContentFragmentInjector {
  public static void inject(PurchasedVideoFragment purchasedVideoFragment,
      RemoteTvodProvider remoteTvodProvider) {
    purchasedVideoFragment.remoteTvodProvider = remoteTvodProvider;
  }
}
