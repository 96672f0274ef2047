/*
 * Combines two repository-backed challenge lists and three Lightstreamer item streams (common,
 * incoming, outgoing) into flows for a play screen. At construction it resets the three CommonMode
 * flows to None, watches request states for an expired cookie, and listens to global state
 * changes. A connection event calls makeSubscribe, and a user change clears the stores. Each
 * subscription callback decodes the raw update with getResponse, filters it or builds a challenge
 * from it, and emits Add, Update or Delete on viewModelScope. makeSubscribe and makeUnsubscribe
 * share one flag, so a repeated call does nothing until the opposite call has run.
 */
package com.zalvezo.sharedlogic.play

import com.zalvezo.network.app.BaseViewModel
import com.zalvezo.network.app.GlobalHandler
import com.zalvezo.network.challenge.ChallengeAction
import com.zalvezo.network.challenge.current.repository.CurrentChallengesRepository
import com.zalvezo.network.challenge.current.repository.getCurrentChallengesRepository
import com.zalvezo.network.challenge.user.repository.UserChallengesRepository
import com.zalvezo.network.challenge.user.repository.getUserChallengesRepository
import com.zalvezo.network.core.LightstreamerClient
import com.zalvezo.network.core.LightstreamerHandler
import com.zalvezo.network.core.LightstreamerManager
import com.zalvezo.network.core.LightstreamerModes.CommonMode
import com.zalvezo.network.data.ErrorRequestState
import com.zalvezo.network.data.RequestStates
import com.zalvezo.network.data.lightstreamer.Challenge
import com.zalvezo.network.data.lightstreamer.CommonChallenge
import com.zalvezo.network.data.lightstreamer.LightstreamerResponse
import com.zalvezo.network.data.lightstreamer.PersonalChallenge
import com.zalvezo.network.data.lightstreamer.SubscribeRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.serialization.serializer

class PlayViewModel : BaseViewModel() {

    /**
     * A MutableSharedFlow built with no arguments has no replay. A value emitted while nobody
     * collects is lost, so the None reset only reaches collectors that are already active.
     */
    val commonChallengeData = MutableSharedFlow<CommonMode>()
    /**
     * Read and cleared by the next Add in currentChallengeActionData. It is also reset when the
     * user changes or a user is added.
     */
    var isWaitingGame = false
    private var isSubscribedOnChallenges = false
    /**
     * Set by subscribeOnCommonChallenge so that makeUnsubscribe knows whether the second common
     * item was subscribed too.
     */
    private var playWithChessPlanet = false
    val incomingChallengeData = MutableSharedFlow<CommonMode>()
    val outgoingChallengeData = MutableSharedFlow<CommonMode>()
    private val userChallengesRepository = getUserChallengesRepository()
    /**
     * With WhileSubscribed(5000), the mapped upstream keeps running for 5 seconds after the last
     * collector leaves. There is no replay, so a collector that arrives late misses earlier
     * actions.
     */
    val userChallengeActionData = userChallengeActionData(userChallengesRepository).shareIn(viewModelScope, SharingStarted.WhileSubscribed(5000))
    private val currentChallengesRepository = getCurrentChallengesRepository()
    val currentChallengeActionData = currentChallengeActionData(currentChallengesRepository).shareIn(viewModelScope, SharingStarted.WhileSubscribed(5000))
    private val lightstreamerManager = LightstreamerManager

    /**
     * Rebuilt from the repository's current list on every read; nothing is cached.
     */
    val userChallengesList: List<UserChallengeUIData>
        get() = userChallengesRepository.userChallengesList.map { it.toUserChallengeUIData() }

    val currentChallengesList: List<CurrentChallengeUIData>
        get() = currentChallengesRepository.currentChallengesList.map { it.toCurrentChallengeUIData() }

    /**
     * The three resets run before collect starts. Global changes get their own coroutine because
     * collecting requestStateData keeps this one busy.
     */
    init {
        viewModelScope.launch {
            commonChallengeData.emit(CommonMode.None)
            incomingChallengeData.emit(CommonMode.None)
            outgoingChallengeData.emit(CommonMode.None)
            requestStateData.collect {
                processResponses(it)
            }
        }
        subscribeOnGlobalChanges()
    }

    private fun currentChallengeActionData(
        repository: CurrentChallengesRepository
    ): Flow<ChallengeUIAction> {
        return repository.currentChallengesActionData.map { action ->
            when (action) {
                is ChallengeAction.Clear -> ChallengeUIAction.Clear(action.count)
                is ChallengeAction.Add -> {
                    // Reads and clears the flag so that only the first Add after it was set is
                    // marked. For example, with isWaitingGame true, two Adds map to Add(i, true)
                    // and then Add(j, false).
                    val waitingGame = isWaitingGame
                    isWaitingGame = false
                    ChallengeUIAction.Add(action.index, waitingGame)
                }

                is ChallengeAction.Delete -> ChallengeUIAction.Delete(action.index)
                is ChallengeAction.Update -> ChallengeUIAction.Update(action.index)
            }
        }
    }

    /**
     * Same mapping as currentChallengeActionData, but Add carries no waiting flag.
     */
    private fun userChallengeActionData(repository: UserChallengesRepository): Flow<ChallengeUIAction> {
        return repository.userChallengesActionData.map { action ->
            when (action) {
                is ChallengeAction.Clear -> ChallengeUIAction.Clear(action.count)
                is ChallengeAction.Add -> ChallengeUIAction.Add(action.index)
                is ChallengeAction.Delete -> ChallengeUIAction.Delete(action.index)
                is ChallengeAction.Update -> ChallengeUIAction.Update(action.index)
            }
        }
    }

    private fun processResponses(requestState: RequestStates) {
        if (requestState is ErrorRequestState) {
            // Only error code -2 has an effect here: it marks the active user's cookie as expired.
            // Any other code is ignored.
            when (requestState.exception.code) {
                -2 -> accountManager.activeUserCookieExpired = true
            }
        }
    }

    private fun subscribeOnGlobalChanges() {
        viewModelScope.launch {
            // UserChanged resets the flows, the current-challenge store and the waiting flag, but
            // it leaves the subscription flag as it is. A later LightStreamerConnected therefore
            // calls makeSubscribe, and that call does nothing while the flag is still set.
            GlobalHandler.globalStateFlow.collect { globalState ->
                if (globalState == GlobalHandler.GlobalState.UserChanged) {
                    clearStores()
                    currentChallengesRepository.clearStore()
                    isWaitingGame = false
                    return@collect
                }
                if (globalState == GlobalHandler.GlobalState.UserAdded) {
                    isWaitingGame = false
                    return@collect
                }
                if (globalState == GlobalHandler.GlobalState.LightStreamerConnected) {
                    makeSubscribe()
                }
            }
        }
    }

    /**
     * The emits run in a new coroutine, so callers don't suspend. They can interleave with emits
     * that callbacks are making at the same moment.
     */
    private fun clearStores() {
        viewModelScope.launch {
            commonChallengeData.emit(CommonMode.None)
            incomingChallengeData.emit(CommonMode.None)
            outgoingChallengeData.emit(CommonMode.None)
        }
    }

    /**
     * The flag is set first, so any further call does nothing until makeUnsubscribe clears it.
     */
    fun makeSubscribe() {
        if (!isSubscribedOnChallenges) {
            isSubscribedOnChallenges = true
            currentChallengesRepository.subscribeOnCurrentGames()
            userChallengesRepository.subscribeOnUserChallenges()
            subscribeOnCommonChallenge()
            subscribeOnIncomingChallenge()
            subscribeOnOutgoingChallenge()
        }
    }

    /**
     * Unsubscribes the item names directly through the manager. The ff item is dropped only when
     * the last subscribeOnCommonChallenge call subscribed it. Afterwards the three flows are reset
     * to None.
     */
    fun makeUnsubscribe() {
        if (isSubscribedOnChallenges) {
            isSubscribedOnChallenges = false
            lightstreamerManager.unsubscribe("challenge:common")
            lightstreamerManager.unsubscribe("!personal:challenges:incoming")
            lightstreamerManager.unsubscribe("!personal:challenges:outgoing")
            if (playWithChessPlanet) {
                lightstreamerManager.unsubscribe("ff:challenge:common")
            }
            clearStores()
        }
    }

    private fun subscribeOnIncomingChallenge() {
        // COMMAND-mode subscription with the listed fields. The callback turns each update into a
        // PersonalChallenge and sends it to incomingChallengeData.
        lightstreamerManager.subscribe(
            SubscribeRequest("!personal:challenges:incoming",
                "COMMAND",
                listOf("command", "key", "value", "gameType", "opponent", "revengeOf", "rating"),
                true,
                getPersonalChallengeCallback(incomingChallengeData)
            )
        )
    }

    /**
     * Same as the incoming subscription, except that updates go to outgoingChallengeData.
     */
    private fun subscribeOnOutgoingChallenge() {
        lightstreamerManager.subscribe(
            SubscribeRequest("!personal:challenges:outgoing",
                "COMMAND",
                listOf("command", "key", "value", "gameType", "opponent", "revengeOf", "rating"),
                true,
                getPersonalChallengeCallback(outgoingChallengeData)
            )
        )
    }

    // Unwraps JSON objects that arrive as quoted strings, then decodes the update; null if it can't be parsed
    private inline fun <reified T> LightstreamerClient.getResponse(data: String): LightstreamerResponse<T>? {
        // Example: {"value":"{\"id\":1}"} loses its quote before the brace, then its quote after
        // the brace, then its escaped quotes. The result is {"value":{"id":1}}, which decodes as a
        // nested object.
        return try {
            val json = jsonConvertor
            val text = data
                .replace("\"{", "{")
                .replace("}\"", "}")
                .replace("\\\"", "\"")
                .replace("\\\\\"", "\\\"")
            json.decodeFromString(json.serializersModule.serializer<LightstreamerResponse<T>>(), text)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * One handler factory serves both personal streams; only the target flow differs.
     */
    private fun getPersonalChallengeCallback(dataFlow: MutableSharedFlow<CommonMode>) =
        object : LightstreamerHandler {
            override fun addItem(item: String, data: String) {
                // Handler methods are not suspend functions, so each emit is launched on
                // viewModelScope.
                buildPersonalChallenge(lightstreamerManager.getResponse<Challenge>(data))?.let { challengeData ->
                    viewModelScope.launch { dataFlow.emit(CommonMode.Add(challengeData)) }
                }
            }

            override fun updateItem(item: String, data: String) {
                buildPersonalChallenge(lightstreamerManager.getResponse<Challenge>(data))?.let { challengeData ->
                    viewModelScope.launch { dataFlow.emit(CommonMode.Update(challengeData)) }
                }
            }

            override fun deleteItem(item: String, data: String) {
                // A delete needs only the key, so the update is decoded with String as its value
                // type and the rest is ignored.
                lightstreamerManager.getResponse<String>(data)?.let {
                    it.key?.let { id ->
                        viewModelScope.launch { dataFlow.emit(CommonMode.Delete(id)) }
                    }
                }
            }
        }

    /**
     * Every field except key must be non-null, or the update is dropped. For example, a challenge
     * with no revengeOf returns null and is never emitted. The key is passed through even when it
     * is null.
     */
    private fun buildPersonalChallenge(response: LightstreamerResponse<Challenge>?): PersonalChallenge? {
        if (response == null) return null
        val key = response.key
        val gameType = response.gameType ?: return null
        val value = response.value ?: return null
        val opponent = response.opponent ?: return null
        val rating = response.rating ?: return null
        val revengeOf = response.revengeOf ?: return null
        return PersonalChallenge(key, gameType, value, opponent, rating, revengeOf)
    }

    /**
     * Stores the argument in the field first, so makeUnsubscribe can tell whether the ff item was
     * subscribed. Both items share the single handler below.
     */
    private fun subscribeOnCommonChallenge(playWithChessPlanet: Boolean = false) {
        this.playWithChessPlanet = playWithChessPlanet
        val callback = object : LightstreamerHandler {
            override fun addItem(item: String, data: String) {
                lightstreamerManager.getResponse<CommonChallenge>(data)?.let {
                    it.value?.let { common ->
                        if (common.userId != accountManager.getActiveUserId()) {
                            viewModelScope.launch { commonChallengeData.emit(CommonMode.Add(common)) }
                        }
                    }
                }

            }

            override fun updateItem(item: String, data: String) {
                lightstreamerManager.getResponse<CommonChallenge>(data)?.let {
                    it.value?.let { common ->
                        if (common.userId != accountManager.getActiveUserId()) {
                            viewModelScope.launch { commonChallengeData.emit(CommonMode.Update(common)) }
                        }
                    }
                }

            }

            override fun deleteItem(item: String, data: String) {
                lightstreamerManager.getResponse<CommonChallenge>(data)?.let {
                    it.key?.let { id ->
                        viewModelScope.launch { commonChallengeData.emit(CommonMode.Delete(id)) }
                    }
                }
            }
        }
        lightstreamerManager.subscribe(
            SubscribeRequest("challenge:common",
                "COMMAND",
                listOf("command", "key", "value"),
                true,
                callback
            )
        )
        // Subscribes the second common item only when the argument was true, and sends its updates
        // to the same callback.
        if (playWithChessPlanet) {
            lightstreamerManager.subscribe(
                SubscribeRequest("ff:challenge:common",
                    "COMMAND",
                    listOf("command", "key", "value"),
                    true,
                    callback
                )
            )
        }
    }
}
