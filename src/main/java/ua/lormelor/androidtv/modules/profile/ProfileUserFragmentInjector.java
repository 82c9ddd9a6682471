package ua.lormelor.androidtv.modules.profile;

/**
 * Members-injection entry point for a ProfileUserFragment instance.
 */
public interface ProfileUserFragmentInjector {
  void inject(ProfileUserFragment fragment);
}
