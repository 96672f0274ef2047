/*
 * Shows one category of stored games, chosen by the GamesType passed to newInstance, and serves as
 * the controller for a SavedGamesPresenter. The presenter pushes lists into onGamesListChanged,
 * which parses each game's PGN into the rows the adapter shows. Row taps, share and delete buttons
 * come back as game ids and are resolved through the presenter. Opening a game launches
 * BrowseGameActivity, and a PGN returned from it is stored through the presenter. Single and bulk
 * deletes go through one confirmation dialog, whose arguments say which kind it is.
 */
package com.zalvezo.android.play.ui.savedgames

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.zalvezo.android.play.databinding.FragmentSavedGamesBinding
import com.zalvezo.android.play.toGamesType
import com.zalvezo.android.play.ui.games.browsegame.BrowseGameActivity
import com.zalvezo.play.sharedlogic.R
import com.zalvezo.sharedlogic.ContractInterface
import com.zalvezo.sharedlogic.ContractInterface.SavedGamesController
import com.zalvezo.sharedlogic.MR
import com.zalvezo.sharedlogic.SavedGamesPresenter
import com.zalvezo.sharedlogic.database.store.GamesType
import com.zalvezo.sharedlogic.database.store.StoredGame
import com.beldano.android.ui.FragmentEx
import com.beldano.android.ui.dialogs.AlertDialogFragment
import com.beldano.android.utils.ShareUtils
import com.beldano.commonsrc.R as CommonR
import com.beldano.gamer.Game
import kotlinx.coroutines.CoroutineScope

class SavedGamesFragment : FragmentEx(), SavedGamesController {
    private lateinit var binding: FragmentSavedGamesBinding
    /**
     * Holds the raw stored games from the latest presenter update, for shareAllGames. It is set
     * before parsing, so it also keeps games whose PGN could not be loaded.
     */
    private var currentList = listOf<StoredGame>()

    private lateinit var gamesType: GamesType
    /**
     * Assigned only in onCreateView, so anything that uses it must run after the view is created;
     * updateList checks this before calling it.
     */
    lateinit var presenter: ContractInterface.SavedGamesPresenter

    private val gameListAdapter = SavedGamesAdapter(
        object : SavedGamesAdapter.Callback {
            override fun onItemClicked(gameId: Long) {
                val intent = Intent(context, BrowseGameActivity::class.java)
                // An id the presenter cannot find makes the tap do nothing. The PGN and id travel
                // as extras so the result handler can tell which game came back.
                presenter.getGame(gameId)?.let {
                    intent.putExtra("game_pgn", it.pgn)
                    intent.putExtra("game_id", it.id)
                    browseGameContract.launch(intent)
                }
            }

            override fun onShareButtonClicked(gameId: Long) {
                presenter.getGame(gameId)?.let {
                    ShareUtils.sharePgn(requireContext(), it.pgn)
                }
            }

            // Deletion waits for confirmation; the bundle carries the title string id and the game
            // id that onCreateDialogEx reads back.
            override fun onDeleteButtonClicked(gameId: Long) =
                showDialogEx(
                    "confirm_delete",
                    bundleOf("delete_title_id" to R.string.history_delete_confirmation,
                        "delete_game_id" to gameId)
                )

        }
    )

    private val browseGameContract = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Only a result code of 101 starts a save. getLongExtra falls back to -1 when the id extra
        // is absent, so gameId is null only when the result has no data at all.
        if (it.resultCode == 101) {
            val pgn = it.data?.getStringExtra("game_pgn")
            val gameId = it.data?.getLongExtra("game_id", -1)
            if (pgn != null && gameId != null) updateGame(pgn, gameId)
        }
    }

    override val layoutResource: Int = -1

    companion object {
        fun newInstance(gamesType: GamesType): SavedGamesFragment {
            return SavedGamesFragment().apply {
                arguments = bundleOf(
                    "key_games_type" to gamesType.ordinal,
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSavedGamesBinding.inflate(inflater, container, false)
        // The category is rebuilt from the ordinal that newInstance stored; toGamesType is given
        // null when there are no arguments.
        arguments?.getInt("key_games_type").toGamesType().let {
            gamesType = it
        }
        binding.gamesRecyclerView.adapter = gameListAdapter
        // A new presenter is created each time the view is, with this fragment as its controller
        // and the activity passed along.
        presenter = SavedGamesPresenter(gamesType, this, activity)
        return binding.root
    }

    override val coroutineScope: CoroutineScope
        get() = lifecycleScope

    override fun onGamesListChanged(gamesList: List<StoredGame>) {
        val gameList = mutableListOf<GameDescription?>()
        currentList = gamesList
        // One Game instance serves every entry, and each entry's headers are read right after its
        // own loadPgn call.
        val game = Game()
        gamesList.map {
            // Games whose PGN can't be parsed are skipped
            gameList.add (run {
                try {
                    game.loadPgn(it.pgn)
                } catch (e: Game.NativeGamerException) {
                    return@run null
                }
                GameDescription(
                    it.id,
                    game.getValueFromHeader("White"),
                    game.getValueFromHeader("Black"),
                    getString(
                        MR.strings.history_game_result.resourceId,
                        game.getValueFromHeader("Result") ?: getString(CommonR.string.button_no)
                        ),
                    game.getValueFromHeader("Date")
                )
            })
        }
        val finalGameList = gameList.filterNotNull()
        gameListAdapter.submitList(finalGameList)
        // The empty-state text and the list are toggled as opposites, so a list in which every PGN
        // failed to parse shows the empty text.
        binding.noSavedGamesText.isVisible = finalGameList.isEmpty()
        binding.gamesRecyclerView.isVisible = finalGameList.isNotEmpty()
    }

    fun deleteAllGames() {
        showDialogEx(
            "confirm_delete",
            bundleOf("delete_title_id" to R.string.history_delete_all_confirmation)
        )
    }

    fun shareAllGames() = ShareUtils.sharePgn(requireContext(), baseToString())

    fun updateList() {
        if (::presenter.isInitialized) presenter.getGames()
    }

    private fun updateGame(newPgn: String, newGameId: Long) {
        presenter.updateGame(newPgn, newGameId)
    }

    private fun baseToString(): String {
        val sb = StringBuilder()
        // Each PGN is followed by a blank line, so two games give "pgn1\n\npgn2\n\n", trailing
        // separator included.
        currentList.forEach { sb.append(it.pgn).append("\n\n") }
        return sb.toString()
    }

    override fun onCreateDialogEx(tag: String, args: Bundle?): DialogFragment? {
        // The confirm dialog requires non-null arguments; any other tag is passed on to
        // FragmentEx.
        return when (tag) {
            "confirm_delete" -> AlertDialogFragment()
                .setTitle(getString(requireNotNull(args).getInt("delete_title_id")))
                .setNegativeButton(getString(CommonR.string.button_no), null)
                .setPositiveButton(getString(CommonR.string.button_yes)) { _: DialogInterface, _ : Int ->
                    // No game id in the arguments means the whole list is to be deleted
                   val deleteGameId = args.getLong("delete_game_id", -1)
                    if (deleteGameId == -1L) {
                        presenter.deleteAllGames()
                    } else {
                        presenter.deleteGame(deleteGameId)
                    }
                }
            else -> super.onCreateDialogEx(tag, args)
        }
    }
}
