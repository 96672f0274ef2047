/*
 * Lets the user pick an engine difficulty and a side for a game against the engine. Both choices
 * are restored from shared preferences when the view is created and saved again in onDestroy.
 * getParams turns the current slider and toggle state into an engine bundle. It maps the level to
 * a time, depth and Elo triple and resolves the random choice to a concrete color. The side is
 * stored as 0, 1 or 2 for white, black and random.
 */
package com.beldano.android.chessboard.ui.widget

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.beldano.android.Preferences
import com.beldano.android.chessboard.utils.ChessUtils
import com.beldano.android.chessboardlibrary.R
import com.beldano.android.ui.FragmentEx
import com.beldano.gamer.PlayerColor
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.slider.Slider
import kotlin.random.Random

class EngineParamsFragment : FragmentEx() {

    override val layoutResource = R.layout.fragment_engine_params
    private lateinit var difficulty: Slider
    private lateinit var difficultyValue: TextView
    private lateinit var sideGroup: MaterialButtonToggleGroup

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        difficulty = view.findViewById(R.id.engine_params_difficulty_bar)
        difficultyValue = view.findViewById(R.id.engine_params_difficulty_value)
        // The label shows the slider value truncated to Int.
        difficulty.addOnChangeListener { _, value, _ -> difficultyValue.text = "${value.toInt()}" }
        val lastValue = getEngineGameLevel(requireContext())
        difficulty.value = lastValue.toFloat()
        difficultyValue.text = lastValue.toString()

        sideGroup = view.findViewById(R.id.engine_params_side)
        val userSide = getUserSide(requireContext())
        // Any stored value other than 0 or 1, including the default 2, checks the random button.
        sideGroup.check(
                when (userSide) {
                    0 -> R.id.white_side
                    1 -> R.id.black_side
                    else -> R.id.random_side
                }
        )
    }

    /**
     * This reads the lateinit views, so it must only be called after onViewCreated has run.
     */
    fun getParams(): Bundle {
        val userSide = sideGroup.checkedButtonId.let {
            when (it) {
                R.id.white_side -> PlayerColor.white
                R.id.black_side -> PlayerColor.black
                else -> if (Random(System.currentTimeMillis()).nextInt() % 2 == 0)
                    PlayerColor.white else PlayerColor.black
            }
        }
        // The level maps to Params(time, depth, elo). For example, level 9 gives time 2100, depth
        // 10 and Elo 2500. Any level outside 1 to 10 falls back to the level 5 values.
        val params = when (difficulty.value.toInt()) {
            1 -> Params(200, 1, 800)
            2 -> Params(400, 2, 1000)
            3 -> Params(600, 3, 1200)
            4 -> Params(800, 4, 1400)
            5 -> Params(1000, 5, 1600)
            6 -> Params(1200, 6, 1800)
            7 -> Params(1500, 7, 2000)
            8 -> Params(1800, 8, 2200)
            9 -> Params(2100, 10, 2500)
            10 -> Params(3000, 16, 2800)
            else -> Params(1000, 5, 1600)
        }
        // Depth, time and Elo are passed in that order, which differs from the field order of
        // Params. The other arguments are fixed.
        return ChessUtils.formEngineBundle("", 0, true, userSide, false, false,
                params.depth, params.time, params.elo)
    }

    private fun putUserSide(context: Context, value: Int) {
        val prefsEditor = Preferences.getPreferences(context).edit()
        prefsEditor.putInt("key_user_side", value)
        prefsEditor.apply()
    }

    private fun getUserSide(context: Context): Int {
        // A missing value yields 2, meaning the random side.
        return Preferences.getPreferences(context).getInt("key_user_side", 2)
    }

    private fun putEngineGameLevel(context: Context, value: Int) {
        val prefsEditor = Preferences.getPreferences(context).edit()
        prefsEditor.putInt("key_engine_game_difficulty", value)
        prefsEditor.apply()
    }

    private fun getEngineGameLevel(context: Context): Int {
        // A missing value yields level 1.
        return Preferences.getPreferences(context).getInt("key_engine_game_difficulty", 1)
    }

    override fun onDestroy() {

        // Both choices are persisted once here rather than on each change. The side is encoded
        // back to 0, 1 or 2 to match what getUserSide and onViewCreated expect.
        putEngineGameLevel(requireContext(), difficulty.value.toInt())
        putUserSide(requireContext(), sideGroup.checkedButtonId.let {
            when (it) {
                R.id.white_side -> 0
                R.id.black_side -> 1
                else -> 2
            }
        })
        super.onDestroy()
    }

    /**
     * The field order is time, depth, elo, matching the positional arguments in getParams.
     */
    data class Params(val time: Int, val depth: Int, val elo: Int)

    companion object
}
