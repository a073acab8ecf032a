package platform;

/** The Android SDK level read once through reflection; null when not running on Android. */
public final class SdkVersionHolder {
  /**
   * Null off Android; check it before unboxing.
   */
  public static final Integer sdkVersion;

  static {
    Integer version;
    try {
      // A static field, so get takes null as its receiver.
      Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
      version = value instanceof Integer ? (Integer) value : null;
    } catch (Throwable t) {
      version = null;
    }
    sdkVersion = version;
  }

  private SdkVersionHolder() {}
}
