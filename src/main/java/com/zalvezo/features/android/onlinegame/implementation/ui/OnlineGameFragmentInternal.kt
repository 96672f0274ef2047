/*
 * Runs an online chess game on the board fragment base: server events pass through the presenter
 * into startGame, moveReceived and endGame, and the user's board moves go back out through doMove
 * and presenter.makeMove. startGame loads the server position, sets the user's colour, board
 * orientation, PGN header and clocks, and moveReceived appends each server move and updates the
 * clock of the side that just moved. Three flags hold the state: moveSent blocks moves at the main
 * line end until the server answers, gameFinished switches the action button from offers to an
 * engine game, and canUnrequestedExit turns an early exit into an abort offer. These flags and the
 * offers are saved to the instance bundle and restored in onLoadView before the presenter is asked
 * to sync. UI updates run in view-lifecycle coroutines, and the shared handler targets this
 * fragment only between onResume and onPause.
 */
package com.zalvezo.features.android.onlinegame.implementation.ui

import android.graphics.Point
import android.os.Bundle
import android.os.Message
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.zalvezo.features.android.onlinegame.R
import com.zalvezo.features.android.onlinegame.api.OnlineGameFragmentCallback
import com.zalvezo.features.android.onlinegame.implementation.CommonUtils
import com.zalvezo.features.android.onlinegame.implementation.setAvatarImage
import com.zalvezo.features.common.onlinegame.MR
import com.zalvezo.features.common.onlinegame.core.ContractInterface
import com.zalvezo.network.data.GameStopReason
import com.zalvezo.network.data.OnlineGameInfo
import com.zalvezo.network.data.websocket.MoveMadeMessage
import com.zalvezo.network.data.websocket.OfferKind
import com.beldano.android.chessboard.sound.BoardAudio
import com.beldano.android.chessboard.structures.PointerDownCommand
import com.beldano.android.chessboard.structures.PointerDownInfo
import com.beldano.android.chessboard.ui.GameFragment
import com.beldano.android.chessboard.ui.StopEvent
import com.beldano.android.chessboard.utils.ChessUtils
import com.beldano.android.ui.StaticHandler
import com.beldano.gamer.Game
import com.beldano.gamer.Move
import com.beldano.gamer.PlayerColor
import com.beldano.gamer.utils.Utils
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.launch

/**
 * Internal view implementation of the online game screen.
 * Used through its public subclass OnlineGameFragment.
 */
@Suppress("TooManyFunctions")
open class OnlineGameFragmentInternal : GameFragment(), ContractInterface.OnlineGameView {

    companion object {
        /**
         * Shared by every instance through the companion object; dialog results are routed to it
         * through setDialogResult, and its callback is bound only while a fragment is resumed.
         */
        private val guiHandler = StaticHandler()
    }

    override lateinit var presenter: ContractInterface.OnlineGamePresenter
    /**
     * Assigned in onLoadView, so updateActionsButton cannot run before the view is loaded.
     */
    private lateinit var actionsButton: MaterialButton
    /**
     * Set true by endGame and restored from the "game_reason" key; it decides both the action
     * button's icon and what a click on it does.
     */
    private var gameFinished = false
    /**
     * Holds the offer alert currently on screen so dismissOfferAlert can close it; it is null when
     * no alert is shown or when no view existed to build one.
     */
    private var offerSnackbar: Snackbar? = null
    /**
     * Set true when doMove sends a move from the main line end, and recomputed by startGame and
     * moveReceived from whose turn it is; while true, canMakeMove and onPointerDown refuse moves
     * at the main line end.
     */
    private var moveSent = false

    @JvmField
    var canUnrequestedExit = true

    /**
     * Only saved and restored here; no logic in this class reads it.
     */
    private var mTakeBackEnabled = true

    override val layoutResource: Int = R.layout.fragment_online_game

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keep the clocks in their default positions
        setClocksInverted(false)
    }

    override fun onLoadView(view: View, savedInstanceState: Bundle?) {
        super.onLoadView(view, savedInstanceState)
        // Passed to presenter.needSyncGame so the presenter knows whether the flags and offers
        // came from a saved bundle.
        var restored = false

        // If the fragment is created from the saved state
        if (savedInstanceState != null) {
            // Load game state from the inner storage
            doLoadOnlineGameState(savedInstanceState)
            restored = true
        }
        actionsButton = view.findViewById(R.id.common_action)
        actionsButton.setOnClickListener {
            // If the game is already over - continue it against the engine
            if (gameFinished) {
                // The host activity must implement OnlineGameFragmentCallback, otherwise this cast
                // throws.
                val listener = activity as OnlineGameFragmentCallback
                val pgn = game.formPgn()
                // The engine game continues from the current PGN; an inverted board means the user
                // had black, so the user keeps black against the engine.
                listener.startEngineGame(
                    ChessUtils.formEngineBundle(
                        pgn,
                        game.counter,
                        playSide = if (isInverted) PlayerColor.black else PlayerColor.white,
                    ),
                )
            } else {
                // If the game is not over - show game offers
                val dialog: DialogFragment = OnlineGameOffersDialog.newInstance(moveSent)
                dialog.show(childFragmentManager, "OnlineGameOffersDialog")
            }
        }
        setLagVisible(true)

        updateActionsButton()

        // Synchronize the game, if necessary
        presenter.needSyncGame(restored)
    }

    override fun onPause() {
        // The callback is dropped before the base pause and set again after the base resume, so
        // the shared handler points at this fragment only while it is resumed.
        guiHandler.dropCallback(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        guiHandler.setCallback(this)
    }

    override fun handleServiceMessage(msg: Message) {
        // 256 closes the screen, 257 offers to play again
        when (msg.what) {
            // activity is null once the fragment is detached; the message is then ignored.
            256 -> activity?.finish()
            257 -> presenter.offerToPlayAgain()
            else -> super.handleServiceMessage(msg)
        }
    }

    override fun createAndShowOfferAlert(message: String, offerKind: OfferKind) {
        // When there is no view, createSnackbar returns null, so nothing is shown and the field
        // stays null.
        offerSnackbar = createSnackbar(message, offerKind)
        offerSnackbar?.show()
    }

    private fun dismissOfferSnackbar() {
        // Dismissing fires the snackbar's onDismissed callback, which may decline the offer; the
        // field is cleared afterwards so a second call does nothing.
        offerSnackbar?.dismiss()
        offerSnackbar = null
    }

    override fun dismissOfferAlert() {
        dismissOfferSnackbar()
    }

    @Suppress("SameParameterValue")
    private fun createSnackbar(
        message: String,
        offerKind: OfferKind,
    ): Snackbar? {
        val view = this.view ?: return null

        // Captured by both lambdas: onDismissed also runs after the action is clicked, and this
        // flag keeps an accepted offer from being declined.
        var accepted = false
        return Snackbar
            .make(view, message, Snackbar.LENGTH_INDEFINITE)
            .setAction(getString(MR.strings.button_accept.resourceId)) {
                accepted = true
                presenter.makeOffer(offerKind)
            }
            .addCallback(
                object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                    override fun onDismissed(
                        transientBottomBar: Snackbar,
                        event: Int,
                    ) {
                        // Any dismissal without accepting, such as a swipe or dismissOfferAlert,
                        // declines the offer, but only while the presenter still lists it as
                        // incoming.
                        if (!accepted && presenter.hasIncomingOffer(offerKind)) {
                            presenter.declineOffer(offerKind)
                        }
                    }
                },
            ).let { snackbar ->
                val behavior = BaseTransientBottomBar.Behavior()
                behavior.setSwipeDirection(2)
                snackbar
                    .setBehavior(behavior)
                    .setAnimationMode(Snackbar.ANIMATION_MODE_FADE)
            }
    }

    /**
     * The presenter is told first; a count other than 1 or 2 undoes nothing on the board.
     */
    override fun onTakeBackMove(count: Int) {
        presenter.onTakeBackMove()

        // Undo one or two half-moves
        when (count) {
            1 -> takeBack()
            2 -> {
                takeBack()
                takeBack()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Save the state in the inner storage
        doSaveGameState(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * The six offer flags are stored by index: incoming draw, abort and takeback at 0 to 2, then
     * outgoing draw, abort and takeback at 3 to 5. doLoadOnlineGameState rebuilds the list in the
     * same order, so both must change together.
     */
    private fun doSaveGameState(savedInstanceState: Bundle) {
        // Mark the state as restorable
        savedInstanceState.putBoolean("restore_game", true)

        // Whether the game is over
        savedInstanceState.putBoolean("game_reason", gameFinished)
        savedInstanceState.putBoolean("move_sent", moveSent)

        // Save inner states of fragment member variables
        val offers = presenter.getAllOffers()
        savedInstanceState.putBoolean("incoming_draw_offer", offers[0])
        savedInstanceState.putBoolean("incoming_abort_offer", offers[1])
        savedInstanceState.putBoolean("incoming_takeback_offer", offers[2])
        savedInstanceState.putBoolean("outgoing_draw_offer", offers[3])
        savedInstanceState.putBoolean("outgoing_abort_offer", offers[4])
        savedInstanceState.putBoolean("outgoing_takeback_offer", offers[5])
        savedInstanceState.putBoolean("take_back_enabled", mTakeBackEnabled)
    }

    /**
     * Called from onLoadView before actionsButton exists; a missing key gives false, except
     * take_back_enabled, which keeps its current value.
     */
    private fun doLoadOnlineGameState(savedInstanceState: Bundle) {
        moveSent = savedInstanceState.getBoolean("move_sent", false)
        gameFinished = savedInstanceState.getBoolean("game_reason", false)
        presenter.setOffers(
            arrayListOf(
                savedInstanceState.getBoolean("incoming_draw_offer", false),
                savedInstanceState.getBoolean("incoming_abort_offer", false),
                savedInstanceState.getBoolean("incoming_takeback_offer", false),
                savedInstanceState.getBoolean("outgoing_draw_offer", false),
                savedInstanceState.getBoolean("outgoing_abort_offer", false),
                savedInstanceState.getBoolean("outgoing_takeback_offer", false),
            ),
        )
        mTakeBackEnabled = savedInstanceState.getBoolean("take_back_enabled", mTakeBackEnabled)

        // Check whether an unsolicited escape is possible
        canUnrequestedExit = game.mainLineSize <= 5

        // Refresh notation is also necessary, because the events are repeated from the beginning
        refreshNota()
    }

    /**
     * When current_pos occurs inside initial_pos, only the FEN is loaded; otherwise the moves are
     * replayed as PGN after the presenter strips comments. The fragment's game is replaced only
     * after parsing succeeds.
     */
    private fun loadGame(gameInfo: OnlineGameInfo) {
        val gameBody = gameInfo.game.body
        val loadedGame = Game()
        try {
            if (gameBody.initial_pos.contains(gameBody.current_pos)) {
                loadedGame.loadFen(gameBody.current_pos)
            } else {
                loadedGame.loadPgn(presenter.removeComments(gameBody.moves))
            }
        } catch (e: Game.NativeGamerException) {
            // The exception message may be null, so an empty message is shown then. The current
            // game is kept in that case.
            showMessage(e.message ?: "")
            return
        }
        game = loadedGame
    }

    /**
     * Without a view, viewLifecycleOwner cannot be used, so the call is dropped silently; endGame
     * and moveReceived use the same guard.
     */
    override fun startGame(gameInfo: OnlineGameInfo) {
        if (view == null) return

        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle restarts the block each time the view lifecycle comes back to
            // CREATED, so its steps can run more than once for a single call.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                // This local shadows the fragment's game, which is why the lines below qualify the
                // fragment's game with this@OnlineGameFragmentInternal.
                val game = gameInfo.game

                initLags(
                    game.blackLag,
                    game.maxBlackLag,
                    game.whiteLag,
                    game.maxWhiteLag,
                )

                // The colour must be set and loadGame must finish before moveSent is computed,
                // because that check reads the side to move from the loaded game.
                color = PlayerColor.parseInt(gameInfo.role)
                loadGame(gameInfo)

                // If I am the second player, then I waited for the opponent's move
                moveSent = this@OnlineGameFragmentInternal.game.player != color

                // If I'm doing black, I need a reverse board
                isInverted = color == PlayerColor.black

                // Check whether an unsolicited escape is possible
                canUnrequestedExit = this@OnlineGameFragmentInternal.game.mainLineSize <= 5

                // Header fields are written into the game that loadGame just installed.
                fillGameHeader(gameInfo)

                // Set player names
                initPlayers(
                    gameInfo.blackPlayer.name,
                    gameInfo.blackPlayer.gameRating.toString(),
                    gameInfo.whitePlayer.name,
                    gameInfo.whitePlayer.gameRating.toString(),
                )

                // Fill in the information about the players
                updateAvatars()
                // Clocks are set only for a running game; a finished game keeps whatever the
                // clocks showed.
                if (game.gameStatus.reason == GameStopReason.None) {
                    setupClock(gameInfo)
                }

                // Redraw view
                refresh()
            }
        }
    }

    override fun endGame(gameInfo: OnlineGameInfo) {
        if (view == null) return

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                moveSent = false
                // The presenter returns the stop reason; the examine ordinal is passed here, and
                // color itself becomes examine at the end of this block.
                val gameReason = presenter.endGame(PlayerColor.examine.ordinal)
                val stopEvent: StopEvent = CommonUtils.convertGameStopReasonToStopEvent(gameReason)
                // Draws and the examine role both count as not a win; a draw shows the draw's rating change.
                val win =
                    (
                        (stopEvent == StopEvent.BLACK_WIN && color == PlayerColor.black) ||
                            (stopEvent == StopEvent.WHITE_WIN && color == PlayerColor.white)
                    )

                val draw = gameReason in listOf(
                    GameStopReason.DrawAgreement, GameStopReason.Stalemate, GameStopReason.DrawRepetition,
                    GameStopReason.Draw50Moves, GameStopReason.AdjudgeDraw, GameStopReason.DrawNoMaterial,
                )

                doStopGame(stopEvent)
                // Stays 0 for an aborted game or a short one, where canUnrequestedExit is still
                // true. Otherwise a win uses the user's own colour in their win map, a draw uses
                // the draw map, and a loss uses the user's colour in the opponent's win map, for
                // example a black loss reads wWin["black"]. Only the examine role reaches the
                // empty string.
                var ratingChanges: Any? = 0
                var playerRating: String = if (color == PlayerColor.white) gameInfo.whitePlayer.gameRating.toString() else gameInfo.blackPlayer.gameRating.toString()
                if (gameReason !== GameStopReason.Abort && !canUnrequestedExit) {
                    ratingChanges =
                        if (win && color == PlayerColor.white) {
                            gameInfo.ratingChanges.wWin["white"]
                        } else if (win && color == PlayerColor.black) {
                            gameInfo.ratingChanges.bWin["black"]
                        } else if (draw && color == PlayerColor.white) {
                            gameInfo.ratingChanges.draw["white"]
                        } else if (draw && color == PlayerColor.black) {
                            gameInfo.ratingChanges.draw["black"]
                        } else if (!win && color == PlayerColor.white) {
                            gameInfo.ratingChanges.bWin["white"]
                        } else if (!win && color == PlayerColor.black) {
                            gameInfo.ratingChanges.wWin["black"]
                        } else {
                            ""
                        }
                }
                // The dialog is built later in onCreateDialogEx, which reads these same keys back.
                showDialogEx(
                    "game_finished",
                    bundleOf(
                        "game_reason" to getString(gameReason.cause.resourceId),
                        "game_win" to win,
                        "rating_changes" to ratingChanges,
                        "player_rating" to playerRating,
                    ),
                )
                // Set before updateActionsButton so the icon switches to the analysis one.
                gameFinished = true

                // Offer the rating prompt only after longer games
                if (game.mainLineSize > 10) {
                    (activity as OnlineGameFragmentCallback).notifyPlayRater(win)
                }

                updateActionsButton()
                // Set last, after the win and rating checks have read the user's real colour.
                color = PlayerColor.examine
            }
        }
    }

    /**
     * A mismatch between the local FEN and the server's current_pos triggers a full resync, marked
     * as restored.
     */
    override fun checkGame() {
        val fen = game.fen
        if (!fen.contains(presenter.getGame().body.current_pos)) {
            presenter.needSyncGame(true)
        }
    }

    // Override the parent method to play a sound matching the result
    override fun doStopGame(stopEvent: StopEvent) {
        // The result header is written only while the board is on the main line. Wins play the
        // mate sound, and every other event plays the draw sound.
        stopGame()

        // Everything is over, save this information
        if (mGame.isMainLine) {
            setGameResult(stopEvent.toPgn())
        }
        val audioType =
            when (stopEvent) {
                StopEvent.WHITE_WIN, StopEvent.BLACK_WIN -> BoardAudio.Type.MOVE_MATE
                StopEvent.NONE, StopEvent.STALEMATE, StopEvent.DRAW_ON_MATERIAL, StopEvent.DRAW_ON_REPETITION, StopEvent.DRAW_50_MOVES -> BoardAudio.Type.MOVE_DRAW
                else -> BoardAudio.Type.MOVE_DRAW
            }
        playSound(audioType)
    }

    private fun fillGameHeader(gameInfo: OnlineGameInfo) {
        // gameTime is in seconds; the PGN helpers take minutes
        game.addFieldToHeader("Site", "Chess King Play")
        // Integer division: a gameTime of 90 seconds is passed as 1 minute.
        game.addFieldToHeader("Event", "Casual Game${CommonUtils.timeControlTypeToPGN(gameInfo.gameTime / 60, gameInfo.timeInc)}")
        // Uses the device's current date, formatted with the default locale.
        game.addFieldToHeader("Date", SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(Date()))
        game.addFieldToHeader("TimeControl", CommonUtils.timeControlToPGN(gameInfo.gameTime / 60, gameInfo.timeInc))
        game.addFieldToHeader("Result", "*")
    }

    private fun setupClock(gameInfo: OnlineGameInfo) {
        // The clocks are stopped before their values are set and restarted only when the game is
        // still running.
        stopClock()
        val game = gameInfo.game

        setWhiteClock(game.whiteClock)
        setBlackClock(game.blackClock)
        if (game.gameStatus.reason == GameStopReason.None) startClock() else stopClock()
    }

    /**
     * After a move, the side to move at the main line end tells whose clock the server reported.
     * If white is to move, black has just moved, so the black clock and lag are set and the
     * presenter gets false. pushPosition and popPosition must stay paired so the user's browsing
     * position is restored.
     */
    private fun updateClock(
        clock: Long,
        lag: Int,
    ) {
        // Temporarily go to the end of the main line to find out whose turn it is
        game.pushPosition()
        game.goToPosition(game.idOfLastMoveInMainLine)
        stopClock()
        if (game.player == PlayerColor.white) {
            presenter.setClockInfo(clock, lag, false)
            setBlackClock(clock)
            setBlackLag(lag)
        } else if (game.player == PlayerColor.black) {
            presenter.setClockInfo(clock, lag, true)
            setWhiteClock(clock)
            setWhiteLag(lag)
        }
        startClock()
        game.popPosition()
    }

    private fun updateActionsButton() {
        actionsButton.setIconResource(if (gameFinished) R.drawable.ic_game_analyze else R.drawable.ic_offer_menu)
    }

    override fun moveReceived(receivedMoveMade: MoveMadeMessage) {
        if (view == null) return

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                // Both the game and the notation jump to the main line end so the appended move
                // lands there even if the user was browsing earlier moves.
                presenter.clearAllOffers() // Clear all offers

                // Unroll the board in the end position
                game.goToPosition(game.idOfLastMoveInMainLine)
                mNotation.gameGoToMove(game.idOfLastMoveInMainLine)
                try {
                    // Any "=" is removed before parsing, so "e7e8=Q" becomes "e7e8Q".
                    appendMoveInMainLine(Move(receivedMoveMade.move.replace("=", "")))
                    // The server also echoes the user's own move: as in the sync, the move is sent while the opponent is to move
                    moveSent = game.player != color
                    val fen = game.fen
                    presenter.updatePosition(fen)
                } catch (e: Game.NativeGamerException) {
                    // If the move fails to apply, the whole game is resynced, and returning from
                    // the block skips the clock update and the sound.
                    e.printStackTrace()
                    presenter.needSyncGame(true)
                    return@repeatOnLifecycle
                }
                updateClock(receivedMoveMade.clock, receivedMoveMade.lagleft)
                playMoveSound()
            }
        }

        // This only ever clears the flag. Once the main line exceeds 5 entries, exiting no longer
        // offers an abort.
        if (canUnrequestedExit)
            if (mGame.mainLineSize > 5) {
                canUnrequestedExit = false
            }
    }

    /**
     * Away from the main line end, the user may also pick any piece of the side to move in the
     * shown position. The row is flipped with 7 - y before conversion to a board cell.
     */
    override fun canPickAt(source: Point): Boolean {
        val canPick = super.canPickAt(source)
        if (!canPick && !isMainLineEnd) {
            val srcCell = Utils.colRowToByte(source.x, 7 - source.y)
            return game.isPlayerPiece(srcCell)
        }
        return canPick
    }

    override fun canMakeMove(
        source: Point,
        target: Point,
        isCheckPromotion: Boolean,
    ): Boolean {
        // Away from the main line end, any move the engine accepts is allowed; at the end the base
        // checks must pass and the role must be examine or no move may be pending.
        if (!isMainLineEnd) {
            val src = Utils.colRowToByte(source.x, 7 - source.y)
            val trg = Utils.colRowToByte(target.x, 7 - target.y)
            val moveVariant = game.canMakeMove(src, trg)
            return moveVariant.Possible
        }
        return super.canMakeMove(source, target, isCheckPromotion) &&
            (
                PlayerColor.parseInt(presenter.getRole()) == PlayerColor.examine ||
                    !moveSent
            )
    }

    /**
     * At the main line end with a move pending, dragging is denied first. Then, for a black or
     * white role when it is not that side's turn, a selection on a cell without a piece of the
     * side to move gets drag and the Allow highlight back.
     */
    override fun onPointerDown(info: PointerDownInfo): PointerDownCommand {
        val command = super.onPointerDown(info)
        if (moveSent && isMainLineEnd) {
            command.setDragAllowed(false)
            command.highlightType = PointerDownCommand.HighlightType.Deny
            command.highlightCells = null
        }
        if (!isMainLineEnd) return command
        val selection = info.newSelection
        val color = PlayerColor.parseInt(presenter.getRole())
        if (selection != null && game.player != color &&
            (color == PlayerColor.black || color == PlayerColor.white)
        ) {
            val cell = Utils.colRowToByte(selection.boardCol, 7 - selection.boardRow)
            if (!game.isPlayerPiece(cell)) {
                command.setDragAllowed(true)
                command.highlightType = PointerDownCommand.HighlightType.Allow
            }
        }
        return command
    }

    override fun moveMade(move: Move) {
        super.moveMade(move)
        // Once the presenter reports a stop reason, the board is stopped after the base handles
        // the move.
        if (presenter.getGameStatus() !== GameStopReason.None) {
            stopGame()
        }
    }

    override fun doMove(mv: Move) {
        // Every user move cancels any pending incoming offer.
        presenter.cancelIncomingOffer()
        // At the main line end of a running game, the move is only sent in its flash string form
        // and super.doMove is not called; the board gets the move when moveReceived handles the
        // server's echo. Anywhere else, the base applies the move locally.
        if (presenter.getGameStatus() === GameStopReason.None && isMainLineEnd) {
            moveSent = true
            presenter.makeMove(mv.toFlashString())
        } else {
            super.doMove(mv)
        }
    }

    /**
     * Rebuilds the notation so move text follows the new language.
     */
    fun onLanguageChanged() {
        refreshNota()
    }

    override fun onCreateDialogEx(
        tag: String,
        args: Bundle?,
    ): DialogFragment? =
        when (tag) {
            "game_finished" -> {
                // Each missing key falls back to an empty string, false or 0.
                val reason = args?.getString("game_reason") ?: ""
                val pgn = game.formPgn()
                // True when the board is inverted, meaning the user had black.
                val playerColor = isInverted
                val win = args?.getBoolean("game_win") ?: false
                val ratingChanges = args?.getInt("rating_changes") ?: 0
                val playerRating = args?.getString("player_rating") ?: ""
                GameFinishedDialog
                    .newInstance(reason, pgn, playerColor, win, ratingChanges, playerRating)
                    .setDialogResult(guiHandler)
            }
            else -> super.onCreateDialogEx(tag, args)
        }

    /**
     * Left empty so the screen adds no options menu items.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {}

    override fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Returns true after sending an abort offer while the game is still short; otherwise returns
     * false and leaves the exit to the caller.
     */
    override fun checkUnrequestedExit(): Boolean {
        return if (canUnrequestedExit) {
            presenter.makeOffer(OfferKind.Abort)
            true
        } else {
            false
        }
    }

    /**
     * The avatar address comes from the presenter's current game info, with the library's default
     * avatar drawable as the second argument; setupBlackAvatar does the same for black.
     */
    override fun setupWhiteAvatar(imageView: ImageView) {
        imageView.setAvatarImage(
            com.zalvezo.network.CommonUtils.toUrlString(presenter.getGameInfo().whitePlayer.avatar),
            com.beldano.android.chessboardlibrary.R.drawable.ic_avatar_default
        )
    }

    override fun setupBlackAvatar(imageView: ImageView) {
        imageView.setAvatarImage(
            com.zalvezo.network.CommonUtils.toUrlString(presenter.getGameInfo().blackPlayer.avatar),
            com.beldano.android.chessboardlibrary.R.drawable.ic_avatar_default
        )
    }
}
