/*
 * Lists current games from a ChallengeStore passed in by the caller; the adapter reads rows and
 * size from it at bind time but sends no change notifications itself. Each row shows both players,
 * a game description and a rated or unrated mark. Tapping a row reports its gameId through
 * OnItemClickedCallback.
 */
package com.zalvezo.android.play.ui.mainscreen.play.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalvezo.android.play.CommonUtils
import com.zalvezo.android.play.R
import com.zalvezo.android.play.databinding.ItemCurrentGameBinding
import com.zalvezo.sharedlogic.MR
import com.zalvezo.sharedlogic.formatLogin
import com.zalvezo.sharedlogic.play.ChallengeStore
import com.zalvezo.sharedlogic.play.CurrentChallengeUIData

class CurrentGamesAdapter(
    private val store: ChallengeStore,
    private val callback: OnItemClickedCallback
) : RecyclerView.Adapter<CurrentGamesAdapter.ChallengeViewHolder>() {

    /**
     * Nested rather than inner, since it reaches no adapter state and gets the callback through
     * its constructor.
     */
    class ChallengeViewHolder(
        private val callback: OnItemClickedCallback,
        private val challengeCard: ItemCurrentGameBinding
    ) : RecyclerView.ViewHolder(challengeCard.root) {
        fun bind(challenge: CurrentChallengeUIData) {
            challengeCard.userName.also {
                // The white name fills the first slot of versus_string and the black name the
                // second, matching the white icon on the left and the black icon on the right set
                // below.
                it.text = it.context.getString(
                    MR.strings.versus_string.resourceId,
                    challenge.whitePlayerName.formatLogin(),
                    challenge.blackPlayerName.formatLogin()
                )
            }
            challengeCard.userName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_challenge_white, 0, R.drawable.ic_challenge_black, 0)

            challengeCard.challengeDescription.text = CommonUtils.formatGameDescription(challengeCard.root.context, challenge)
            challengeCard.challengeDescription.setCompoundDrawablesWithIntrinsicBounds(
                if (challenge.isRatingCounted) R.drawable.ic_challenge_rated else R.drawable.ic_challenge_unrated,
                0,
                0,
                0
            )

            // The listener captures the challenge from this bind, so a rebound holder reports the
            // gameId it was last bound to.
            challengeCard.root.setOnClickListener {
                callback.onEnterClicked(challenge.gameId)
            }
        }
    }

    interface OnItemClickedCallback {
        fun onEnterClicked(gameId: Long)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChallengeViewHolder {
        return ChallengeViewHolder(
            callback,
            ItemCurrentGameBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ChallengeViewHolder, position: Int) {
        // The cast throws if the store holds a different type at this position.
        holder.bind(store[position] as CurrentChallengeUIData)
    }

    override fun getItemCount(): Int {
        return store.size
    }
}
