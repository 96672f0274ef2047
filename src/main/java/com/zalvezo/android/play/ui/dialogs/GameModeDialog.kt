/*
 * Shows a dialog for choosing game settings for one game mode, which arrives as an ordinal in the
 * fragment arguments. On first creation it adds a mode-specific settings fragment as a child and
 * re-finds it by tag after recreation. The Start button either launches a game activity with that
 * fragment's parameters or, for online play, hands control to the challenge fragment. A third
 * button resumes a saved game when stored preferences say the last game matches this mode. Online
 * options are saved in onStop, and onSearchStarted reports the outcome of a challenge search.
 */
package com.zalvezo.android.play.ui.dialogs

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.zalvezo.android.play.AppPreferences
import com.zalvezo.android.play.R
import com.zalvezo.android.play.databinding.DialogPlayModeBinding
import com.zalvezo.android.play.ui.games.enginegame.EngineGameActivity
import com.zalvezo.android.play.ui.games.localgame.LocalGameActivity
import com.zalvezo.android.play.ui.widgets.ChallengeParamsFragment
import com.zalvezo.android.play.ui.widgets.CommonChallengeParamsFragment
import com.zalvezo.android.play.ui.widgets.PersonalChallengeParamsFragment
import com.beldano.android.chessboard.ui.widget.EngineParamsFragment
import com.beldano.android.chessboard.ui.widget.LocalGameParamsFragment
import com.google.android.material.snackbar.Snackbar

/**
 * Reverses the ordinal written by newInstance; null (no arguments at all) or any other number
 * throws, while a missing key reads as 0 and gives LocalGame.
 */
fun Int?.toGameType(): GameMode = when (this) {
    0 -> GameMode.LocalGame
    1 -> GameMode.EngineGame
    2 -> GameMode.OnlineGame
    else -> throw IllegalArgumentException("Cannot cast to GameMode!")
}

class GameModeDialog : DialogFragment() {

    /**
     * Created on first creation or restored by tag; start and saveOptions cast it to the type
     * getDialogFragment chose for the same mode.
     */
    private lateinit var fragment: Fragment
    private lateinit var dialogType: GameMode
    /**
     * Kept only for onSearchStarted; it is set at the end of onCreateView, so that call fails
     * before the view exists.
     */
    private lateinit var dialogBinding: DialogPlayModeBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // keep dialog type
        dialogType = arguments?.getInt(GAME_MODE_KEY).toGameType()
        // init view
        val binding = DialogPlayModeBinding.inflate(inflater, container, false)
        // After recreation the child fragment manager has already restored the settings fragment,
        // so adding another would duplicate it; the lookup relies on the same mode-based tag.
        if (savedInstanceState == null) {
            // create dialog
            fragment = getDialogFragment()
            // show
            childFragmentManager.beginTransaction().apply {
                // Lets the fragment manager optimise the add and run it together with other
                // pending operations.
                setReorderingAllowed(true)
                add(R.id.holder, fragment, getCustomTag())
                commit()
            }
        } else {
            // find existing dialog
            fragment = childFragmentManager.findFragmentByTag(getCustomTag())!!
        }
        // set title
        binding.toolbar.title = (context?.getString(R.string.dialog_play_mode_title) ?: "") + " " + getTitle()
        // listeners
        binding.buttonStart.setOnClickListener {
            start(launchSavedGame = false)
            dismiss()
        }
        binding.buttonCancel.setOnClickListener {
            dismiss()
        }
        // Example: stored "engine_game" shows the button only in the engine dialog; any other
        // non-empty value shows it only in the local dialog; an empty value hides it everywhere.
        binding.buttonStartSavedGame.let { button ->
            val lastGameType = AppPreferences.getLastGameType(context)
            val hasSavedGame = lastGameType.isNotEmpty()
            // Resuming a saved game is offered only if the stored last game type is this dialog's
            // mode ("engine_game" for an engine game, any other for a local one), never online.
            val bestSavedGameMode = if (hasSavedGame) {
                dialogType == (if (lastGameType == "engine_game") GameMode.EngineGame else GameMode.LocalGame)
            } else {
                false
            }
            button.visibility = if (bestSavedGameMode) View.VISIBLE else View.GONE
            button.setOnClickListener {
                start(launchSavedGame = true)
                dismiss()
            }
        }
        dialogBinding = binding

        return binding.root
    }

    /**
     * Saving here covers every way the dialog closes, including Start, Cancel and leaving the app;
     * only the online settings fragment persists anything.
     */
    override fun onStop() {
        super.onStop()
        saveOptions()
    }

    private fun getDialogFragment(): Fragment {
        return when (dialogType) {
            GameMode.LocalGame -> LocalGameParamsFragment()
            GameMode.EngineGame -> EngineParamsFragment()
            // The online fragment is personal or common depending on whether a recipient id was
            // passed.
            GameMode.OnlineGame -> getChallengeParamsFragment()
        }
    }

    private fun getTitle(): String {
        return when (dialogType) {
            GameMode.LocalGame -> context?.getString(R.string.dialog_play_mode_together) ?: ""
            GameMode.EngineGame -> context?.getString(R.string.dialog_play_mode_machine) ?: ""
            GameMode.OnlineGame -> context?.getString(R.string.dialog_play_mode_online) ?: ""
        }
    }

    private fun getCustomTag(): String {
        return when (dialogType) {
            GameMode.LocalGame -> "LocalGameDialog"
            GameMode.EngineGame -> "EngineGameDialog"
            GameMode.OnlineGame -> "OnlineGameDialog"
        }
    }

    private fun saveOptions() {
        if (dialogType == GameMode.OnlineGame) {
            (fragment as ChallengeParamsFragment).saveOptions()
        }
    }

    /**
     * A saved-game launch sends only the resume flag, and the target activity gets no parameters;
     * otherwise parameters are read from the child settings fragment at click time.
     */
    private fun start(launchSavedGame: Boolean) {
        when (dialogType) {
            GameMode.LocalGame -> {
                Intent(context, LocalGameActivity::class.java)
                    .apply {
                        if (launchSavedGame) {
                            putExtra("launch_game_body", true)
                        } else {
                            val game = fragment as LocalGameParamsFragment
                            putExtra("key_local_game_args", game.getParams())
                        }
                    }.also { startActivity(it) }
            }
            GameMode.EngineGame -> {
                Intent(context, EngineGameActivity::class.java)
                    .apply {
                        if (launchSavedGame) {
                            putExtra("launch_game_body", true)
                        } else {
                            val game = fragment as EngineParamsFragment
                            putExtra("key_engine_game_args", game.getParams())
                        }
                    }.also { startActivity(it) }
            }
            // Online play starts no activity here; the challenge fragment runs the search.
            GameMode.OnlineGame -> {
                (fragment as ChallengeParamsFragment).start()
            }
        }
    }

    private fun getChallengeParamsFragment(): ChallengeParamsFragment {
        // A null recipient stored by newInstance makes getInt return the default -1, which means
        // no recipient. Example: newInstance(OnlineGame) gives a common challenge, and
        // newInstance(OnlineGame, 42) gives a personal challenge to 42.
        return arguments?.getInt(RECIPIENT_ID_KEY, -1)?.takeIf { it != -1 }?.let {
            PersonalChallengeParamsFragment.newInstance(it)
        } ?: CommonChallengeParamsFragment()
    }

    /**
     * A true value closes the dialog. A false value keeps it open and shows the challenge-count
     * error as a short Snackbar (-1 is LENGTH_SHORT) anchored above the Start button.
     */
    fun onSearchStarted(isSearching: Boolean) {
        if (isSearching) {
            dismiss()
        } else {
            // show an error message about challenges count
            Snackbar.make(dialogBinding.root, requireContext().getString(R.string.dialog_challenge_error_count), -1).apply {
                setAnchorView(dialogBinding.buttonStart)
            }.show()
        }
    }

    companion object {
        private const val GAME_MODE_KEY = "game_mode_key"
        private const val RECIPIENT_ID_KEY = "recipient_id"

        /**
         * Stores the mode as its ordinal for toGameType to read back. The recipient only affects
         * online mode and may be null.
         */
        fun newInstance(gameMode: GameMode, recipientId: Int? = null): GameModeDialog {
            val args = bundleOf(
                GAME_MODE_KEY to gameMode.ordinal,
                RECIPIENT_ID_KEY to recipientId
            )
            return GameModeDialog().apply {
                arguments = args
            }
        }
    }
}
