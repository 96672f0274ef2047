package com.beldano.android.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.beldano.android.ui.widget.FontSpan;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class FontUtils {
    private static final HashMap<Character, Character> mUnicodeToChess = new HashMap<Character, Character>();
    /**
     * These are the font's own characters, in the same order as the keys above. formatChessString
     * converts the Unicode keys to these characters and applies the font to them.
     */
    private static final ArrayList<Character> mChessChars = new ArrayList<>();

    static {
        mUnicodeToChess.put('\u2654', '\u00a2');
        mUnicodeToChess.put('\u2655', '\u00a3');
        mUnicodeToChess.put('\u2658', '\u00a4');
        mUnicodeToChess.put('\u2657', '\u00a5');
        mUnicodeToChess.put('\u2656', '\u00a6');
        mUnicodeToChess.put('\u2659', '\u00a7');

        mChessChars.add(mUnicodeToChess.get('\u2654'));
        mChessChars.add(mUnicodeToChess.get('\u2655'));
        mChessChars.add(mUnicodeToChess.get('\u2658'));
        mChessChars.add(mUnicodeToChess.get('\u2657'));
        mChessChars.add(mUnicodeToChess.get('\u2656'));
        mChessChars.add(mUnicodeToChess.get('\u2659'));
    }

    /**
     * Converts printable Unicode symbols to their analogues from ChessBoard font
     * @param context context for loading the font
     * @param sequence a string to convert
     * @return a char sequence with ChessBoard symbols
     */
    public static CharSequence formatChessString(Context context, String sequence) {
        // The builder is a new copy, so the input string is never altered.
        SpannableStringBuilder spannable = SpannableStringBuilder.valueOf(sequence);

        for(int i = 0; i < spannable.length(); i++) {
            char symbol = spannable.charAt(i);
            // Unicode symbols are replaced by the font's characters. Those characters get a span, and
            // each match creates a new FontSpan, which loads the font again.
            if(mUnicodeToChess.containsKey(symbol)) {
                symbol = mUnicodeToChess.get(symbol);
                spannable.replace(i, i + 1, String.valueOf(symbol));
            }
            if(mChessChars.contains(symbol))
                spannable.setSpan(new FontSpan(context, "prg55che.ttf"), i, i + 1, 0);
        }

        return spannable;
    }
}
