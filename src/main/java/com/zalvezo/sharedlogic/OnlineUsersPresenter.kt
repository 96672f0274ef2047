/*
 * Connects an online-users controller to OnlineUsersViewModel. Page, sort and filter changes from
 * the controller become complete requests for the view model, and the view model's user list and
 * request states flow back to the controller. Each new request is merged over the view model's
 * current one, so any null field keeps its present value. Starting and stopping list updates is
 * delegated to the view model.
 */
package com.zalvezo.sharedlogic

import androidx.lifecycle.ViewModelStoreOwner
import com.zalvezo.network.data.DefaultRequestState
import com.zalvezo.network.data.ErrorRequestState
import com.zalvezo.network.data.RequestStates
import com.zalvezo.network.data.send.OnlineUsersListRequest
import com.zalvezo.sharedlogic.viewmodels.OnlineUsersViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class OnlineUsersPresenter(
    _onlineUsersController: ContractInterface.OnlineUsersController,
    owner: ViewModelStoreOwner?
) : ContractInterface.OnlineUsersPresenter {
    var onlineUsersController: ContractInterface.OnlineUsersController
    private var onlineUsersViewModel: OnlineUsersViewModel
    override val currentPage: Int
        get() = onlineUsersViewModel.currentPage
    override val maxPage: Int
        get() = onlineUsersViewModel.maxPage
    /**
     * A null sortDesc in the current request reads as false.
     */
    override val rangeType: Boolean
        get() = onlineUsersViewModel.currentRequest.sortDesc ?: false

    override fun updateRequest(searchInfo: OnlineUsersListRequest) {
        onlineUsersViewModel.updateRequest(makeNewRequest(searchInfo))
    }

    /**
     * Pages outside 1..maxPage are ignored: with maxPage 5, a request for page 0 or page 6 sends
     * nothing. Passing null for sortDesc and showFriendsOnTop keeps their current values through
     * makeNewRequest.
     */
    override fun changePage(page: Int) {
        if (page >= 1 && page <= onlineUsersViewModel.maxPage) updateRequest(
            OnlineUsersListRequest(
                page = page,
                sortDesc = null,
                showFriendsOnTop = null
            )
        )
    }

    override fun subscribeOnOnlineUsers() {
        onlineUsersViewModel.startUpdateList()
    }

    override fun unsubscribeOnOnlineUsers() {
        onlineUsersViewModel.stopUpdateList()
    }

    /**
     * For each field, a non-null incoming value wins and otherwise the current request's value is
     * kept. For example, page null and name "a" on current page 3 gives page 3 with name "a".
     */
    private fun makeNewRequest(request: OnlineUsersListRequest): OnlineUsersListRequest {
        val currentRequest = onlineUsersViewModel.currentRequest
        return OnlineUsersListRequest(
            page = request.page ?: currentRequest.page,
            sortBy = request.sortBy ?: currentRequest.sortBy,
            sortDesc = request.sortDesc ?: currentRequest.sortDesc,
            showFriendsOnTop = request.showFriendsOnTop ?: currentRequest.showFriendsOnTop,
            showFree = request.showFree ?: currentRequest.showFree,
            showBusy = request.showBusy ?: currentRequest.showBusy,
            name = request.name ?: currentRequest.name
        )
    }

    /**
     * Only error states are acted on. Code -2 also marks the active user's cookie as expired, the
     * controller gets the exception, and the state is reset to default so the error is no longer
     * stored.
     */
    internal fun processResponses(response: RequestStates?) {
        if (response is ErrorRequestState) {
            if (response.exception.code == -2) onlineUsersViewModel.accountManager
                .setActiveUserCookieExpired(true)
            onlineUsersController.onNetException(response.exception)
            onlineUsersViewModel.requestStateData.value = DefaultRequestState()
        }
    }

    private fun observeViewModel() {
        val coroutineScope: CoroutineScope = onlineUsersController.coroutineScope
        coroutineScope.launch { onlineUsersViewModel.onlineUsersData.collect { value -> onlineUsersController.onOnlineUsersChange(value) } }
        coroutineScope.launch { onlineUsersViewModel.requestStateData.collect { value -> processResponses(value) } }
    }

    /**
     * Both fields must be set before observeViewModel, because its collectors use the controller
     * and the view model.
     */
    init {
        onlineUsersController = _onlineUsersController
        onlineUsersViewModel = onlineUsersViewModelInit(owner)
        observeViewModel()
    }
}
