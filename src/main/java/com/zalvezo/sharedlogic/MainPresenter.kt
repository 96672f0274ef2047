/*
 * Connects to the Lightstreamer service on construction and passes MainViewModel connection states
 * to the main controller as a Boolean. Property initializers and the init block run in source
 * order, so both properties are set before init uses them.
 */
package com.zalvezo.sharedlogic

import androidx.lifecycle.ViewModelStoreOwner

import com.zalvezo.network.core.LightstreamerManager
import com.zalvezo.network.data.NoneConnectionState
import com.zalvezo.network.data.OffConnectionState
import com.zalvezo.network.data.OnConnectionState
import com.zalvezo.sharedlogic.viewmodels.MainViewModel

import kotlinx.coroutines.launch

class MainPresenter(
    _mainController: ContractInterface.MainController,
    owner: ViewModelStoreOwner?
) : ContractInterface.MainPresenter {

    private val mainController = _mainController

    private val mainViewModel: MainViewModel = mainViewModelInit(owner)

    init {
        LightstreamerManager.connect()

        observeViewModel()

        mainViewModel.subscribeOnGlobalChanges()
        mainViewModel.subscribeOnConnectionChanges()
    }

    private fun observeViewModel() {
        // Collection runs in the controller's scope and stops when that scope is cancelled.
        mainController.coroutineScope.launch {
            mainViewModel.connectionStateData.collect {
                when (it) {
                    // No callback is sent here, so the controller keeps its last connection state.
                    NoneConnectionState -> {}
                    OffConnectionState -> {
                        mainController.onConnectionChanged(false)
                    }

                    OnConnectionState -> {
                        mainController.onConnectionChanged(true)
                    }
                }
            }
        }
    }
}
