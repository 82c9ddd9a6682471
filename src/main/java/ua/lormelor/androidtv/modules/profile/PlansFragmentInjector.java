/*
 * Contract with one method that receives a PlansFragment for member injection.
 */
package ua.lormelor.androidtv.modules.profile;

public interface PlansFragmentInjector {
  void injectPlansFragment(PlansFragment fragment);
}
