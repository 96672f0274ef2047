/*
 * Shows a rating summary in a dialog. newInstance packs a title and the rating figures into the
 * fragment arguments, onCreateLayout inflates the layout and wires the close button, and
 * bindRating copies each argument into its view. The arguments are the dialog's only data source,
 * so the framework restores them when it recreates the fragment, and the shown values survive.
 */
package com.zalvezo.android.play.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.os.bundleOf
import com.zalvezo.android.play.databinding.DialogRatingInfoBinding
import com.zalvezo.network.data.UserProfile
import com.zalvezo.sharedlogic.MR
import com.beldano.android.ui.dialogs.CommonDialogFragment

class RatingInfoDialog : CommonDialogFragment() {

    private lateinit var dialogBinding: DialogRatingInfoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUseCallback(false)
    }

    override fun onCreateLayout(inflater: LayoutInflater, savedInstanceState: Bundle?): View {
        dialogBinding = DialogRatingInfoBinding.inflate(layoutInflater, null, false).apply {
            closeButton.setOnClickListener { dismiss() }
        }
        // Must run after dialogBinding is assigned above, or the lateinit read throws
        // UninitializedPropertyAccessException.
        bindRating()
        return dialogBinding.root
    }

    private fun bindRating() {
        // Without arguments the views keep their layout defaults. A missing int key reads as 0
        // through getInt.
        arguments?.run {
            dialogBinding.apply {
                // this@run names the Bundle, so that getString and getInt resolve to Bundle
                // methods and not to the fragment's own getString.
                toolbar.title = this@run.getString(KEY_TITLE)
                highestRatingCount.setText(this@run.getInt(KEY_MAX).toString())
                currentRatingCount.setText(this@run.getInt(KEY_CURRENT).toString())
                lowestRatingCount.setText(this@run.getInt(KEY_MIN).toString())
                // The played count is derived, not passed in: wins 10, draws 2 and loses 3 give 15
                // as the format argument. When context is null, the text is set to null.
                playedGamesCount.setText(context?.getString(
                    MR.strings.dialog_rating_info_count.resourceId,
                    this@run.getInt(KEY_WINS) + this@run.getInt(KEY_DRAWS) + this@run.getInt(KEY_LOSES)
                ))
                wonCount.setText(this@run.getInt(KEY_WINS).toString())
                drawCount.setText(this@run.getInt(KEY_DRAWS).toString())
                lostCount.setText(this@run.getInt(KEY_LOSES).toString())
            }
        }
    }

    companion object {
        private const val KEY_TITLE = "key_title"
        private const val KEY_MAX = "key_max"
        private const val KEY_CURRENT = "key_current"
        private const val KEY_MIN = "key_min"
        private const val KEY_WINS = "key_wins"
        private const val KEY_DRAWS = "key_draws"
        private const val KEY_LOSES = "key_loses"

        /**
         * The keys here must match the ones read in bindRating. Each Rating field is stored under
         * its own key.
         */
        fun newInstance(title: String, rating: UserProfile.Rating) = RatingInfoDialog().apply {
            arguments = bundleOf(
                KEY_TITLE to title,
                KEY_MAX to rating.max,
                KEY_CURRENT to rating.current,
                KEY_MIN to rating.min,
                KEY_WINS to rating.wins,
                KEY_DRAWS to rating.draws,
                KEY_LOSES to rating.loses
            )
        }
    }
}
