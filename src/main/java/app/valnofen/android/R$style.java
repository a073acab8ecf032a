package app.valnofen.android;

public final class R$style {
  public static final int AppBottomSheetDialogTheme = 0x7f130009;

  /**
   * This field stands for the style Theme.App.Starting, because dots in style names become
   * underscores.
   */
  public static final int Theme_App_Starting = 0x7f130233;

  public static final int Theme_CustomApp = 0x7f13024c;
}
