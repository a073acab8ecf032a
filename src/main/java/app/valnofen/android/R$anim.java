package app.valnofen.android;

/**
 * Animation ids use type byte 0x01. The entry is in the low 16 bits, so fade_in is entry 0x21,
 * which is 33.
 */
public final class R$anim {
  public static final int fade_in = 0x7f010021;

  public static final int fade_out = 0x7f010022;

  public static final int language_dialog_animation = 0x7f010024;

  public static final int move_to_bottom = 0x7f01002f;
}
