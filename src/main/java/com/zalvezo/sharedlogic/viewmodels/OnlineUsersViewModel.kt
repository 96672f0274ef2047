/*
 * Polls the server for a page of online users and passes each successful list response on to
 * observers. Requests go out through getOnlineUsersList. Results come back through
 * requestStateData, which the init block collects. Only OnlineUsersListResponse successes update
 * the page counters and emit users. updateRequest stops the running poll before it starts a new
 * one.
 */
package com.zalvezo.sharedlogic.viewmodels

import com.zalvezo.network.app.BaseViewModel
import com.zalvezo.network.data.RequestStates
import com.zalvezo.network.data.SuccessRequestState
import com.zalvezo.network.data.receive.UserInfo
import com.zalvezo.network.data.receive.OnlineUsersListResponse
import com.zalvezo.network.data.send.OnlineUsersListRequest
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class OnlineUsersViewModel : BaseViewModel() {

    /**
     * Handle to the polling loop, kept so that stopUpdateList can cancel it.
     */
    private var currentRequestJob: Job? = null
    /**
     * Created with no replay, so a collector only receives lists emitted after it subscribes.
     */
    val onlineUsersData = MutableSharedFlow<List<UserInfo>>()

    var currentPage = 1
        private set
    var maxPage = 1
        private set
    /**
     * Starts at page 1, because currentPage is 1 when this property is initialised.
     */
    var currentRequest = OnlineUsersListRequest(currentPage)
        private set

    init {
        viewModelScope.launch {
            requestStateData.collect {
                processResponses(it)
            }
        }
    }

    private fun processResponses(states: RequestStates) {
        if (states is SuccessRequestState) {
            if (states.response is OnlineUsersListResponse) {
                // The page counters are taken from the server response, not from the request that
                // was sent.
                currentPage = (states.response as OnlineUsersListResponse).page
                maxPage = (states.response as OnlineUsersListResponse).pages
                viewModelScope.launch {
                    onlineUsersData.emit((states.response as OnlineUsersListResponse).users)
                }
            }
        }
    }

    fun updateRequest(request: OnlineUsersListRequest) {
        stopUpdateList()
        startUpdateList(request)
    }

    fun startUpdateList(request: OnlineUsersListRequest = currentRequest) {
        currentRequest = request

        getOnlineUsersList(request)
        // Refresh the list every 5 seconds until the job is cancelled
        currentRequestJob = viewModelScope.launch {
            // The first fetch already ran just above, so the loop waits once before it repeats the
            // fetch.
            delay(5000L)

            while (true) {
                // Reads currentRequest on every round, so a later change to it takes effect
                // without restarting the loop.
                getOnlineUsersList(currentRequest)
                delay(5000L)
            }
        }
    }

    fun stopUpdateList() {
        currentRequestJob?.cancel()
    }

}
