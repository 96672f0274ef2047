/*
 * Gathers the optional header fields of a local game from the text boxes of
 * fragment_local_game_params and returns them as a Bundle through getParams.
 */
package com.beldano.android.chessboard.ui.widget

import android.os.Bundle
import android.widget.EditText

import com.beldano.android.chessboardlibrary.R
import com.beldano.android.ui.FragmentEx

class LocalGameParamsFragment : FragmentEx() {

    companion object;

    override val layoutResource = R.layout.fragment_local_game_params

    /**
     * Only boxes that hold text add a key, so callers must treat a missing key as not given. While
     * the fragment has no view, view is null and the Bundle comes back empty.
     */
    fun getParams(): Bundle {
        val b = Bundle()
        view?.findViewById<EditText>(R.id.local_game_dialog_edittext_event)?.let{
            if (it.text.isNotEmpty())
                b.putString("event", it.text.toString())
        }
        view?.findViewById<EditText>(R.id.local_game_dialog_edittext_site)?.let{
            if (it.text.isNotEmpty())
                b.putString("site", it.text.toString())
        }
        view?.findViewById<EditText>(R.id.local_game_dialog_edittext_white_name)?.let{
            if (it.text.isNotEmpty())
                b.putString("white_name", it.text.toString())
        }
        // Ratings are stored as the raw text typed and are not parsed into numbers here.
        view?.findViewById<EditText>(R.id.local_game_dialog_edittext_white_elo)?.let{
            if (it.text.isNotEmpty())
                b.putString("white_elo", it.text.toString())
        }
        view?.findViewById<EditText>(R.id.local_game_dialog_edittext_black_name)?.let{
            if (it.text.isNotEmpty())
                b.putString("black_name", it.text.toString())
        }
        view?.findViewById<EditText>(R.id.local_game_dialog_edittext_black_elo)?.let{
            if (it.text.isNotEmpty())
                b.putString("black_elo", it.text.toString())
        }
        return b
    }
}
