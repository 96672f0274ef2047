/*
 * Extends the library's local game fragment with computer analysis, an auto-invert preference and
 * game saving. A neutral button added to the game result dialog posts message 1 to a handler
 * shared across instances, and handleServiceMessage turns that message into Callback.analyseGame
 * with the current PGN and inversion. The handler's callback is set in onResume and dropped in
 * onPause. saveGame always marshals the instance state into preferences, and for a stopped game it
 * also writes the PGN to the games store under storedGameId.
 */
package com.zalvezo.android.play.ui.games.localgame

import android.content.Context
import android.os.Bundle
import android.os.Message
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.fragment.app.DialogFragment
import com.zalvezo.android.play.AppPreferences
import com.zalvezo.android.play.R
import com.zalvezo.network.database.accountmanager.AccountManagerProvider
import com.zalvezo.sharedlogic.database.store.GamesStoreProvider
import com.zalvezo.sharedlogic.database.store.GamesType
import com.beldano.android.chessboardlibrary.R as BoardR
import com.beldano.android.ui.StaticHandler
import com.beldano.android.ui.dialogs.AlertDialogFragment
import com.beldano.android.utils.ParcelableUtils

class LocalGameFragment : com.beldano.android.chessboard.ui.LocalGameFragment() {

  /**
   * Null when the host does not implement Callback, because onAttach uses as?.
   */
  private var callback: Callback? = null
  /** The store's id of the stopped game once it is stored: later pauses update that row. */
  private var storedGameId = -1L

  override fun handleServiceMessage(msg: Message) {
    // 1: open the finished game in computer analysis
    if (msg.what == 1) {
      // With no callback the analysis request is dropped silently.
      if (callback != null) {
        callback!!.analyseGame(mGame.formPgn(), isInverted)
      }
    } else {
      super.handleServiceMessage(msg)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The preference gives the starting value, and the menu toggle below keeps both in step.
    autoInvert = AppPreferences.getAutoInvert(context)
    storedGameId = savedInstanceState?.getLong("stored_game_id", -1L) ?: -1L
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putLong("stored_game_id", storedGameId)
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    callback = context as? Callback
  }

  fun onLanguageChanged() {
    refreshNota()
  }

  override fun onCreateDialogEx(tag: String, args: Bundle?): DialogFragment? {
    if ("game_game_result" == tag) {
      val fragment = super.onCreateDialogEx(tag, args) as AlertDialogFragment
      fragment.setNeutralButton(
        getString(BoardR.string.engine_comp_analysis)
      ) { _, _ -> guiHandler.sendEmptyMessage(1) }
      return fragment
    }
    return super.onCreateDialogEx(tag, args)
  }

  override fun onResume() {
    super.onResume()
    // Tells the host on every resume, which is when LocalGameActivity feeds in its args and may
    // reload the last game.
    if (context is Callback) (context as Callback).onFragmentResumed()
    // guiHandler is one companion instance shared by every fragment of this class, so it gets this
    // fragment as its callback on resume and drops it on pause.
    guiHandler.setCallback(this)
  }

  override fun onPause() {
    guiHandler.dropCallback(this)
    super.onPause()
  }

  /**
   * Restores only the board and game states, then redraws, unlike the engine fragment, which also
   * restores browse and engine state.
   */
  fun launchLastGame() {
    val bundle = ParcelableUtils.unmarshall(AppPreferences.getLastGameBody(context), Bundle.CREATOR)
    doLoadAllBoardStates(bundle)
    doLoadGameState(bundle)
    refresh()
  }

  override fun saveGame() {
    context?.let { ctx ->
      val bundle = Bundle()
      onSaveInstanceState(bundle)
      AppPreferences.run {
        putLastGameBody(ctx, ParcelableUtils.marshall(bundle))
        // The body is written in both branches, but only an unfinished game keeps a resumable
        // type, while "" turns resume off.
        if (!isGameStopped) {
          putLastGameType(ctx, "local_game")
        } else {
          putLastGameType(ctx, "")

          val gamesStore = GamesStoreProvider.getGamesStore()
          val activeUserId = AccountManagerProvider.getAccountManager().getActiveUserId()
          // The id is allocated once per game, so later saves rewrite the same row.
          if (storedGameId < 0) storedGameId = gamesStore.createNewLocalGameId()

          gamesStore.addGame(
            activeUserId,
            storedGameId,
            game.formPgn(),
            GamesType.Local
          )
        }
      }
    }
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    super.onCreateOptionsMenu(menu, inflater)
    inflater.inflate(R.menu.local_game_actions, menu)
  }

  override fun onPrepareOptionsMenu(menu: Menu) {
    super.onPrepareOptionsMenu(menu)
    // The check mark shows the current autoInvert each time the menu is prepared.
    menu.findItem(R.id.menu_auto_invert).isChecked = autoInvert
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == R.id.menu_auto_invert) {
      // The stored value is the inverse of the item's state before the tap, so a checked item
      // turns auto-invert off. The check mark itself is refreshed in onPrepareOptionsMenu.
      autoInvert = !item.isChecked
      AppPreferences.putAutoInvert(requireContext(), !item.isChecked)
    }
    return super.onOptionsItemSelected(item)
  }

  interface Callback {
    fun onFragmentResumed()
    fun analyseGame(body: String, inverted: Boolean)
  }

  companion object {
    /**
     * Lives in the companion, so it outlives any one fragment instance.
     */
    private val guiHandler = StaticHandler()
  }
}
