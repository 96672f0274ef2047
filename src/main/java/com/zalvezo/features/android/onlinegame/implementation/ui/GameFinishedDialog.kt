/*
 * Displays the end-of-game dialog from arguments packed by newInstance: title, PGN, board
 * orientation, win flag, rating change and player rating. Layout creation wires the buttons,
 * formats the rating line and fills the ad area. If the learning app is not installed, a randomly
 * chosen in-house promotion is shown. Otherwise the host activity's ad-manager banner is added,
 * and a failed load falls back to the promotion. The binding exists only between onCreateLayout
 * and onDestroyView, so helpers reach it through a null check.
 */
package com.zalvezo.features.android.onlinegame.implementation.ui

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import com.zalvezo.features.android.onlinegame.R
import com.zalvezo.features.android.onlinegame.api.OnlineGameFragmentCallback
import com.zalvezo.features.android.onlinegame.databinding.DialogGameFinishedBinding
import com.zalvezo.features.common.onlinegame.MR
import com.beldano.android.chessboard.utils.ChessUtils
import com.beldano.android.ui.dialogs.CommonDialogFragment
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import dev.icerock.moko.resources.StringResource
import kotlin.random.Random

/**
 * Shows game finished dialog.
 */
class GameFinishedDialog : CommonDialogFragment() {
    /**
     * Set in onCreateLayout and cleared in onDestroyView; while it is null, showZalveZoLearnAd
     * does nothing.
     */
    private var binding: DialogGameFinishedBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUseCallback(false)
    }

    override fun onCreateLayout(inflater: LayoutInflater, savedInstanceState: Bundle?): View {
        val binding = DialogGameFinishedBinding.inflate(inflater, null, false).also {
            this.binding = it
        }

        binding.gameFinishedTitle.text = requireArguments().getString(ARG_GAME_FINISHED_TITLE, "")
        binding.gameFinishedPlayAgain.setOnClickListener {
            // Play again sends message code 257, while both the analysis and close buttons send
            // 256.
            callback.obtainMessage(257).sendToTarget()
            dismiss()
        }
        // Analysis requires the hosting activity to implement OnlineGameFragmentCallback, or the
        // cast throws; the engine game is built from the stored PGN and orientation.
        binding.gameFinishedAnalysis.setOnClickListener {
            (requireActivity() as OnlineGameFragmentCallback)
                .startEngineGame(ChessUtils.formEngineAnalysisBundle(requireArguments().getString(ARG_GAME_FINISHED_PGN, ""),
                    requireArguments().getBoolean(ARG_GAME_FINISHED_INVERTED, false)))
            dismiss()
            callback.obtainMessage(256).sendToTarget()
        }
        binding.gameFinishedClose.setOnClickListener {
            callback.obtainMessage(256).sendToTarget()
            dismiss()
        }

        // Show rating diff
        val ratingChange = requireArguments().getInt(ARG_GAME_RATING_CHANGES)
        // The shown rating is the stored rating plus the change, so "1500" with -12 gives 1488;
        // the stored rating string must be numeric.
        val rating = (requireArguments().getString(ARG_GAME_PLAYER_RATING) ?: "").toInt() + ratingChange
        // The colour follows the win flag only, not the sign of the change.
        val colorId = if (requireArguments().getBoolean(ARG_GAME_WIN)) {
            R.color.online_game_rating_changes_win
        } else {
            R.color.online_game_rating_changes_lose
        }
        binding.gameFinishedRatingChanges.text = if (ratingChange != 0) {
            // Create rating change message
            val text = String.format(getString(MR.strings.dialog_game_finished_rating_changes.resourceId), rating.toString(), ratingChange)
            val changeStr = SpannableString(text).also {
                val color = ContextCompat.getColor(requireContext(), colorId)
                // Colours from just after the first "(" to before the last character, so in "1488
                // (-12)" only "-12" is coloured; without "(" the span starts at 0.
                it.setSpan(ForegroundColorSpan(color), it.indexOf("(") + 1, it.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            changeStr
        } else {
            // Create no rating message
            getString(MR.strings.dialog_game_finished_rating_no_changed.resourceId)
        }

        // Setup ad banner
        if (!isLearnInstalled()) {
            // With no learning app installed, the in-house promotion replaces the ad-network
            // banner.
            showZalveZoLearnAd()
        } else {
            binding.gameFinishedAdBanner.addView(getAdManagerBanner())
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the view and turns later promotion calls into no-ops.
        binding = null
    }

    /**
     * Shows ZalveZo Learn ad banner.
     */
    private fun showZalveZoLearnAd() {
        binding?.let { binding ->
            val (title, icon, url) = chooseZalveZoAd()

            binding.cklAdTitle.text = getString(title.resourceId)
            binding.cklAdLogo.setImageResource(icon)
            // The label is Open when the learning app is installed, otherwise Download. Open is
            // reached only through the ad-failure fallback.
            binding.cklAdDownload.text = getString(if (isLearnInstalled()) {
                com.beldano.commonsrc.R.string.button_open
            } else {
                com.beldano.commonsrc.R.string.button_download
            })
            val downloadAction = {
                runCatching {
                    // Without the learning app, every promotion opens the learning-app URL; with
                    // it, the chosen entry's URL is opened. runCatching swallows failures such as
                    // no activity handling the intent.
                    startActivity(Intent(Intent.ACTION_VIEW, url.let { Uri.parse(if (!isLearnInstalled()) getString(R.string.ckl_url) else getString(it)) }))
                }
            }
            binding.cklAdDownload.setOnClickListener {
                downloadAction.invoke()
            }
            binding.cklAdLogo.setOnClickListener {
                downloadAction.invoke()
            }
            binding.gameFinishedAdBanner.isVisible = false
            binding.gameFinishedAdCkl.isVisible = true
        }
    }

    /**
     * Chooses a random ZalveZo ad.
     */
    private fun chooseZalveZoAd(): Triple<StringResource, Int, Int> {
        // Picks uniformly among the entries of CHESS_KING_ADS.
        return CHESS_KING_ADS[RANDOM.nextInt(CHESS_KING_ADS.size)]
    }

    private fun getAdManagerBanner(): AdView {
        return (requireActivity() as OnlineGameFragmentCallback).getAdManager()
            .getGameFinishedBanner(requireContext())
            .apply {
                // Assigning adListener replaces any listener already on the banner.
                adListener = object : AdListener() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        // Show CKL ads in case of ad manager issues
                        showZalveZoLearnAd()
                    }
                }
            }
    }

    /**
     * Returns `true` if ZalveZo Learn app is installed, `false` otherwise.
     */
    private fun isLearnInstalled(): Boolean {
        // Returns false when the dialog is not attached to a context.
        context?.let { context ->
            return try {
                // From API 33 the PackageInfoFlags overload is used, before that the int-flags
                // form. A successful lookup means installed; NameNotFoundException means not
                // installed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.packageManager.getPackageInfo("com.zalvezo.android.learn", PackageManager.PackageInfoFlags.of(0))
                } else {
                    context.packageManager.getPackageInfo("com.zalvezo.android.learn", 0)
                }
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
        return false
    }

    companion object {
        private const val ARG_GAME_FINISHED_TITLE = "game_finished_title"
        private const val ARG_GAME_FINISHED_PGN = "game_finished_pgn"
        private const val ARG_GAME_FINISHED_INVERTED = "game_finished_inverted"
        private const val ARG_GAME_WIN = "game_win"
        private const val ARG_GAME_RATING_CHANGES = "game_rating_changes"
        private const val ARG_GAME_PLAYER_RATING = "game_player_rating"

        /**
         * Seeded from the clock once and shared by every dialog instance.
         */
        private val RANDOM = Random(System.currentTimeMillis())
        /**
         * Each entry pairs a promotion title, an icon drawable and a URL string resource.
         */
        private val CHESS_KING_ADS = listOf(
            Triple(MR.strings.dialog_game_finished_ckl_ad, R.drawable.ic_ad_learn_icon, R.string.ckl_url),
            Triple(
                MR.strings.dialog_game_finished_firstmove_ad,
                R.drawable.ic_ad_firstmove,
                R.string.ckl_firstmove_url
            ),
            Triple(MR.strings.dialog_game_finished_fischer_ad, R.drawable.ic_ad_fischer, R.string.ckl_fischer_url),
            Triple(MR.strings.dialog_game_finished_ctfb_ad, R.drawable.ic_ad_ctfb, R.string.ckl_ctfb_url),
            Triple(MR.strings.dialog_game_finished_tce_ad, R.drawable.ic_ad_tce, R.string.ckl_tce_url),
            Triple(MR.strings.dialog_game_finished_ctart_ad, R.drawable.ic_ad_ctart, R.string.ckl_ctart_url),
            Triple(MR.strings.dialog_game_finished_mate2_ad, R.drawable.ic_ad_mate2, R.string.ckl_mate2_url),
            Triple(
                MR.strings.dialog_game_finished_opening_lab_ad,
                R.drawable.ic_ad_opening_lab,
                R.string.ckl_opening_lab_url
            )
        )

        /**
         * Keeps all display data in the arguments bundle so it is available again if the dialog is
         * recreated. playerRating stays a string until onCreateLayout parses it.
         */
        fun newInstance(title: String, pgn: String, inverted: Boolean, win: Boolean, ratingChanges: Int, playerRating: String): GameFinishedDialog {
            return GameFinishedDialog().apply {
                arguments = bundleOf(
                    ARG_GAME_FINISHED_TITLE to title,
                    ARG_GAME_FINISHED_PGN to pgn,
                    ARG_GAME_FINISHED_INVERTED to inverted,
                    ARG_GAME_WIN to win,
                    ARG_GAME_RATING_CHANGES to ratingChanges,
                    ARG_GAME_PLAYER_RATING to playerRating
                )
            }
        }
    }
}
