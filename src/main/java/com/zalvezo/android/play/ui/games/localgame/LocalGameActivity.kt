/*
 * Hosts the LocalGameFragment, sets the toolbar and its translated title, and serves as the
 * fragment's Callback. The game is set up in onFragmentResumed, not in onCreate. On each resume
 * the fragment gets the intent's local game args and, when the activity was not recreated and was
 * asked to resume, the last stored game is reloaded. Analysis sends the game's PGN to
 * EngineGameActivity as an engine bundle, with the side picked from the board inversion.
 */
package com.zalvezo.android.play.ui.games.localgame

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.zalvezo.android.play.R
import com.zalvezo.android.play.databinding.ActivityLocalGameBinding
import com.zalvezo.android.play.ui.CommonActivity
import com.zalvezo.android.play.ui.games.enginegame.EngineGameActivity
import com.zalvezo.android.play.ui.settings.SettingsActivity
import com.beldano.android.chessboard.utils.ChessUtils
import com.beldano.android.chessboardlibrary.R as BoardR
import com.beldano.gamer.PlayerColor

class LocalGameActivity : CommonActivity(), LocalGameFragment.Callback {

  private lateinit var binding: ActivityLocalGameBinding
  private lateinit var fragment: LocalGameFragment
  /**
   * Recorded in onCreate so onFragmentResumed skips reloading the last game after recreation, when
   * the fragment already holds restored state.
   */
  private var isSavedInstance = false
  private var saveFileArgs: Bundle? = null

  /**
   * Registered while the activity is being constructed, as registerForActivityResult must be
   * called before the activity starts.
   */
  private val saveImage: ActivityResultLauncher<String> =
    registerForActivityResult(ActivityResultContracts.CreateDocument("image/png")) { uri ->
      val args = saveFileArgs
      saveFileArgs = null
    }

  private val saveGif: ActivityResultLauncher<String> =
    registerForActivityResult(ActivityResultContracts.CreateDocument("image/gif")) { uri ->
      val args = saveFileArgs
      saveFileArgs = null
    }

  public override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    binding = ActivityLocalGameBinding.inflate(layoutInflater)
    setContentView(binding.root)

    val toolbar = binding.mainToolbar.toolbar
    title = getString(BoardR.string.title_local_game)
    setSupportActionBar(toolbar)

    fragment = supportFragmentManager
      .findFragmentById(R.id.fragment_local_game) as LocalGameFragment

    isSavedInstance = savedInstanceState != null
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.local_game, menu)
    return super.onCreateOptionsMenu(menu)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // Handled items give true and return at once, while anything else falls through to the
    // superclass.
    val itemSelected = when (item.itemId) {
      android.R.id.home -> {
        onBackPressed(); true
      }
      R.id.action_local_settings -> {
        val intent = Intent(this, SettingsActivity::class.java)
        startActivity(intent); true
      }
      R.id.action_local_analyse -> {
        val pgn = fragment.game.formPgn()
        // Analysis from the menu keeps this activity open, so finish is false.
        analyseGame(pgn, fragment.isInverted, false); true
      }

      else -> false
    }

    if (itemSelected) return true

    return super.onOptionsItemSelected(item)
  }

  override fun onLanguageChanged() {
    super.onLanguageChanged()

    refreshLanguage()
    fragment.onLanguageChanged()
  }

  override fun onFragmentResumed() {
    fragment.setLocalGameInfo(intent.getBundleExtra("key_local_game_args"))
    // Both conditions are needed: a recreated activity or an intent without launch_game_body never
    // reloads the stored game.
    if (!isSavedInstance && intent.hasExtra("launch_game_body")) {
      fragment.launchLastGame()
    }
  }

  /**
   * The callback version, reached from the game result dialog, finishes this activity after
   * opening analysis.
   */
  override fun analyseGame(pgn: String, inverted: Boolean) = analyseGame(pgn, inverted, true)

  private fun analyseGame(pgn: String, inverted: Boolean, finish: Boolean) {
    val intent = Intent(this@LocalGameActivity, EngineGameActivity::class.java)
    intent.putExtras(
      ChessUtils.formEngineBundle(
        pgn,
        playSide = if (inverted) PlayerColor.black else PlayerColor.white,
        analyseGame = true
      )
    )
    startActivity(intent)
    if (finish) finish()
  }

  private fun refreshLanguage() {
    // Rebuilds the menu and re-reads the title so both use strings of the new language.
    invalidateOptionsMenu()
    title = getString(BoardR.string.title_local_game)
  }
}
