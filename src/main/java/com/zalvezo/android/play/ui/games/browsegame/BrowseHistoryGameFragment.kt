/*
 * A browse fragment for history games: once the base view loads, it turns import off. After the
 * base menu is built, it hides the take-back and setup-position items, and the ?. skips any item
 * the menu lacks.
 */
package com.zalvezo.android.play.ui.games.browsegame

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import com.beldano.android.chessboard.ui.BrowseGameFragment
import com.beldano.android.chessboardlibrary.R

class BrowseHistoryGameFragment : BrowseGameFragment() {

    override fun onLoadView(view: View, savedInstanceState: Bundle?) {
        super.onLoadView(view, savedInstanceState)
        setImportEnabled(false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.findItem(R.id.menu_take_back)?.isVisible = false
        menu.findItem(R.id.menu_setup_position)?.isVisible = false
    }
}
