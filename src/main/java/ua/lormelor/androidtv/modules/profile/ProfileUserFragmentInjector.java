package ua.lormelor.androidtv.modules.profile;

/**
 * Members-injection entry point for a ProfileProfileFragment instance.
 */
public interface ProfileUserFragmentInjector {
  void injectProfileUserFragment(ProfileProfileFragment fragment);
}
