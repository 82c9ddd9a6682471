/*
 * Holds IDs for compiled XML resources. Resources.getXml takes one of these IDs to return a parser
 * over that file.
 */
package ua.lormelor.androidtv;

public final class R$xml {
  private R$xml() {}

  public static final int com_android_billingclient_phenotype = 0x7f160000;

  public static final int image_share_filepaths = 0x7f160001;

  public static final int searchable = 0x7f160002;

  /**
   * The five standalone_badge entries sit next to each other, from 0x7f160003 to 0x7f160007, all
   * under the shared 0x7f16 prefix.
   */
  public static final int standalone_badge = 0x7f160003;

  public static final int standalone_badge_gravity_bottom_end = 0x7f160004;

  public static final int standalone_badge_gravity_bottom_start = 0x7f160005;

  public static final int standalone_badge_gravity_top_start = 0x7f160006;

  public static final int standalone_badge_offset = 0x7f160007;
}
