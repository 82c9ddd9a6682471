/*
 * Holds IDs for raw resource files, which can be opened as byte streams through
 * Resources.openRawResource.
 */
package ua.lormelor.androidtv;

public final class R$raw {
  private R$raw() {}

  public static final int com_android_billingclient_heterodyne_info = 0x7f110000;

  public static final int com_android_billingclient_registration_info = 0x7f110001;

  public static final int firebase_common_keep = 0x7f110002;

  /**
   * The four lb_voice entries are adjacent IDs, from 0x7f110003 to 0x7f110006.
   */
  public static final int lb_voice_failure = 0x7f110003;

  public static final int lb_voice_no_input = 0x7f110004;

  public static final int lb_voice_open = 0x7f110005;

  public static final int lb_voice_success = 0x7f110006;
}
