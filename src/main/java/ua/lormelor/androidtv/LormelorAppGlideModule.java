/*
 * Extends Glide's AppGlideModule without overriding any of its settings.
 */
package ua.lormelor.androidtv;

public class LormelorAppGlideModule extends com.bumptech.glide.module.AppGlideModule {
}
