/*
 * Holds integer IDs for quantity strings. Each ID is passed with a count to
 * Resources.getQuantityString, which picks the form that Android's plural rules give for that
 * count in the current locale. Nothing here holds state, and no call order matters.
 */
package ua.lormelor.androidtv;

public final class R$plurals {
  private R$plurals() {}

  /**
   * Every ID shares the 0x7f10 top half, and the low half counts up by one per entry. So
   * 0x7f100000 through 0x7f100019 make 26 distinct IDs.
   */
  public static final int exo_controls_fastforward_by_amount_description = 0x7f100000;

  public static final int exo_controls_rewind_by_amount_description = 0x7f100001;

  /**
   * for_days, in_hours and in_minutes each need a count. The same ID can then give different
   * wording for a count of 1 than for a count of 5.
   */
  public static final int for_days = 0x7f100002;

  public static final int in_hours = 0x7f100003;

  public static final int in_minutes = 0x7f100004;

  public static final int mtrl_badge_content_description = 0x7f100005;

  public static final int profile_subscriptions_pay_free_change_days = 0x7f100006;

  public static final int promo_bonus_action_50_message = 0x7f100007;

  public static final int promo_bonus_action_many_message = 0x7f100008;

  public static final int promo_bonus_buy_with_bonus = 0x7f100009;

  public static final int promo_bonus_buy_with_uah_1 = 0x7f10000a;

  public static final int promo_bonus_buy_with_uah_2 = 0x7f10000b;

  public static final int promo_for_x_bonuses = 0x7f10000c;

  public static final int promo_for_x_bonuses_x_uah = 0x7f10000d;

  public static final int promo_get_bonuses = 0x7f10000e;

  public static final int promo_get_bonuses_uah = 0x7f10000f;

  public static final int promo_price_bonuses = 0x7f100010;

  public static final int promo_price_buy_message_bonus_uah_1 = 0x7f100011;

  public static final int promo_price_buy_message_bonus_uah_2 = 0x7f100012;

  public static final int promo_price_buy_with_bonus = 0x7f100013;

  public static final int promo_ref_programs_person_text_activated = 0x7f100014;

  public static final int promo_ref_programs_share_message = 0x7f100015;

  public static final int promo_user_ref_programs_plan_info = 0x7f100016;

  public static final int promo_x_bonuses = 0x7f100017;

  public static final int vod_video_duration_hour = 0x7f100018;

  public static final int vod_video_duration_minute = 0x7f100019;
}
