package app.random;

import java.io.Serializable;

/** Serialized form of {@link RandomHolder#EMPTY}; resolves back to the shared instance. */
public final class EmptyRandomReader implements Serializable {
  private static final long serialVersionUID = 0L;
  public static final EmptyRandomReader INSTANCE = new EmptyRandomReader();

  /**
   * Serialization calls this after reading, so every deserialized copy becomes the shared EMPTY
   * instance.
   */
  private final Object readResolve() {
    return RandomHolder.EMPTY;
  }
}
