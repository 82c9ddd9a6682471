package ua.lormelor.androidtv;

/**
 * Declares no behaviour of its own; everything comes from the superclass.
 */
public class LormelorAppGlideModule extends s1.a_2 {
}
