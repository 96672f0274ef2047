/*
 * Runs the app's network calls for screens and publishes each outcome through state flows. Every
 * public request method passes a suspend block to sendRequest, which sets requestStateData to
 * loading at once and then runs the block in viewModelScope. The block publishes success itself,
 * and any exception it throws becomes an error state instead. Most blocks check the response
 * status and throw a typed NetException for any nonzero value, so a server-reported failure also
 * ends as an error state. connectionStateData is fed separately by subscribeOnConnectionChanges.
 */
package com.zalvezo.network.app

import com.zalvezo.network.core.NetException
import com.zalvezo.network.core.NetManager
import com.zalvezo.network.core.WebSocketManager
import com.zalvezo.network.core.WebSocketManagerProvider
import com.zalvezo.network.core.castExceptionOrNull
import com.zalvezo.network.data.ChallengeOptions
import com.zalvezo.network.data.ConnectionState
import com.zalvezo.network.data.DefaultLoaderState
import com.zalvezo.network.data.LoaderState
import com.zalvezo.network.data.RequestStates
import com.zalvezo.network.data.DefaultRequestState
import com.zalvezo.network.data.ErrorRequestState
import com.zalvezo.network.data.LoadingRequestState
import com.zalvezo.network.data.NoneConnectionState
import com.zalvezo.network.data.OffConnectionState
import com.zalvezo.network.data.OnConnectionState
import com.zalvezo.network.data.SuccessRequestState
import com.zalvezo.network.data.receive.OnlineUsersListResponse
import com.zalvezo.network.data.receive.ResponseData
import com.zalvezo.network.data.send.AcceptPersonalChallengeRequest
import com.zalvezo.network.data.send.CancelPersonalChallengeRequest
import com.zalvezo.network.data.send.CommonChallengeRequest
import com.zalvezo.network.data.send.DeclinePersonalChallengeRequest
import com.zalvezo.network.data.send.FindCommonChallengesRequest
import com.zalvezo.network.data.send.GetGameInfoRequest
import com.zalvezo.network.data.send.GetProfileRequest
import com.zalvezo.network.data.send.OnlineUsersListRequest
import com.zalvezo.network.data.send.SendPersonalChallengeRequest
import com.zalvezo.network.data.send.UploadAvatarRequest
import com.zalvezo.network.data.send.UserGamesArchiveRequest
import com.zalvezo.network.database.accountmanager.AccountManager
import com.zalvezo.network.database.accountmanager.AccountManagerProvider

import dev.icerock.moko.mvvm.viewmodel.ViewModel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {

	/**
	 * All request methods share this one flow, so it holds only the most recent state. If two
	 * requests overlap, whichever block finishes last sets the final value.
	 */
	val requestStateData =
		MutableStateFlow<RequestStates>(DefaultRequestState())
	val loaderData = MutableStateFlow<LoaderState>(DefaultLoaderState)
	/**
	 * Stays NoneConnectionState until subscribeOnConnectionChanges is running and an On or Off
	 * global state arrives.
	 */
	val connectionStateData = MutableStateFlow<ConnectionState>(NoneConnectionState)

	val accountManager: AccountManager = AccountManagerProvider.getAccountManager()
	/**
	 * Each view model builds its own NetManager, while the account and socket managers come from
	 * shared providers.
	 */
	val netManager = NetManager()
	val webSocketManager: WebSocketManager = WebSocketManagerProvider.webSocketManager

	fun logout() {
		sendRequest {
			val response = netManager.logout()
			// The local user is deleted only after the server logout returns. If netManager.logout
			// throws, the user stays stored and an error state is published.
			accountManager.deleteUser(userId = accountManager.getActiveUserId())
			requestStateData.value = SuccessRequestState(response)
		}
	}

	fun getUserProfile(id: Int) {
		sendRequest {
			val response = netManager.getUserProfile(
				GetProfileRequest(id = id.toLong())
			).also {
				// Status 0 counts as success. Any other value, such as 3, throws
				// GetUserProfile(3), so the profile is not saved and sendRequest publishes the
				// error instead.
				if (it.status != 0) {
					throw NetException.Status.GetUserProfile(it.status)
				}
			}
			// The profile is stored for the active user whatever id was requested, so a lookup of
			// another user's id stores that user's data here.
			accountManager.setActiveUserProfileInfo(response.data)
			requestStateData.value = SuccessRequestState(response)
		}
	}

	fun findCommonChallenges(challenges: List<ChallengeOptions>) {
		sendRequest {
			requestStateData.value = SuccessRequestState(
				netManager.findCommonChallenges(
					FindCommonChallengesRequest(challenges)
				).also {
					if (it.status != 0) {
						throw NetException.Status.FindCommonChallenges(it.status)
					}
				}
			)
		}
	}

	/**
	 * Open so subclasses can replace it. Unlike the status-checked methods, any response returned
	 * here is published as success whatever its status.
	 */
	open fun getGameInfo(gameId: Long, isChessPlanetGame: Boolean = false) {
		sendRequest {
			requestStateData.value = SuccessRequestState(
				netManager.getGameInfo(
					GetGameInfoRequest(id = gameId),
					isForFortfeit = isChessPlanetGame
				)
			)
		}
	}

	fun cancelSearchCommonChallenges() {
		sendRequest {
			requestStateData.value = SuccessRequestState(
				netManager.cancelSearchCommonChallenges().also {
					if (it.status != 0) {
						throw NetException.Status.CancelSearchCommonChallenges(it.status)
					}
				}
			)
		}
	}

	fun acceptCommonChallenge(challengeId: String) {
		sendRequest {
			requestStateData.value = SuccessRequestState(
				netManager.acceptCommonChallenge(
					CommonChallengeRequest(challengeId)
				).also {
					if (it.status != 0) {
						throw NetException.Status.AcceptCommonChallenge(it.status)
					}
				}
			)
		}
	}

	fun uploadAvatar(request: UploadAvatarRequest) {
		sendRequest {
			requestStateData.value = SuccessRequestState(
				netManager.uploadAvatar(request).also {
					if (it.status != 0) {
						throw NetException.Status.Avatar(it.status)
					}
				}
			)
		}
	}

	fun sendPersonalChallenge(recipientId: Int, gameOptions: SendPersonalChallengeRequest.GameOptions) {
		sendRequest {
			requestStateData.value = SuccessRequestState(
				netManager.sendPersonalChallenge(
					SendPersonalChallengeRequest(recipientId, gameOptions)
				).also {
					if (it.status != 0) {
						throw NetException.Status.SendPersonalChallenge(it.status)
					}
				}
			)
		}
	}

	fun cancelPersonalChallenge(challengeId: Long) {
		sendRequest {
			requestStateData.value = SuccessRequestState(
				netManager.cancelPersonalChallenge(
					CancelPersonalChallengeRequest(challengeId)
				).also {
					if (it.status != 0) {
						throw NetException.Status.CancelPersonalChallenge(it.status)
					}
				}
			)
		}
	}

	fun acceptPersonalChallenge(challengeId: Long) {
		sendRequest {
			requestStateData.value = SuccessRequestState(
				netManager.acceptPersonalChallenge(
					AcceptPersonalChallengeRequest(challengeId)
				).also {
					if (it.status != 0) {
						throw NetException.Status.AcceptPersonalChallenge(it.status)
					}
				}
			)
		}
	}

	fun declinePersonalChallenge(challengeId: Long) {
		sendRequest {
			requestStateData.value = SuccessRequestState(
				netManager.declinePersonalChallenge(
					DeclinePersonalChallengeRequest(challengeId)
				).also {
					if (it.status != 0) {
						throw NetException.Status.DeclinePersonalChallenge(it.status)
					}
				}
			)
		}
	}

	fun getOnlineUsersList(request: OnlineUsersListRequest) {
		sendRequest {
			requestStateData.value = SuccessRequestState(
				netManager.getOnlineUsersList(request).also {
					if (it.status != 0) {
						throw NetException.Status.OnlineUsersList(it.status)
					}
				}
			)
		}
	}

	fun getUserGamesArchive(request: UserGamesArchiveRequest) {
		sendRequest {
			// No status check is applied, so only a thrown exception leads to an error state.
			requestStateData.value = SuccessRequestState(
				netManager.getUserGamesArchive(request)
			)
		}
	}

	// Marks the request as loading and reports network failures as an error state.
	private fun sendRequest(block: suspend () -> Unit) {
		// This value is set synchronously, before the coroutine starts, so observers see loading
		// as soon as the method returns.
		requestStateData.value = LoadingRequestState()
		viewModelScope.launch {
			// The runCatching result goes through castExceptionOrNull. An error state is published
			// only when that yields a non-null exception, so a block that finished normally keeps
			// the success state it set.
			runCatching { block.invoke() }
				.castExceptionOrNull()
				?.let { exception ->
					requestStateData.value = ErrorRequestState(exception)
				}
		}
	}

	fun subscribeOnConnectionChanges() {
		// Collection lasts until viewModelScope is cancelled. Each call launches another
		// collector, and both write the same flow.
		viewModelScope.launch {
			GlobalHandler.globalStateFlow.collect {
				// Only the two connection states are mapped. Any other global state leaves
				// connectionStateData as it was.
				if (it is GlobalHandler.GlobalState.OffConnection) {
					connectionStateData.value = OffConnectionState
				}
				else if (it is GlobalHandler.GlobalState.OnConnection) {
					connectionStateData.value = OnConnectionState
				}
			}
		}
	}
}
