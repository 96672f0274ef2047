/*
 * Hosts the game-browsing fragment. On a first start it imports a PGN from the intent, and on back
 * press it may offer to return the edited game to the caller. isSavedInstanceState gates the
 * one-time import, so a recreated activity does not reload the intent PGN over the fragment's
 * restored game. The import waits for onResumeFragments, when the fragment is attached. Parse
 * errors show a dialog that finishes with an error result. Engine requests from the fragment open
 * EngineGameActivity with the given extras.
 */
package com.zalvezo.android.play.ui.games.browsegame

import android.content.Intent
import android.os.Bundle
import com.zalvezo.android.play.R
import com.zalvezo.android.play.databinding.ActivityBrowseGameBinding
import com.zalvezo.android.play.ui.CommonActivity
import com.zalvezo.android.play.ui.games.enginegame.EngineGameActivity
import com.zalvezo.sharedlogic.MR
import com.beldano.android.chessboard.ui.BrowseGameFragment
import com.beldano.gamer.Game
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.beldano.commonsrc.R as CommonR

class BrowseGameActivity : CommonActivity(), BrowseGameFragment.BrowseGameCallback {

    private lateinit var binding: ActivityBrowseGameBinding
    private lateinit var fragment: BrowseGameFragment
    /**
     * True after recreation or once the intent PGN is imported: the fragment keeps its own game
     * then, so the intent PGN must not be imported again.
     */
    private var isSavedInstanceState = false
    /**
     * Taken from the intent on the first start. When false, back press leaves without asking to
     * save.
     */
    private var isShowSaveGameDialog = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBrowseGameBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.mainToolbar.toolbar)
        supportActionBar?.run {
            title = getString(MR.strings.browse_game_title.resourceId)
            setDisplayHomeAsUpEnabled(false)
        }
        // After setContentView this finds the fragment declared in the layout. The cast throws if
        // the container holds another type.
        fragment = supportFragmentManager.findFragmentById(R.id.fragment_container) as BrowseGameFragment
        isSavedInstanceState = savedInstanceState != null
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        if (!isSavedInstanceState) {
            // When the extra is absent, nothing is imported and the fragment keeps its default
            // game.
            intent.getStringExtra(KEY_GAME_PGN)?.let { importPgn(it) }
            isShowSaveGameDialog = intent.getBooleanExtra(KEY_SHOW_SAVE_GAME_DIALOG, true)
            isSavedInstanceState = true
        }
    }

    override fun onBackPressed() {
        val fragment = fragment

        // Asks only when the game was modified and the dialog is enabled. Otherwise it goes back
        // at once.
        if (!fragment.isGameModified || !isShowSaveGameDialog) {
            super.onBackPressed()
            return
        }

        MaterialAlertDialogBuilder(this)
            .setMessage(getString(MR.strings.dialog_save_game.resourceId))
            .setPositiveButton(CommonR.string.button_yes) { dialog, _ ->
                dialog.dismiss()
                Intent().run {
                    // The result carries the current PGN and the launching intent's game id, which
                    // is -1 when absent.
                    putExtra(KEY_GAME_PGN, fragment.game.formPgn())
                    putExtra(KEY_GAME_ID, intent.getLongExtra(KEY_GAME_ID, -1))
                    // setResult must come before finish for the caller to receive
                    // RESULT_CODE_CLOSE.
                    setResult(RESULT_CODE_CLOSE, this)
                    finish()
                }
            }
            .setNegativeButton(CommonR.string.button_no) { dialog, _ ->
                dialog.dismiss()
                // Finishes without setting a result, so the caller gets the default canceled
                // result.
                finish()
            }
            .show()
    }

    override fun onEngineLoad(bundle: Bundle) {
        Intent(this, EngineGameActivity::class.java).run {
            putExtras(bundle)
            startActivity(this)
        }
    }

    override fun onAnimationStarted() {
    }

    override fun onAnimationStopped() {
    }

    private fun importPgn(pgn: String) {
        try {
            // Parse first so that an invalid PGN is reported before loading it into the board
            Game().loadPgn(pgn)
            fragment.loadGame(pgn, false)
        } catch (e: Game.NativeGamerException) {
            // e.toString() includes the exception class and its message, and that text goes into
            // the dialog.
            showImportPgnDialog(e.toString())
        }
    }

    private fun showImportPgnDialog(error: String) {
        MaterialAlertDialogBuilder(this)
            .setMessage(getString(MR.strings.dialog_import_pgn.resourceId, error))
            .setPositiveButton(CommonR.string.button_ok) { dialog, _ ->
                dialog.dismiss()
                // Setting the result before finish lets the caller tell a rejected PGN apart from
                // a normal close.
                setResult(RESULT_CODE_IMPORT_PGN_ERROR)
                finish()
            }
            .show()
    }

    companion object {
        private const val RESULT_CODE_CLOSE = 101
        private const val RESULT_CODE_IMPORT_PGN_ERROR = -1000

        private const val KEY_GAME_PGN = "game_pgn"
        private const val KEY_GAME_ID = "game_id"
        private const val KEY_SHOW_SAVE_GAME_DIALOG = "is_show_save_game_dialog"
    }
}
