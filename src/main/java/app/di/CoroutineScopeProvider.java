package app.di;

import fa.a_2;

import kotlinx.coroutines.n0_2;

/**
 * Takes no inputs. The main and download repositories take this scope type.
 */
public final class CoroutineScopeProvider implements a_2 {
  public static n0_2 provide(AppModule instance) {
    return m9.b_2.c(instance.provideApplicationScope());
  }
}
