/*
 * Holds integer IDs for launcher icon mipmaps, as constants that Android resource lookups take to
 * load each image.
 */
package ua.lormelor.androidtv;

public final class R$mipmap {
  /**
   * The private constructor keeps this a static holder that is never instantiated.
   */
  private R$mipmap() {}

  public static final int ic_launcher_beta_ua = 0x7f0f0000;

  public static final int ic_launcher_beta_ua_foreground = 0x7f0f0001;

  public static final int ic_launcher_beta_ua_round = 0x7f0f0002;

  public static final int ic_launcher_new_ua = 0x7f0f0003;

  public static final int ic_launcher_new_ua_foreground = 0x7f0f0004;

  public static final int ic_launcher_new_ua_round = 0x7f0f0005;
}
