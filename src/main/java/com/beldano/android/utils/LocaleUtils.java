package com.beldano.android.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("WeakerAccess, unused")
public abstract class LocaleUtils {
    /**
     * Sets a locale described by the specified language code, i.e. zh will set Locale.CHINESE,
     * en_US - Locale.US
     * @param context a context to get resources from
     * @param langCode a locale name as a language code having underscore as a separator or a language
     */
    public static void setLocale(Context context, String langCode) {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();

        // Only the first underscore splits the code: "en_US" gives "en" and "US", and everything
        // after the first underscore becomes the country.
        int separator = langCode.indexOf('_');

        if(separator < 0) {
            // Case is changed with Locale.US so the result does not depend on the device's own
            // locale rules.
            conf.locale = new Locale(langCode.toLowerCase(Locale.US));
        } else {
            String lang = langCode.substring(0, separator);
            String country = langCode.substring(separator + 1);

            conf.locale = new Locale(lang.toLowerCase(Locale.US), country.toUpperCase(Locale.US));
        }

        // The layout direction follows the new locale, so right-to-left languages mirror the
        // layout.
        conf.setLayoutDirection(conf.locale);
        // This changes the Resources object this context shares.
        res.updateConfiguration(conf, dm);
    }

    /**
     * Returns the locale code basing on the current available resources.
     * Searching order:
     * 1. Exact locale
     * 2. Language
     * 3. The code that the beginning of which is equal to the current language
     * 4. The specified default code
     * @param availableCodes available language codes
     * @param currentLocale the default locale for the system
     * @param defaultCode the code returned if nothing matches
     * @return current locale of the system or the closest item from the list
     */
    public static String getAvailableLanguageCode(String[] availableCodes, Locale currentLocale, String defaultCode) {
        List<String> language_list = Arrays.asList(availableCodes);

        // current locale
        String locale = prepareLocale(currentLocale.toString());
        if (language_list.contains(locale))
            return locale;

        // language -- it will work even if locale is overridden
        String lang = currentLocale.getLanguage().toLowerCase(Locale.US);
        if (language_list.contains(lang))
            return lang;

        // code that the beginning of which is equal to the current language
        String stringSearch = findCodeLangSubstring(language_list, lang);
        if (stringSearch != null)
            return stringSearch;

        // defaultCode is returned as given, without checking it against the list.
        return defaultCode;
    }

    /**
     * Replaces values that device uses to those that application has
     */
    private static String prepareLocale(String locale) {
        // A device reporting "zh_TW" is served by the app's "zh_HK" code.
        return locale.equals("zh_TW")? "zh_HK" : locale;
    }

    /**
     * Returns the code that begins with the specified string
     */
    private static String findCodeLangSubstring(List<String> language_list, String lang) {
        for (int i = 0; i < language_list.size(); i++) {
            // The first match in list order wins. With "pt_BR" listed before "pt_PT" and language
            // "pt", the result is "pt_BR".
            if (language_list.get(i).split("_")[0].equals(lang)) {
                return language_list.get(i);
            }
        }
        return null;
    }

}
