package com.beldano.android;

import android.content.Context;
import android.content.SharedPreferences;

/** Хранилище параметров приложения
 *
 */
public abstract class Preferences {

    /** Получает доступ к стандартным настройкам (Settings) приложения.
     *
     * @param context контекст приложения
     * @return {SharedPreferences} Доступ к параметрам
     */
    public static SharedPreferences getPreferences(final Context context) {
        return context.getSharedPreferences(getDefaultSharedPreferencesName(context),
                                     Context.MODE_MULTI_PROCESS);
    }

    /**
     * Возвращает имя для стандартных SharedPreferences, то есть используемое PreferenceManager
     *
     * @param context Context для использования
     * @return {String} Названия компонента SharedPreferences
     */
    private static String getDefaultSharedPreferencesName(Context context) {
        // For package a.b this gives "a.b_preferences". Changing the suffix would open a
        // different, empty file and the stored settings would no longer be found.
        return context.getPackageName() + "_preferences";
    }

}
