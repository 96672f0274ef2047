/*
 * Joins PlayViewModel to the play controller. At construction it starts one collector for each
 * view-model flow in the controller's coroutine scope, so list changes, challenge actions and
 * failed requests reach the controller while that scope lives. The two ChallengeStore objects keep
 * no state and read the view model's lists again on every call. The isInGame flag is shared by the
 * current-challenge collector and onEnterGame/onExitGame, so only one game is started
 * automatically until the controller reports that the game has closed. Searching and both kinds of
 * accept set isWaitingGame before they send their request.
 */
package com.zalvezo.sharedlogic

import androidx.lifecycle.ViewModelStoreOwner

import com.zalvezo.network.core.LightstreamerManager
import com.zalvezo.network.data.ChallengeOptions
import com.zalvezo.network.data.ErrorRequestState
import com.zalvezo.sharedlogic.play.ChallengeStore
import com.zalvezo.sharedlogic.play.ChallengeUIAction
import com.zalvezo.sharedlogic.play.PlayViewModel

import kotlinx.coroutines.launch

/**
 * The play tab: the challenge lists of PlayViewModel go to the controller, and its actions go to the
 * server. A game that the user asked for (a match, an accepted challenge) is opened when it arrives,
 * unless a game screen is open already.
 */
class PlayPresenter(
    private val playController: ContractInterface.PlayController,
    owner: ViewModelStoreOwner?
) : ContractInterface.PlayPresenter {
    /**
     * This must be set before the init block runs, because Kotlin runs property initialisers and
     * init blocks in declaration order and observeViewModel reads this field.
     */
    private val playViewModel: PlayViewModel = playViewModelInit(owner)
    /**
     * True while a game screen is open or about to open; while it is true, a startGame Add opens
     * nothing.
     */
    private var isInGame = false

    /**
     * Each call reads playViewModel.userChallengesList again, so size and get always reflect the
     * list as it is at that moment.
     */
    override val userChallengesStore: ChallengeStore = object : ChallengeStore {
        override fun getAll(): List<Any> = playViewModel.userChallengesList
        override fun get(index: Int): Any = playViewModel.userChallengesList[index]
        override val size: Int get() = playViewModel.userChallengesList.size
    }

    /**
     * Same as the user store, but over currentChallengesList.
     */
    override val currentChallengesStore: ChallengeStore = object : ChallengeStore {
        override fun getAll(): List<Any> = playViewModel.currentChallengesList
        override fun get(index: Int): Any = playViewModel.currentChallengesList[index]
        override val size: Int get() = playViewModel.currentChallengesList.size
    }

    init {
        observeViewModel()
    }

    private fun observeViewModel() {
        // collect suspends until its flow ends, so each flow needs its own launch, or the later
        // flows would never be collected. Cancelling the controller's scope stops all of them.
        with(playController.coroutineScope) {
            launch { playViewModel.userChallengeActionData.collect { playController.onUserChallengesChange(it) } }
            launch { playViewModel.commonChallengeData.collect { playController.onCommonChallengesChange(it) } }
            launch { playViewModel.incomingChallengeData.collect { playController.onIncomingChallengesChange(it) } }
            launch { playViewModel.outgoingChallengeData.collect { playController.onOutgoingChallengesChange(it) } }
            launch {
                playViewModel.currentChallengeActionData.collect { action ->
                    playController.onCurrentChallengesChange(action)
                    // A game opens only for an Add that has startGame set while no game is open.
                    // For example, an Add at index 2 looks up currentChallengesList[2]. If that
                    // entry exists, isInGame is set before onStartGame, so a second Add cannot
                    // open another game.
                    if (action is ChallengeUIAction.Add && action.startGame && !isInGame) {
                        // getOrNull skips the start when the index is past the list's end.
                        // isInGame then stays false, so a later Add can still open the game.
                        playViewModel.currentChallengesList.getOrNull(action.index)?.let {
                            isInGame = true
                            playController.onStartGame(it.gameId)
                        }
                    }
                }
            }
            launch {
                // Only error states are passed on; all other request states are dropped here.
                playViewModel.requestStateData.collect {
                    if (it is ErrorRequestState) playController.onNetException(it.exception)
                }
            }
        }
    }

    // Without a connection the subscriptions are made when it is reported (PlayViewModel)
    override fun subscribeOnChallenges() {
        if (LightstreamerManager.connected) playViewModel.makeSubscribe()
    }

    override fun unsubscribeOnChallenges() {
        playViewModel.makeUnsubscribe()
    }

    override fun findMatch(requests: List<ChallengeOptions>) {
        // Both accept calls raise the same flag; cancel, decline and deleteMyChallenges leave it
        // as it is.
        playViewModel.isWaitingGame = true
        playViewModel.findCommonChallenges(requests)
    }

    override fun deleteMyChallenges() {
        playViewModel.cancelSearchCommonChallenges()
    }

    override fun acceptCommonChallenge(id: String) {
        playViewModel.isWaitingGame = true
        playViewModel.acceptCommonChallenge(id)
    }

    override fun acceptPersonalChallenge(id: Long) {
        playViewModel.isWaitingGame = true
        playViewModel.acceptPersonalChallenge(id)
    }

    override fun cancelPersonalChallenge(id: Long) {
        playViewModel.cancelPersonalChallenge(id)
    }

    override fun declinePersonalChallenge(id: Long) {
        playViewModel.declinePersonalChallenge(id)
    }

    /**
     * The controller reports a game it opened by other means, so a startGame Add that arrives
     * meanwhile opens nothing.
     */
    override fun onEnterGame() {
        isInGame = true
    }

    /**
     * Clears the flag, so the next startGame Add opens its game again.
     */
    override fun onExitGame() {
        isInGame = false
    }
}
