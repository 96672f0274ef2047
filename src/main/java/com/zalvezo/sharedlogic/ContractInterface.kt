/*
 * Declares the contracts between each screen and its presenter, grouped by feature: account,
 * avatar choice, main screen, online users, play and saved games. Each Controller is the view
 * side. It lends the presenter a CoroutineScope to launch work in, and it receives results,
 * NetException failures and list changes through callbacks. Each Presenter is the side the view
 * calls to start actions such as sign-in, uploads, challenge handling or game storage. Presenter
 * methods mostly return Unit, so results travel back through the matching controller's callbacks.
 */
package com.zalvezo.sharedlogic

import com.zalvezo.network.data.ChallengeOptions
import com.zalvezo.network.data.receive.UserInfo
import com.zalvezo.network.core.LightstreamerModes.CommonMode
import com.zalvezo.network.core.NetException
import com.zalvezo.network.data.UserProfile
import com.zalvezo.network.data.send.OnlineUsersListRequest
import com.zalvezo.sharedlogic.database.store.StoredGame
import com.zalvezo.sharedlogic.play.ChallengeStore
import com.zalvezo.sharedlogic.play.ChallengeUIAction

import kotlinx.coroutines.CoroutineScope

interface ContractInterface {

    /**
     * AccountController is the only controller that exposes its presenter as a property.
     */
    interface AccountController {

        val presenter: AccountPresenter

        val coroutineScope: CoroutineScope

        fun updateLayout(user: UserProfile)

        fun onNetException(e: NetException)

        /**
         * The presenter asks for authorization; signIn and registeredAlready are handed to the login screen.
         */
        fun onAuthNeeded(withDialog: Boolean, signIn: Boolean, registeredAlready: Boolean)
    }

    interface AccountPresenter {

        fun needToUpdateLayout()

        fun onSignedIn()

        fun signOut()

        fun addAccount()

        fun changeAccount(userId: Long)
    }

    interface ChooseAvatarDialog {

        val coroutineScope: CoroutineScope

        fun onRequestSuccess(userProfile: UserProfile)

        fun onRequestError(e: NetException)
    }

    interface ChooseAvatarDialogPresenter {

        fun uploadAvatar(name: String, data: ByteArray, mimeType: String)
    }

    interface MainController {

        val coroutineScope: CoroutineScope

        fun onConnectionChanged(isConnected: Boolean)
    }

    /**
     * Declares no members; the class that implements it does its work in its init block, not
     * through calls from the view.
     */
    interface MainPresenter

    interface OnlineUsersController {

        val coroutineScope: CoroutineScope

        fun onNetException(e: NetException)

        fun onOnlineUsersChange(onlineUsers: List<UserInfo>)
    }

    /**
     * currentPage and maxPage are read-only here, so the view changes the page only through
     * changePage.
     */
    interface OnlineUsersPresenter {

        val currentPage: Int

        val rangeType: Boolean

        val maxPage: Int

        fun changePage(page: Int)

        fun updateRequest(request: OnlineUsersListRequest)

        fun subscribeOnOnlineUsers()

        fun unsubscribeOnOnlineUsers()
    }

    /**
     * User and current challenges arrive as ChallengeUIAction changes, while common, incoming and
     * outgoing challenges arrive only as a CommonMode.
     */
    interface PlayController {
        val coroutineScope: CoroutineScope

        fun onUserChallengesChange(action: ChallengeUIAction)

        fun onCommonChallengesChange(_mode: CommonMode)

        fun onIncomingChallengesChange(_mode: CommonMode)

        fun onOutgoingChallengesChange(_mode: CommonMode)

        fun onCurrentChallengesChange(action: ChallengeUIAction)

        fun onStartGame(gameId: Long)

        fun onNetException(e: NetException)
    }

    interface PlayPresenter {
        fun subscribeOnChallenges()

        fun unsubscribeOnChallenges()

        /**
         * The two ChallengeStore properties pair with the two PlayController callbacks that take a
         * ChallengeUIAction.
         */
        val userChallengesStore: ChallengeStore

        val currentChallengesStore: ChallengeStore

        fun findMatch(requests: List<ChallengeOptions>)

        fun deleteMyChallenges()

        /**
         * Common challenges are named by a String id, while the personal accept, cancel and
         * decline calls below take a Long.
         */
        fun acceptCommonChallenge(id: String)

        fun acceptPersonalChallenge(id: Long)

        fun cancelPersonalChallenge(id: Long)

        fun declinePersonalChallenge(id: Long)

        fun onEnterGame()

        fun onExitGame()
    }

    interface SavedGamesController {

        val coroutineScope: CoroutineScope

        fun onGamesListChanged(games: List<StoredGame>)
    }

    interface SavedGamesPresenter {
        /**
         * getGame answers directly with a StoredGame or null; getGames returns nothing, so the
         * list has to reach the view through a callback such as
         * SavedGamesController.onGamesListChanged.
         */
        fun getGame(gameId: Long): StoredGame?

        fun getGames()

        fun updateGame(pgn: String, gameId: Long)

        fun deleteGame(gameId: Long)

        fun deleteAllGames()
    }
}
