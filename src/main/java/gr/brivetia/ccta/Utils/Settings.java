package gr.brivetia.ccta.Utils;

import java.util.Locale;

public class Settings {

    /**
     * Language code used for the forced locale; it is static and mutable.
     */
    public static String languageSet = "el";

    /**
     * Returns the Locale forced on the App, e.g. <code>Settings.forcedLocale()</code>
     *
     * @return The forced locale
     */
    public static Locale forcedLocale() {
        return new Locale(languageSet);
    }

}
