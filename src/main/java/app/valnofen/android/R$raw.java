package app.valnofen.android;

/**
 * Raw resource ids use type byte 0x11. The two files are entries 0 and 1.
 */
public final class R$raw {
  public static final int animation = 0x7f110000;

  public static final int cloudflare = 0x7f110001;
}
