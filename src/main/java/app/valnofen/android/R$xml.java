package app.valnofen.android;

/**
 * XML resource ids use type byte 0x15. The entries are 0, 2 and 4.
 */
public final class R$xml {
  public static final int backup_rules = 0x7f150000;

  public static final int data_extraction_rules = 0x7f150002;

  public static final int network_security_config = 0x7f150004;
}
