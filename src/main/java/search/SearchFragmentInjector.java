package search;

import app.search.SearchFragment;

/**
 * Members-injection entry point for a SearchFragment instance.
 */
public interface SearchFragmentInjector {
  void injectSearchFragment(SearchFragment searchFragment);
}
