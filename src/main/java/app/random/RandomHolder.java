package app.random;

import app.random.current.CurrentThreadRandom;

import platform.SdkVersionHolder;

/**
 * Abstract class that defines a random.
 */
public abstract class RandomHolder {

  /**
   * The singleton instance of {@link EmptyRandomWriter}.
   */
  public static final EmptyRandomWriter EMPTY = new EmptyRandomWriter();

  /**
   * The default random provider instance, chosen by the platform SDK version.
   */
  public static final RandomProvider DEFAULT_RANDOM;

  static {
    Integer sdkVersion = SdkVersionHolder.sdkVersion;
    // A null SDK version falls through to CurrentThreadRandom; only a known version below 34 gets
    // ThreadLocalRandomSource.
    DEFAULT_RANDOM =
        sdkVersion != null && sdkVersion < 34
            ? new ThreadLocalRandomSource()
            : new CurrentThreadRandom();
  }
}
