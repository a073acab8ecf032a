package app.valnofen.android;

/**
 * Color ids are laid out as package 0x7f, type byte 0x05, then a 16-bit entry index. For example,
 * backcolor 0x7f05001d is entry 0x1d, which is 29.
 */
public final class R$color {
  public static final int backcolor = 0x7f05001d;

  public static final int black = 0x7f050023;

  public static final int black_three = 0x7f050025;

  public static final int butBlue = 0x7f050030;

  public static final int colorBlack = 0x7f050039;

  public static final int colorWhite = 0x7f05003a;

  public static final int dark_pop_back = 0x7f050046;

  public static final int dimcolor = 0x7f050071;

  public static final int dividerGrey = 0x7f050072;

  public static final int filterSubItem = 0x7f050075;

  public static final int gray_400 = 0x7f050078;

  public static final int gray_600 = 0x7f050079;

  public static final int grey_1 = 0x7f05007a;

  public static final int greyish = 0x7f05007b;

  /**
   * The drawable and mipmap classes use this same name with different ids. The type byte keeps the
   * three apart, so they are not interchangeable.
   */
  public static final int ic_launcher_background = 0x7f05007e;

  public static final int light_blue_400 = 0x7f050080;

  public static final int light_blue_600 = 0x7f050081;

  public static final int light_gray = 0x7f050082;

  public static final int my_black = 0x7f0502d9;

  public static final int my_grey = 0x7f0502da;

  public static final int purple_200 = 0x7f0502e9;

  public static final int purple_500 = 0x7f0502ea;

  public static final int purple_700 = 0x7f0502eb;

  public static final int red = 0x7f0502ed;

  public static final int skip_getting_started = 0x7f0502f4;

  public static final int teal_200 = 0x7f0502fb;

  public static final int teal_700 = 0x7f0502fc;

  public static final int video_background = 0x7f050301;

  public static final int warm_grey_two = 0x7f050302;

  public static final int white = 0x7f050303;
}
