/*
 * Base dialog that collects online challenge parameters: side, rated, Chess960 and includeCp
 * toggles, an opponent rating range, and time and increment fields. View listeners change the
 * protected fields, and subclasses read those fields when start runs. On creation the fields come
 * from instance state if there is any, otherwise from options stored in AppPreferences. Each stop
 * marshals the same Bundle that onSaveInstanceState fills back into AppPreferences, so choices
 * carry over to the next dialog. The start button calls prepareChallenge and calls start only when
 * it returns non-null.
 */
package com.zalvezo.android.play.ui.widgets

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import com.zalvezo.android.play.AppPreferences
import com.zalvezo.android.play.databinding.DialogPlayOnlineBinding
import com.zalvezo.play.sharedlogic.R as SharedR
import com.zalvezo.sharedlogic.ChallengeType
import com.zalvezo.sharedlogic.MR
import com.beldano.android.ui.dialogs.CommonDialogFragment
import com.beldano.android.utils.ParcelableUtils
import com.google.android.material.snackbar.Snackbar

abstract class ChallengeParamsFragment : CommonDialogFragment() {

    protected lateinit var binding: DialogPlayOnlineBinding

    /**
     * Holds "white", "black" or "auto"; bindStates treats any other value as auto. The setters are
     * private, so subclasses can only read these fields.
     */
    protected var side = "auto"
        private set
    protected var isRating = false
        private set
    protected var canPlayWithComputer = false
        private set
    protected var isChess960 = false
        private set
    protected var includeCp = false
        private set
    /**
     * The bounds match the slider's 0 to 4100 range set in onCreateLayout.
     */
    protected var minOpponentRating = 0f
        private set
    protected var maxOpponentRating = 4100f
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Disable dialog callback
        useCallback = false
    }

    override fun onCreateLayout(inflater: LayoutInflater, savedInstanceState: Bundle?): View {
        binding = DialogPlayOnlineBinding.inflate(inflater, null, false)

        // Toolbar stuff
        binding.toolbar.title = "${context?.getString(SharedR.string.dialog_play_mode_title) ?: ""} ${getString(SharedR.string.dialog_play_mode_online)}"

        // Process buttons
        binding.dialogFragmentOnlineGameButtonCancel.setOnClickListener { dismiss() }
        binding.dialogFragmentOnlineGameButtonStart.setOnClickListener { prepareChallenge()?.let { start(it) } }

        // Process side color
        binding.whiteSide.setOnClickListener { side = "white" }
        binding.blackSide.setOnClickListener { side = "black" }
        binding.autoSide.setOnClickListener { side = "auto" }

        // Additional settings
        binding.chess960.setOnClickListener { isChess960 = !isChess960 }
        binding.chessPlanetGames.setOnClickListener { includeCp = !includeCp }
        binding.ratedGames.setOnClickListener { isRating = !isRating }

        // Ratings
        binding.ratingSlider.apply {
            valueFrom = 0f
            valueTo = 4100f
            // The thumbs start at the field defaults; restoreStates below overwrites them when
            // saved options exist.
            values = listOf(minOpponentRating, maxOpponentRating)
        }

        // Set prompts and input focus callbacks
        setInputHints()
        setInputFocusCallback()

        // Restore original state
        restoreStates(savedInstanceState ?: getSavedOptions())

        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Additional parameters
        outState.putBoolean(KEY_RATING, isRating)
        outState.putBoolean(KEY_PLAY_COMPUTER, canPlayWithComputer)
        outState.putBoolean(KEY_CHESS960, isChess960)
        outState.putBoolean(KEY_INCLUDE_CP, includeCp)
        outState.putString(KEY_SIDE, side)

        // Rating parameters
        outState.putFloat(KEY_MIN_OPP_RATING, binding.ratingSlider.values[0])
        outState.putFloat(KEY_MAX_OPP_RATING, binding.ratingSlider.values[1])
    }

    override fun onStop() {
        super.onStop()
        // Saving on every stop keeps the current choices whether the dialog was started or
        // cancelled.
        saveOptions()
    }

    private fun getSavedOptions(): Bundle? {
        val data = AppPreferences.getOnlineGameOptions(context)
        // An empty stored array means nothing has been saved yet; otherwise the bytes are rebuilt
        // into a Bundle through Bundle.CREATOR.
        return if (data.isEmpty()) null else ParcelableUtils.unmarshall(data, Bundle.CREATOR) as Bundle?
    }

    private fun restoreStates(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            // Get saved parameters
            side = it.getString(KEY_SIDE, "auto")
            isRating = it.getBoolean(KEY_RATING, false)
            canPlayWithComputer = it.getBoolean(KEY_PLAY_COMPUTER, false)
            isChess960 = it.getBoolean(KEY_CHESS960, false)
            includeCp = it.getBoolean(KEY_INCLUDE_CP, false)

            // Get saved rating parameters
            minOpponentRating = it.getFloat(KEY_MIN_OPP_RATING, 0f)
            maxOpponentRating = it.getFloat(KEY_MAX_OPP_RATING, 4100f)

            // Set saved states
            bindStates()
        }
    }

    private fun bindStates() {
        // Set side color
        when (side) {
            "white" -> binding.whiteSide.isChecked = true
            "black" -> binding.blackSide.isChecked = true
            else -> binding.autoSide.isChecked = true
        }
        // Set rating limits
        binding.ratingSlider.values = listOf(minOpponentRating, maxOpponentRating)
        // Set checkboxes
        binding.chessPlanetGames.isChecked = includeCp
        binding.chess960.isChecked = isChess960
        binding.ratedGames.isChecked = isRating
        // Set prompts
        setInputHints()
    }

    private fun setInputHints() {
        // Setup input prompts
        binding.firstParameter.hint = getString(MR.strings.dialog_challenge_time.resourceId)
        binding.secondParameter.hint = getString(MR.strings.dialog_challenge_increment.resourceId)
    }

    /**
     * Copies the slider's two thumbs into the fields; start calls this so subclasses see the
     * current range.
     */
    private fun getRatingRestriction() {
        minOpponentRating = binding.ratingSlider.values[0]
        maxOpponentRating = binding.ratingSlider.values[1]
    }

    private fun setInputFocusCallback() {
        val imeListener = TextView.OnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v?.windowToken, 0)
                v?.clearFocus()
                true
            } else {
                false
            }
        }

        binding.firstParameterValue.setOnEditorActionListener(imeListener)
        binding.secondParameterValue.setOnEditorActionListener(imeListener)
    }

    fun prepareChallenge(): ChallengeType? {
        // The entered number is multiplied by 60, so 5 becomes 300. Blank or non-numeric text
        // gives null, which shows the Snackbar below.
        val firstValue = binding.firstParameterValue.text?.toString()?.toIntOrNull()?.times(60)
        // An increment that cannot be parsed, such as "abc", becomes 0 at the return, so only the
        // time field can block a challenge.
        val secondValue = binding.secondParameterValue.text?.toString() ?: "0"

        if (firstValue == null) {
            Snackbar.make(binding.root, SharedR.string.dialog_challenge_error_time, Snackbar.LENGTH_LONG).show()
            return null
        }

        return ChallengeType(firstValue, secondValue.toIntOrNull() ?: 0)
    }

    /**
     * Overrides must call super first so the rating fields hold the slider's current values.
     */
    open fun start(challenge: ChallengeType) {
        getRatingRestriction()
    }

    open fun saveOptions() {
        // Filling a fresh Bundle through onSaveInstanceState keeps the stored format identical to
        // the keys restoreStates reads.
        val args = Bundle().apply { onSaveInstanceState(this) }
        AppPreferences.putOnlineGameOptions(context, ParcelableUtils.marshall(args))
    }

    companion object {
        /**
         * These keys are shared by instance state and the options persisted in AppPreferences.
         */
        private const val KEY_RATING = "key_rating"
        private const val KEY_PLAY_COMPUTER = "key_play_computer"
        private const val KEY_CHESS960 = "key_chess960"
        private const val KEY_INCLUDE_CP = "key_include_cp"
        private const val KEY_MIN_OPP_RATING = "key_min_opp_rating"
        private const val KEY_MAX_OPP_RATING = "key_max_opp_rating"
        private const val KEY_SIDE = "key_side"
    }
}
