/*
 * Dialog that starts a game against the engine, either fresh with parameters read from an embedded
 * EngineParamsFragment or by resuming a saved game. The resume button appears only when the stored
 * last game type is "engine_game". Each start button builds an intent for EngineGameActivity,
 * launches it and then dismisses the dialog, while cancel only dismisses.
 */
package com.zalvezo.android.play.ui.dialogs

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import com.zalvezo.android.play.AppPreferences
import com.zalvezo.android.play.R
import com.zalvezo.android.play.databinding.DialogPlayEngineGameBinding
import com.zalvezo.android.play.ui.games.enginegame.EngineGameActivity
import com.zalvezo.play.sharedlogic.R.string
import com.beldano.android.chessboard.ui.widget.EngineParamsFragment
import com.beldano.android.ui.dialogs.CommonDialogFragment

class EngineGameDialog : CommonDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useCallback = false
    }

    override fun onCreateLayout(inflater: LayoutInflater, savedInstanceState: Bundle?): View {
        val binding = DialogPlayEngineGameBinding.inflate(inflater, null, false)
        // The title is the mode title and the machine label joined by a space.
        binding.toolbar.title = "${context?.getString(string.dialog_play_mode_title).orEmpty()} ${getString(string.dialog_play_mode_machine)}"
        binding.buttonStart.setOnClickListener {
            start(false)
            dismiss()
        }
        binding.buttonCancel.setOnClickListener {
            dismiss()
        }
        binding.buttonStartSavedGame.isVisible = AppPreferences.getLastGameType(context) == "engine_game"
        binding.buttonStartSavedGame.setOnClickListener {
            start(true)
            dismiss()
        }
        return binding.root
    }

    fun start(useSavedGame: Boolean) {
        val intent = Intent(context, EngineGameActivity::class.java)
        if (useSavedGame) {
            // Only the resume flag is sent, with no game parameters attached.
            intent.putExtra("launch_game_body", true)
        } else {
            // The cast throws if no child fragment has this id or if it has another type.
            val fragment = childFragmentManager.findFragmentById(R.id.dialog_play_fragment_engine) as EngineParamsFragment
            intent.putExtra("key_engine_game_args", fragment.getParams())
        }
        startActivity(intent)
    }
}
