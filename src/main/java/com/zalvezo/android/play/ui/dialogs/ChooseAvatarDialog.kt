/*
 * Lets the user pick a new avatar from the camera or the gallery inside a bottom sheet, and hands
 * the image to a presenter for upload. The sheet lists two choices. Tapping one sets up an
 * ImagePicker builder with a square crop and a 200 by 200 cap, then launches its intent through an
 * activity-result launcher. On an OK result the list is hidden, the file's name, bytes and
 * extension go to the presenter, and the file is deleted. The presenter answers through
 * onRequestSuccess or onRequestError, and each of them closes the sheet; a picker error or a
 * cancel closes it at once.
 */
package com.zalvezo.android.play.ui.dialogs

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.net.toFile
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.zalvezo.android.play.R
import com.zalvezo.android.play.databinding.DialogListBinding
import com.zalvezo.android.play.showMessage
import com.zalvezo.android.play.ui.mainscreen.account.AccountFragment
import com.zalvezo.network.core.NetException
import com.zalvezo.network.core.describeNetException
import com.zalvezo.network.data.UserProfile
import com.zalvezo.play.sharedlogic.R.string
import com.zalvezo.sharedlogic.ChooseAvatarDialogPresenter
import com.zalvezo.sharedlogic.ContractInterface
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.CoroutineScope

class ChooseAvatarDialog : BottomSheetDialogFragment(), ContractInterface.ChooseAvatarDialog {

    /**
     * Both binding and presenter are assigned in onCreateView, and the launcher and request
     * callbacks use them, so these callbacks must not run before the view exists.
     */
    private lateinit var binding: DialogListBinding
    private lateinit var presenter: ContractInterface.ChooseAvatarDialogPresenter

    /**
     * The presenter's coroutines run in the fragment's lifecycle scope, so they are cancelled when
     * the fragment is destroyed.
     */
    override val coroutineScope: CoroutineScope
        get() = lifecycleScope

    /**
     * Registered while the fragment is being constructed, because the Activity Result API requires
     * registration before the fragment is created.
     */
    private val profileImagePicker: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            when (it.resultCode) {
                Activity.RESULT_OK -> {
                    // A null data intent or a null URI leaves the sheet open without uploading or
                    // dismissing.
                    val uri = it.data?.data
                    uri?.let {
                        // Hiding the list while the upload runs keeps a second choice from being
                        // tapped.
                        binding.dialogRecyclerview.isVisible = false
                        // toFile accepts only file-scheme URIs and throws for any other scheme.
                        val file = uri.toFile()
                        // The whole file is read into memory, and the 200 by 200 cap set in
                        // onCreateView bounds the image size.
                        presenter.uploadAvatar(file.name, file.readBytes(), file.extension)
                        // The file is deleted straight away because its bytes have already been
                        // passed on.
                        file.delete()
                    }
                }

                ImagePicker.RESULT_ERROR -> {
                    // The parent shows the message because this sheet is dismissed on the next
                    // line.
                    parentFragment?.showMessage(ImagePicker.getError(it.data))
                    dismiss()
                }

                else -> dismiss()
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogListBinding.inflate(inflater, container, false)
        // The presenter gets this view and the host activity, and a new presenter is made on each
        // view creation.
        presenter = ChooseAvatarDialogPresenter(this, requireActivity())
        // The callback receives the tapped ChooseType, which adds its camera-only or gallery-only
        // limit to the builder before the intent is launched.
        binding.dialogRecyclerview.adapter = ChooseAdapter {
            ImagePicker.with(this)
                .cropSquare()
                .maxResultSize(200, 200)
                .also { builder -> it.setupPicker(builder) }
                .createIntent { intent -> profileImagePicker.launch(intent) }
        }
        return binding.root
    }

    override fun onRequestSuccess(userProfile: UserProfile) {
        // Only an AccountFragment parent receives the new profile; any other parent is skipped.
        val parent = (parentFragment as? AccountFragment)
        parent?.updateLayout(userProfile)
        // Dismisses whatever is registered under this dialog's tag in the parent manager; if
        // nothing is found under the tag, the sheet stays open.
        parentFragmentManager.findFragmentByTag(tag)?.let {
            (it as BottomSheetDialogFragment).dismiss()
        }
    }

    override fun onRequestError(exception: NetException) {
        parentFragment?.showMessage(describeNetException(exception, activity?.application))
        parentFragmentManager.findFragmentByTag(tag)?.let {
            (it as BottomSheetDialogFragment).dismiss()
        }
    }

    /**
     * Each option pairs an icon and a label resource with the picker limit it applies.
     */
    private sealed class ChooseType(val iconId: Int, val nameId: Int) {

        class Camera() : ChooseType(R.drawable.ic_choose_camera, string.dialog_avatar_camera) {
            override fun setupPicker(builder: ImagePicker.Builder) {
                builder.cameraOnly()
            }
        }

        class Gallery : ChooseType(R.drawable.ic_choose_gallery, string.dialog_avatar_gallery) {
            override fun setupPicker(builder: ImagePicker.Builder) {
                // Gallery picks are limited to PNG and JPEG files.
                builder
                    .galleryOnly()
                    .galleryMimeTypes(arrayOf("image/png", "image/jpeg"))
            }
        }

        abstract fun setupPicker(builder: ImagePicker.Builder)
    }

    private class ChooseAdapter(private val callback: (type: ChooseType) -> Unit) :
        RecyclerView.Adapter<ChooseViewHolder>() {

        /**
         * The order is fixed, with camera at position 0 and gallery at 1, so getItemCount returns
         * 2.
         */
        private val chooseVariants = listOf(
            ChooseType.Camera(),
            ChooseType.Gallery()
        )

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseViewHolder {
            return ChooseViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_choose_avatar, parent, false),
                callback
            )
        }

        override fun getItemCount(): Int {
            return chooseVariants.size
        }

        override fun onBindViewHolder(holder: ChooseViewHolder, position: Int) {
            holder.bind(chooseVariants[position])
        }
    }

    private class ChooseViewHolder(
        private val view: View,
        private val callback: (type: ChooseType) -> Unit
    ) : RecyclerView.ViewHolder(view) {

        private val name: TextView = view.findViewById(R.id.choose_avatar_name)
        private val image: ImageView = view.findViewById(R.id.choose_avatar_image)

        fun bind(type: ChooseType) {
            name.setText(type.nameId)
            image.setImageResource(type.iconId)
            // The listener is set again on each bind, so a recycled holder reports the type it now
            // shows.
            view.setOnClickListener { callback(type) }
        }
    }

    companion object

}
