/*
 * Handles an avatar upload as two requests: a StatusResponse from the upload triggers a profile
 * fetch for the active user, and the profile that comes back is passed to the dialog. Errors go to
 * the dialog, and both the profile and error paths reset the shared state to DefaultRequestState.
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

internal class ChooseAvatarRequestStateCollector(
    private val presenter: ChooseAvatarDialogPresenter
) : FlowCollector<RequestStates> {

    override suspend fun emit(value: RequestStates) {
        when(value) {
            is SuccessRequestState -> {
                when(value.response) {
                    is StatusResponse -> {
                        // A successful upload does not notify the dialog by itself; the dialog
                        // hears of it only when a GetUserProfileResponse with data is collected.
                        presenter.avatarViewModel.getUserProfile(presenter.avatarViewModel.accountManager.activeUserId.toInt())
                    }
                    is GetUserProfileResponse -> {
                        (value.response as GetUserProfileResponse).data?.let {
                            presenter.chooseAvatarDialog.onRequestSuccess(it)
                        }
                        presenter.avatarViewModel.requestStateData.value = DefaultRequestState()
                    }
                    else -> {}
                }
            }
            is ErrorRequestState -> {
                presenter.chooseAvatarDialog.onRequestError(value.exception)
                presenter.avatarViewModel.requestStateData.value = DefaultRequestState()
            }
            is LoadingRequestState -> {}
            is DefaultRequestState -> {}
        }
    }
}
