/*
 * Adapts the chessboard library's engine fragment to this app: it hides the blocked-opening
 * message, shows the paid opening group and draws the user's avatar. saveGame works in one of two
 * ways. A stopped game is written to the games store under storedGameId, while a game still in
 * play has the fragment's instance state marshalled into preferences, which launchLastGame later
 * unmarshals to restore it. storedGameId survives recreation through the instance state, and
 * startEngineGame resets it.
 */
package com.zalvezo.android.play.ui.games.enginegame

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.zalvezo.android.play.AppPreferences
import com.zalvezo.android.play.setAvatarImage
import com.zalvezo.network.CommonUtils
import com.zalvezo.network.database.accountmanager.AccountManagerProvider
import com.zalvezo.sharedlogic.database.store.GamesStoreProvider
import com.zalvezo.sharedlogic.database.store.GamesType
import com.beldano.android.chessboard.ui.EngineFragment
import com.beldano.android.chessboardlibrary.R
import com.beldano.android.utils.ParcelableUtils

class EngineGameFragment : EngineFragment() {

  /**
   * Set by applyEnginePath and cleared by the next engine initialisation callback, so it is true
   * only between those two calls.
   */
  private var engineInstalled = false
  /** The store's id of the stopped game once it is stored: later pauses update that row. */
  private var storedGameId = -1L

  override fun onLoadView(view: View, savedInstanceState: Bundle?) {
    super.onLoadView(view, savedInstanceState)
    // -1 means this game has no store row yet, while a restored id lets a recreated fragment keep
    // rewriting the same row.
    storedGameId = savedInstanceState?.getLong("stored_game_id", -1L) ?: -1L

    view.findViewById<View>(R.id.opening_blocked_message).visibility = View.GONE
    view.findViewById<View>(R.id.opening_paid_group).visibility = View.VISIBLE
  }

  /** Each game started here (new, imported, set up or resumed) is stored in a row of its own. */
  override fun startEngineGame(gameData: Bundle) {
    storedGameId = -1L
    super.startEngineGame(gameData)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putLong("stored_game_id", storedGameId)
  }

  override fun applyEnginePath(enginePath: String) {
    super.applyEnginePath(enginePath)
    engineInstalled = true
  }

  override fun onEngineInitialized(success: Boolean) {
    super.onEngineInitialized(success)
    if (engineInstalled) {
      engineInstalled = false
    }
  }

  override fun setPlayMode(play: Boolean) {
    super.setPlayMode(play)
  }

  override fun setupPlayerAvatar(playerAvatar: ImageView) {
    val accountManager = AccountManagerProvider.getAccountManager()
    playerAvatar.setAvatarImage(
      CommonUtils.toUrlString(accountManager.getAvatarPath(accountManager.getActiveUserId())),
      R.drawable.ic_avatar_default)
  }

  override fun setTreeContainerVisible(visible: Boolean) {
    super.setTreeContainerVisible(visible)
  }

  override fun saveGame() {
    context?.let { ctx ->
      when {
        isGameStopped -> {
          // Clearing the last game type stops a finished game from being offered for resume.
          AppPreferences.putLastGameType(ctx, "")

          val gamesStore = GamesStoreProvider.getGamesStore()
          val activeUserId = AccountManagerProvider.getAccountManager().getActiveUserId()
          // The first save of a stopped game allocates an id and later saves reuse it, so repeated
          // pauses update one row instead of adding more.
          if (storedGameId < 0) storedGameId = gamesStore.createNewEngineGameId()

          gamesStore.addGame(
            activeUserId,
            storedGameId,
            game.formPgn(),
            GamesType.Engine
          )
        }
        // While playing, nothing goes to the store. The whole instance state, including
        // stored_game_id, is saved as the last game body, and when the game is neither stopped nor
        // in play nothing is saved at all.
        isPlayMode -> {
          val extras = Bundle()
          onSaveInstanceState(extras)

          AppPreferences.putLastGameBody(ctx, ParcelableUtils.marshall(extras))
          AppPreferences.putLastGameType(ctx, "engine_game")
        }
      }
    }
  }

  fun launchLastGame() {
    // Reads the body written by saveGame's play-mode branch, restores the board, game, browse and
    // engine states in turn, and only then redraws.
    val bundle = ParcelableUtils.unmarshall(AppPreferences.getLastGameBody(context), Bundle.CREATOR)
    doLoadAllBoardStates(bundle)
    doLoadGameState(bundle)
    doLoadBrowseState(bundle)
    doLoadEngineState(bundle)
    refresh()
  }
}
