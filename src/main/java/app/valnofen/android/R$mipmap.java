package app.valnofen.android;

/**
 * Mipmap ids use type byte 0x0f. Names here overlap with the drawable and color classes, but the
 * ids differ.
 */
public final class R$mipmap {
  public static final int ic_launcher_background = 0x7f0f0001;

  public static final int ic_launcher_foreground = 0x7f0f0002;

  public static final int ic_launcher_main = 0x7f0f0003;

  public static final int ic_launcher_round = 0x7f0f0004;
}
