package app.random;

import java.util.Random;

/**
 * Abstract class that defines a random provider.
 */
public abstract class RandomProvider extends RandomHolder {
  /**
   * Returns a [Random] instance.
   */
  public abstract Random random();
}
