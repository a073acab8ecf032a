package app.valnofen.android;

/**
 * Font ids use type byte 0x08. The nine outfit weights take entries 0 through 8.
 */
public final class R$font {
  public static final int outfit_black = 0x7f080000;

  public static final int outfit_bold = 0x7f080001;

  public static final int outfit_extra_bold = 0x7f080002;

  public static final int outfit_extra_light = 0x7f080003;

  public static final int outfit_light = 0x7f080004;

  public static final int outfit_medium = 0x7f080005;

  public static final int outfit_regular = 0x7f080006;

  public static final int outfit_semi_bold = 0x7f080007;

  public static final int outfit_thin = 0x7f080008;
}
