package app.random;

import java.io.Serializable;

/** Shared random instance that is written as {@link EmptyRandomReader} when serialized. */
public final class EmptyRandomWriter extends RandomHolder implements Serializable {
  /**
   * Serialization writes the reader token instead, so none of this object's state is stored.
   */
  private final Object writeReplace() {
    return EmptyRandomReader.INSTANCE;
  }
}
