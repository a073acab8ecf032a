package app.provider;

import androidx.compose.runtime.State;

import kotlin.jvm.functions.Function0;

/** Reads the float value of a Compose state for MainActivity (kind 0) or EmptyActivity. */
public final class ProgressValueProvider implements Function0 {
  public final int kind;
  public final State state;

  public ProgressValueProvider(final State state, final int kind) {
    this.kind = kind;
    this.state = state;
  }

  @Override
  public final Object invoke() {
    // Any kind other than 0 takes the EmptyActivity branch; both branches return the state value
    // as a float.
    switch (kind) {
      default:
        // Throws ClassCastException if the state does not hold a Number.
        return ((Number) state.getValue()).floatValue();
      case 0:
        return ((Number) state.getValue()).floatValue();
    }
  }
}
