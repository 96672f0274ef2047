/*
 * Turns request states from the account view model into presenter actions. A profile response
 * leads to needToUpdateLayout, and any error is reported to the controller before the state is
 * reset; loading, default and status results are ignored.
 */
package com.zalvezo.sharedlogic

import com.zalvezo.network.data.DefaultRequestState
import com.zalvezo.network.data.ErrorRequestState
import com.zalvezo.network.data.LoadingRequestState
import com.zalvezo.network.data.RequestStates
import com.zalvezo.network.data.SuccessRequestState
import com.zalvezo.network.data.receive.GetUserProfileResponse
import com.zalvezo.network.data.receive.StatusResponse

import kotlinx.coroutines.flow.FlowCollector

internal class AccountRequestStateCollector(
    private val presenter: AccountPresenter
) : FlowCollector<RequestStates> {

    override suspend fun emit(value: RequestStates) {
        when(value) {
            is SuccessRequestState -> {
                when(value.response) {
                    is StatusResponse -> {}
                    is GetUserProfileResponse -> {
                        presenter.needToUpdateLayout()
                    }
                    else -> {}
                }
            }
            is ErrorRequestState -> {
                //Сессия протухла...
                if(value.exception.code == -2) {
                    presenter.accountViewModel.accountManager.activeUserCookieExpired = true
                }
                presenter.accountController.onNetException(value.exception)
                presenter.accountViewModel.requestStateData.value = DefaultRequestState()
            }
            is LoadingRequestState -> {}
            is DefaultRequestState -> {}
        }
    }
}
