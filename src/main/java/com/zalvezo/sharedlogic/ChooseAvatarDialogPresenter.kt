/*
 * Connects the avatar dialog to AvatarViewModel. Uploads go through the view model, and
 * ChooseAvatarRequestStateCollector, launched in the dialog's coroutine scope, reads this
 * presenter's internal fields to report results back.
 */
package com.zalvezo.sharedlogic

import androidx.lifecycle.ViewModelStoreOwner

import com.zalvezo.network.data.send.UploadAvatarRequest
import com.zalvezo.sharedlogic.viewmodels.AvatarViewModel

import kotlinx.coroutines.launch

class ChooseAvatarDialogPresenter(
    _chooseAvatarDialog: ContractInterface.ChooseAvatarDialog,
    owner: ViewModelStoreOwner
) : ContractInterface.ChooseAvatarDialogPresenter {

    internal var chooseAvatarDialog = _chooseAvatarDialog
    internal var avatarViewModel: AvatarViewModel = avatarViewModelInit(owner)

    init {
        observeViewModel()
    }

    private fun observeViewModel() {
        chooseAvatarDialog.coroutineScope.launch {
            avatarViewModel.requestStateData.collect(ChooseAvatarRequestStateCollector(this@ChooseAvatarDialogPresenter))
        }
    }

    override fun uploadAvatar(filename: String, fileContents: ByteArray, fileFormat: String) {
        // Only the exact string "png" stays png; any other format, including "PNG" or "gif", is
        // sent as jpeg.
        val uploadAvatarRequest = UploadAvatarRequest(
            filename = filename,
            fileInfo = fileContents,
            fileFormat = if(fileFormat == "png") "png" else "jpeg"
        )
        avatarViewModel.uploadAvatar(uploadAvatarRequest)
    }
}
