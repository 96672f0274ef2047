package com.beldano.android;

import android.util.Log;

/**
 * Вывод в журнал только в отладочной версии приложения.
 * Длинный текст выводится частями по 400 символов.
 */
public abstract class DebugLog
{
    /**
     * Отображает сообщение в журнале с уровнем DEBUG.
     */
    public static void Debug(String TAG, String text)
    {
        // isDebug is checked on every call, so nothing is logged before DebugInfo.init. A null
        // text throws only when isDebug is true.
        if (DebugInfo.isDebug())
        {
            final int length = 400;
            // Each chunk holds at most 400 characters: 1000 characters go out as 0–399, 400–799
            // and 800–999. An empty text logs nothing.
            for (int i = 0; i < text.length(); i = i + length)
            {
                Log.d(TAG, text.substring(i, Math.min(i + length, text.length())));
            }
        }
    }
    
    /**
     * Отображает сообщение в журнале с уровнем INFO.
     */
    public static void Info(String TAG, String text)
    {
        if (DebugInfo.isDebug())
        {
            final int length = 400;
            for (int i = 0; i < text.length(); i = i + length)
            {
                Log.i(TAG, text.substring(i, Math.min(i + length, text.length())));
            }
        }
    }

    /**
     * Отображает сообщение в журнале с уровнем ERROR.
     */
    public static void Error(String TAG, String text)
    {
        if (DebugInfo.isDebug())
        {
            final int length = 400;
            for (int i = 0; i < text.length(); i = i + length)
            {
                Log.e(TAG, text.substring(i, Math.min(i + length, text.length())));
            }
        }
    }
}
