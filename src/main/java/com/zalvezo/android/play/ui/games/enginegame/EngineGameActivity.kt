/*
 * Hosts the engine game screen: it inflates the layout, finds the EngineGameFragment in it, gives
 * that fragment the active user's login as the human player's name and, on a fresh start only,
 * chooses how the game begins from the launching intent. It also acts as the fragment's callback
 * for title and menu refreshes, and passes language changes on to the fragment.
 */
package com.zalvezo.android.play.ui.games.enginegame

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.zalvezo.android.play.R
import com.zalvezo.android.play.databinding.ActivityEngineBinding
import com.zalvezo.android.play.ui.CommonActivity
import com.zalvezo.android.play.ui.settings.SettingsActivity
import com.zalvezo.network.database.accountmanager.AccountManagerProvider
import com.beldano.android.chessboard.ui.EngineFragment

class EngineGameActivity : CommonActivity(), EngineFragment.EngineFragmentCallback {

  private lateinit var binding: ActivityEngineBinding
  private lateinit var fragment: EngineGameFragment

  public override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    binding = ActivityEngineBinding.inflate(layoutInflater)
    setContentView(binding.root)

    setSupportActionBar(binding.toolbar)
    supportActionBar?.setDisplayHomeAsUpEnabled(false)

    // The cast throws if the layout's fragment is not an EngineGameFragment.
    fragment = supportFragmentManager.findFragmentById(R.id.fragment_engine_game) as EngineGameFragment
    fragment.setHumanName(AccountManagerProvider.getAccountManager().getActiveUserLogin())

    // a recreated activity keeps its restored game
    if (savedInstanceState != null) {
      return
    }

    when {
      // The branches are checked in order. An explicit args bundle wins, then a resume request,
      // then an intent with no extras starts a new game. Any other extras are taken as the engine
      // args themselves, which is how LocalGameActivity's analysis intent arrives, since it puts
      // the engine bundle straight into the extras.
      intent.hasExtra("key_engine_game_args") ->
        fragment.startEngineGame(
            intent.getBundleExtra("key_engine_game_args"))
      intent.hasExtra("launch_game_body") ->
        fragment.launchLastGame()
      intent.extras == null -> {
        fragment.startNewGame()
      }
      else -> {
        fragment.startEngineGame(intent.extras)
      }
    }
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.engines_actions, menu)
    return super.onCreateOptionsMenu(menu)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == android.R.id.home) {
      onBackPressed()
      return true
    }

    if (item.itemId == R.id.menu_settings) {
      val intent = Intent(this, SettingsActivity::class.java)
      startActivity(intent)
      return true
    }

    return super.onOptionsItemSelected(item)
  }

  override fun onLanguageChanged() {
    super.onLanguageChanged()

    // Runs after the base class handles the change, so the fragment's board texts follow the new
    // language as well.
    fragment.onLanguageChanged()
  }

  /**
   * Lets the fragment set the screen title through this activity.
   */
  override fun updateTitle(title: String) = setTitle(title)

  override fun invalidateMenu() = invalidateOptionsMenu()
}
