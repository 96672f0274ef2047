/*
 * Dialog that starts a local game for players sharing the device, either fresh with parameters
 * read from an embedded LocalGameParamsFragment or by resuming a saved game. Each start button
 * builds an intent for LocalGameActivity, launches it and dismisses the dialog, while cancel only
 * dismisses.
 */
package com.zalvezo.android.play.ui.dialogs

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import com.zalvezo.android.play.AppPreferences
import com.zalvezo.android.play.R
import com.zalvezo.android.play.databinding.DialogPlayLocalGameBinding
import com.zalvezo.android.play.ui.games.localgame.LocalGameActivity
import com.zalvezo.play.sharedlogic.R.string
import com.beldano.android.chessboard.ui.widget.LocalGameParamsFragment
import com.beldano.android.ui.dialogs.CommonDialogFragment

class LocalGameDialog : CommonDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useCallback = false
    }

    override fun onCreateLayout(inflater: LayoutInflater, savedInstanceState: Bundle?): View {
        val binding = DialogPlayLocalGameBinding.inflate(inflater, null, false)
        // The title is the mode title and the together label joined by a space.
        binding.toolbar.title = "${context?.getString(string.dialog_play_mode_title).orEmpty()} ${getString(string.dialog_play_mode_together)}"
        binding.buttonStart.setOnClickListener {
            start(false)
            dismiss()
        }
        binding.buttonCancel.setOnClickListener {
            dismiss()
        }
        // Resume is offered only when some last game type is stored and it is not the engine type.
        // For example, an empty value hides the button, "engine_game" hides it too, and any other
        // non-empty value shows it.
        binding.buttonStartSavedGame.isVisible = AppPreferences.getLastGameType(context).isNotEmpty() && AppPreferences.getLastGameType(context) != "engine_game"
        binding.buttonStartSavedGame.setOnClickListener {
            start(true)
            dismiss()
        }
        return binding.root
    }

    private fun start(useSavedGame: Boolean) {
        val intent = Intent(context, LocalGameActivity::class.java)
        if (useSavedGame) {
            // Only the resume flag is sent, with no game parameters attached.
            intent.putExtra("launch_game_body", true)
        } else {
            // The cast throws if no child fragment has this id or if it has another type.
            val fragment = childFragmentManager.findFragmentById(R.id.dialog_play_fragment_local) as LocalGameParamsFragment
            intent.putExtra("key_local_game_args", fragment.getParams())
        }
        startActivity(intent)
    }
}
