package ua.lormelor.androidtv.plans;

/**
 * Cast target in PlansBaseActivity. A component lacking it throws ClassCastException.
 */
public interface PlansActivityInjector {
  void injectSubscriptionsActivity(SubscriptionsActivity subscriptionsActivity);
}
