/*
 * Keeps a local store of user challenges in step with a Lightstreamer subscription and announces
 * each change on a shared flow. subscribeOnUserChallenges registers a handler. Each of its add,
 * update and delete callbacks launches a coroutine that decodes the escaped JSON payload, changes
 * UserChallengeDataStore and emits a ChallengeAction. The store is the shared state:
 * userChallengesList reads it directly, while the flow only reports changes, so a collector that
 * starts late sees only later actions. A payload that fails to decode is logged and dropped
 * without touching the store.
 */
package com.zalvezo.network.challenge.user.repository

import com.zalvezo.network.IOPlatformCoroutineScope
import com.zalvezo.network.challenge.ChallengeAction
import com.zalvezo.network.core.LightstreamerHandler
import com.zalvezo.network.core.LightstreamerManager
import com.zalvezo.network.core.datasource.lightstreamer.LightstreamerDataSource
import com.zalvezo.network.core.datastore.challenge.UserChallengeDataStore
import com.zalvezo.network.data.lightstreamer.LightstreamerResponse
import com.zalvezo.network.data.lightstreamer.UserChallengeData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.serializer

class UserChallengesRepositoryImpl(
    private val lightstreamerDataSource: LightstreamerDataSource,
    private val userChallengeDataStore: UserChallengeDataStore,
    private val coroutineScope: CoroutineScope = IOPlatformCoroutineScope,
) : UserChallengesRepository {

    /**
     * Created with no replay and no buffer, so emit suspends until every current collector has
     * taken the action, and with no collectors the action is dropped. The mutex stays held
     * meanwhile, so a slow collector delays all later callbacks.
     */
    private val _userChallengesActionData: MutableSharedFlow<ChallengeAction> = MutableSharedFlow()
    override val userChallengesActionData: Flow<ChallengeAction> =
        _userChallengesActionData

    // Stream callbacks are handled one at a time, in the order they arrive.
    private val mutex = Mutex()

    /**
     * Computed from the store on each read, so it reflects a change as soon as the store holds it,
     * even before collectors receive the matching action. Entries that are not UserChallengeData
     * are filtered out.
     */
    override val userChallengesList: List<UserChallengeData>
        get() = userChallengeDataStore.getAll().filterIsInstance<UserChallengeData>()

    /**
     * Until this is called no callbacks are handled, so the flow stays silent and
     * userChallengesList shows only what the store already holds.
     */
    override fun subscribeOnUserChallenges() {
        lightstreamerDataSource.subscribeOnUserChallenge(object : LightstreamerHandler {
            override fun addItem(item: String, data: String) {
                // UNDISPATCHED runs the coroutine on the callback's own thread up to its first
                // suspension, so the lock is requested before the callback returns. Because Mutex
                // grants the lock first come, first served, this keeps processing in callback
                // order, which a dispatched launch would not guarantee.
                coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) { mutex.withLock {
                    // The payload arrives as escaped JSON; unescape it before decoding
                    val response: LightstreamerResponse<UserChallengeData>? = try {
                        val jsonConvertor = LightstreamerManager.jsonConvertor
                        // The replacements run in sequence, and each one sees the previous one's
                        // output. Example: {"value":"{\"id\":1}"} becomes {"value":{\"id\":1}}
                        // after the first two and {"value":{"id":1}} after the third, leaving a
                        // nested object that decodes into UserChallengeData.
                        jsonConvertor.decodeFromString(
                            jsonConvertor.serializersModule.serializer<LightstreamerResponse<UserChallengeData>>(),
                            data.replace("\"{", "{")
                                .replace("}\"", "}")
                                .replace("\\\"", "\"")
                                .replace("\\\\\"", "\\\"")
                        )
                    } catch (e: IllegalArgumentException) {
                        // SerializationException from kotlinx.serialization extends
                        // IllegalArgumentException, so malformed or mismatched payloads end here,
                        // and the callback changes nothing and emits nothing. Other exception
                        // types are not caught here.
                        e.printStackTrace()
                        null
                    }
                    response
                        ?.let {
                            // Add is emitted only when the payload has a value and the store
                            // returns index data for it. Stored under the store's own key, by
                            // which updates find it.
                            it.value?.let { value ->
                                userChallengeDataStore.addItem(value)?.let { userChallengeIndexData ->
                                    _userChallengesActionData.emit(
                                        ChallengeAction.Add(
                                            userChallengeIndexData
                                        )
                                    )
                                }
                            }
                        }
                } }
            }

            override fun updateItem(item: String, data: String) {
                coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) { mutex.withLock {
                    // The payload arrives as escaped JSON; unescape it before decoding
                    val response: LightstreamerResponse<UserChallengeData>? = try {
                        val jsonConvertor = LightstreamerManager.jsonConvertor
                        jsonConvertor.decodeFromString(
                            jsonConvertor.serializersModule.serializer<LightstreamerResponse<UserChallengeData>>(),
                            data.replace("\"{", "{")
                                .replace("}\"", "}")
                                .replace("\\\"", "\"")
                                .replace("\\\\\"", "\\\"")
                        )
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                        null
                    }
                    response
                        ?.let {
                            // This follows the same rules as add: nothing is emitted when the
                            // value is null or when the store's updateItem returns null.
                            it.value?.let { value ->
                                userChallengeDataStore.updateItem(value)?.let { userChallengeIndexData ->
                                    _userChallengesActionData.emit(
                                        ChallengeAction.Update(
                                            userChallengeIndexData
                                        )
                                    )
                                }
                            }
                        }
                } }
            }

            override fun deleteItem(item: String, data: String) {
                coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) { mutex.withLock {
                    // The payload arrives as escaped JSON; unescape it before decoding
                    val response: LightstreamerResponse<UserChallengeData>? = try {
                        val jsonConvertor = LightstreamerManager.jsonConvertor
                        jsonConvertor.decodeFromString(
                            jsonConvertor.serializersModule.serializer<LightstreamerResponse<UserChallengeData>>(),
                            data.replace("\"{", "{")
                                .replace("}\"", "}")
                                .replace("\\\"", "\"")
                                .replace("\\\\\"", "\\\"")
                        )
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                        null
                    }
                    response
                        ?.let {
                            // Any payload that decodes clears every stored challenge, even one
                            // with a null value and whatever item it names. The Clear action
                            // carries whatever removeAll returns.
                            _userChallengesActionData.emit(
                                ChallengeAction.Clear(
                                    userChallengeDataStore.removeAll()
                                )
                            )
                        }
                } }
            }
        })
    }
}
