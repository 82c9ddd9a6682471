/*
 * Contract that lets the channel activity base class inject itself through the generated
 * component.
 */
package ua.lormelor.androidtv.modules;

public interface ChannelCatActivityInjector {
    void inject(ChannelCatActivity activity);
}
