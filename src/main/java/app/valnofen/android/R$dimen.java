package app.valnofen.android;

/**
 * Dimension ids use type byte 0x06. These two are entries 0 and 1.
 */
public final class R$dimen {
  public static final int _30sdp = 0x7f060000;

  public static final int _60sdp = 0x7f060001;
}
